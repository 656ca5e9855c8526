/*
 * Final page of the question pager, offering three actions: checking the answer sheet, submitting,
 * and going back. Each click is only forwarded to the hosting WorkDoActivity, and the fragment
 * holds no state beyond its views.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;

/**
 * 题目页答题卡页面
 * 
 */
public class CommitFragment extends WorkDoBaseFragment implements
        View.OnClickListener {

    /** 检查答卷 */
    private TextView checkAnswersheetTv;
    /** 提交 */
    private TextView commitTv;
    // 返回
    private LinearLayout backLayout;

    public static CommitFragment newInstance() {
        CommitFragment bsf = new CommitFragment();
        return bsf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
     
    }

    private RelativeLayout mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, and a fresh view is built on every onCreateView
        // call.
        mRootView = (RelativeLayout) inflater.inflate(
                R.layout.work_do_commit_fragment, null);
        checkAnswersheetTv = (TextView) mRootView.findViewById(R.id.check_answersheet_tv);
        checkAnswersheetTv.setOnClickListener(this);
        commitTv = (TextView) mRootView.findViewById(R.id.commit_tv);
        commitTv.setOnClickListener(this);
        backLayout = (LinearLayout) mRootView.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // The host must be a WorkDoActivity; any other host makes these casts throw
        // ClassCastException.
        switch (view.getId()) {
        // 检查答卷
        case R.id.check_answersheet_tv:
            ((WorkDoActivity) getActivity()).redirectToAnswerSheet();
            break;
        // 提交
        case R.id.commit_tv:
            ((WorkDoActivity) getActivity()).commit();
            break;
        // 返回
        case R.id.back_layout:
            ((WorkDoActivity) getActivity()).setCurrentpage();
            break;
        default:
            break;
        }

    }

    @Override
    public void setTextSize(float fontSize) {
    }

}
