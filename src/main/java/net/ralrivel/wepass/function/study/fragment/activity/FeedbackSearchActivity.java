/*
 * Searches all users' feedback by keyword. Tapping the search button trims the input and, if it is
 * not empty, posts a query for the first 20 matches. The handler refills mList, which the adapter
 * displays, and toggles the no-data view. Each search replaces the earlier results, and there is
 * no paging past the first page.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.FeedbackAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索全部反馈：按输入的关键字查反馈列表的第一页
 */
public class FeedbackSearchActivity extends MainframeActivity {
    private EditText mKeywordEt;
    private View mNoDataLayout;
    /**
     * Shared with the adapter, so it is only ever cleared and refilled, never replaced.
     */
    private final List<FeedbackItem> mList = new ArrayList<FeedbackItem>();
    private FeedbackAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_search);
        setHeaderTitle(getString(R.string.feedback));
        mKeywordEt = (EditText) findViewById(R.id.feedback_search_et);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mAdapter = new FeedbackAdapter(this, mList);
        ((ListView) findViewById(R.id.feedback_search_lv)).setAdapter(mAdapter);
        findViewById(R.id.feedback_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mKeywordEt.getText().toString().trim();
                // Input made only of whitespace counts as empty.
                if (keyword.length() == 0) {
                    toastShow("请输入搜索内容");
                    return;
                }
                search(keyword);
            }
        });
    }

    private void search(String keyword) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        // "false" asks for everyone's feedback, not only the current user's.
        params.put("myFeedback", "false");
        params.put("keyword", keyword);
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // Any non-zero code, -1 included, shows the server message or a fallback string
                // and keeps the old results on screen.
                if (msg.arg2 != 0) {
                    toastShow(msg.obj == null ? getString(R.string.low_memory) : msg.obj.toString());
                    return;
                }
                FeedbackEntity entity = msg.arg2 == 0 ? (FeedbackEntity) msg.obj : null;
                mList.clear();
                if (entity != null && entity.getFeedbackDtoList() != null) {
                    mList.addAll(entity.getFeedbackDtoList());
                }
                mAdapter.notifyDataSetChanged();
                // The no-data view appears when the reply has no items, including when it has no
                // list at all.
                mNoDataLayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, 0, FeedbackEntity.class);
    }
}
