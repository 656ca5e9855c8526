/*
 * Runs the same term-scoped loading as MyNetworkClassFragment but calls education.test.list and
 * shows the results through MyTestAdapter, which receives the ListView instead of the term id.
 * newInstance goes through withTerm so the arguments use the parent's key.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.widget.BaseAdapter;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.adapter.MyTestAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;

/**
 * 我的题库：某一学期的科目题库列表
 */
public class MyTestFragment extends MyNetworkClassFragment {

    public static MyTestFragment newInstance(String termId) {
        return withTerm(new MyTestFragment(), termId);
    }

    @Override
    protected String method() {
        return "education.test.list";
    }

    @Override
    protected BaseAdapter createAdapter(List<NetworkLessonEntity> list) {
        return new MyTestAdapter(getActivity(), list, mListView);
    }
}
