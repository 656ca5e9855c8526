/*
 * Loads teacher questions from the server page by page and shows them in a list, with an
 * empty-state label when nothing is loaded. onCreateView builds the view and adapter once and
 * requests the first page. refreshData restarts from page 1, and onRefresh asks for the next page
 * until the server's page count is passed. Each response handler clears the list for page 1,
 * appends rows, advances mPageNo and shows or hides the empty label. The host activity must be
 * TeacherQuestionAndAnswerActivity, because the answer callback casts to it.
 */
package net.ralrivel.wepass.function.community.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.community.adapter.TeacherQaListAdapter;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.community.entity.TeacherQaEntity;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 老师问答页的一个列表：type 1 老师已解答的提问，type 2 学生提问（未解答，老师可解答）。
 * 老师 id 取自所在页面的 "teacherId"；加载更多由页面滚到底时调用 onRefresh
 */
public class TeacherAnswerFragment extends BaseFragment {
    private static final int PAGE_SIZE = 10;

    private int mType;
    private int mIdentity;
    /**
     * Next page to request, starting at 1; it advances only after a page returns rows.
     */
    private int mPageNo = 1;
    /**
     * Total pages from the last response, which onRefresh uses to stop; it stays 1 until a
     * response says otherwise.
     */
    private int mTotalPage = 1;
    private View mRootView;
    private PullToRefreshView mPullToRefreshView;
    private TextView mNoDataTv;
    private TeacherQaListAdapter mAdapter;

    public static TeacherAnswerFragment newInstance(int type, int identity) {
        TeacherAnswerFragment fragment = new TeacherAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("identity", identity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the kept root, adapter and rows are returned unchanged
        // and no new request is sent.
        if (mRootView != null) {
            return mRootView;
        }
        mType = getArguments().getInt("type");
        mIdentity = getArguments().getInt("identity");
        mRootView = inflater.inflate(R.layout.fragment_teacher_answer, container, false);
        mPullToRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.teacher_answer_pull_view);
        mNoDataTv = (TextView) mRootView.findViewById(R.id.tv_nodata);
        ListView listView = (ListView) mRootView.findViewById(R.id.teacher_answer_lv);
        mAdapter = new TeacherQaListAdapter(mActivity, new ArrayList<QaInfo>(), mType, mIdentity);
        mAdapter.setAnswerCallback(new TeacherQaListAdapter.AnswerCallback() {
            @Override
            public void answer(QaInfo info) {
                ((TeacherQuestionAndAnswerActivity) mActivity).teacherAnswer(info);
            }
        });
        listView.setAdapter(mAdapter);
        requestData();
        return mRootView;
    }

    public PullToRefreshView getPullToRefreshView() {
        return mPullToRefreshView;
    }

    /**
     * 重新从第一页加载
     */
    public void refreshData() {
        // Before onCreateView there is no adapter or view to fill, so the call does nothing.
        if (mAdapter == null) {
            return;
        }
        mPageNo = 1;
        mTotalPage = 1;
        requestData();
    }

    /**
     * 加载下一页；没有更多时只收起底部
     */
    public void onRefresh() {
        // With 3 total pages, mPageNo is 4 after page 3 loads, so a further call stops here and
        // only shows the no-more toast.
        if (mPageNo > mTotalPage) {
            mPullToRefreshView.onFooterRefreshComplete();
            mActivity.toastShow(getString(R.string.community_home_page_no_more_data));
            return;
        }
        requestData();
    }

    private void requestData() {
        // Captured so the handler knows which page this response belongs to, even if mPageNo
        // changes in the meantime.
        final int pageNo = mPageNo;
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("teacherId", mActivity.getIntent().getStringExtra("teacherId"));
        // Type 1 asks for answered questions; any other type asks for unanswered ones.
        params.put("isAnswered", mType == 1 ? "1" : "0");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.list", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // The loading dialog and the footer are closed before any check, so a failed
                // response, or one that arrives after detaching, never leaves them spinning.
                mPullToRefreshView.onFooterRefreshComplete();
                // Stops if the fragment is detached, or if the activity's check on the error code
                // returns true.
                if (!isAdded() || mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                List<QaInfo> list = null;
                if (msg.arg2 == 0 && msg.obj != null) {
                    TeacherQaEntity entity = (TeacherQaEntity) msg.obj;
                    list = entity.getInterlocutionList();
                    if (entity.getPage() != null) {
                        // Only a response that carries page data updates the total; otherwise the
                        // previous value stays.
                        mTotalPage = entity.getPage().getTotalPage();
                    }
                }
                // A first-page response replaces the list, so a refresh drops the old rows even if
                // the new page is empty.
                if (pageNo == 1) {
                    mAdapter.setDataList(new ArrayList<QaInfo>());
                }
                if (list != null && !list.isEmpty()) {
                    mAdapter.appendList(list);
                    // Advances from the requested page, not from mPageNo: page 2 returning rows
                    // sets the next page to 3, while an empty page leaves it unchanged.
                    mPageNo = pageNo + 1;
                }
                mAdapter.notifyDataSetChanged();
                // The empty label shows only when no rows remain after this response.
                mNoDataTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 0, TeacherQaEntity.class);
    }
}
