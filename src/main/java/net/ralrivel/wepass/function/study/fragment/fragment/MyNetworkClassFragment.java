/*
 * Shows one term's lessons in a ListView loaded from the server. newInstance stores the term id in
 * the arguments. onCreateView reads it, lets BaseFragment build its frame, installs the list as
 * the content and starts the request. The handler then routes system errors to the activity's
 * dialog and shows a retryable no-network layout for -1. A successful non-empty list becomes the
 * adapter. method() and createAdapter() are the hooks MyTestFragment overrides to reuse this flow.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.adapter.NetworkClassAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的课程：某一学期的网课列表
 */
public class MyNetworkClassFragment extends BaseFragment {
    protected ListView mListView;
    protected String mTermId;

    public static MyNetworkClassFragment newInstance(String termId) {
        return withTerm(new MyNetworkClassFragment(), termId);
    }

    /**
     * Generic so that a subclass gets its own type back. "termId" is the only argument key, and
     * onCreateView reads the same key.
     */
    static <T extends MyNetworkClassFragment> T withTerm(T fragment, String termId) {
        Bundle bundle = new Bundle();
        bundle.putString("termId", termId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 接口方法名 */
    protected String method() {
        return "education.network.list";
    }

    protected BaseAdapter createAdapter(List<NetworkLessonEntity> list) {
        return new NetworkClassAdapter(getActivity(), list, mTermId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initData(), which sends mTermId. A fragment built without withTerm has
        // no arguments and fails here.
        mTermId = getArguments().getString("termId");
        // The returned root is the BaseFragment frame; setContentView places the list inside it.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mListView = new ListView(getActivity());
        setContentView(mListView);
        initData();
        return root;
    }

    private void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("termId", mTermId);
        WepassHttpUtil.sendAsyncPostRequest(method(), params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The activity check runs first and ends handling for any code it treats as a
                // system error.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // The retry puts the list back as the content before reloading; otherwise the
                // no-network layout would stay on screen.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setContentView(mListView);
                            initData();
                        }
                    });
                    return;
                }
                @SuppressWarnings("unchecked")
                List<NetworkLessonEntity> list = msg.arg2 == 0 ? (List<NetworkLessonEntity>) msg.obj : null;
                if (list == null || list.isEmpty()) {
                    showNoDataLayout(getString(R.string.common_no_data));
                } else {
                    mListView.setAdapter(createAdapter(list));
                }
            }
        }, 0, new TypeToken<List<NetworkLessonEntity>>() {
        });
    }
}
