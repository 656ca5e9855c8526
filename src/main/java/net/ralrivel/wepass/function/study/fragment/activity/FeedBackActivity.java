/*
 * Shows a paged list of feedback items and switches between two modes with the header toggle. Each
 * load posts studentId, a "true"/"false" myFeedback flag, pageNo and a page size of 20. Loads for
 * page 1 first set mFeedbackAdapter to null so the response builds a new list, and later pages are
 * appended to the existing adapter. onResume reloads page 1 in the current mode. A footer pull
 * fetches the next page while currentPageNo is below totalPage.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.FeedbackAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class FeedBackActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {
    // 反馈列表
    private ListView mFeedbackListView;
    // 当前页
    private int currentPageNo = 0;
    // 总页数
    private int totalPage = 0;

    private TextView mMyOrAllTextView;
    private PullToRefreshView mFeedbackPullRefreshView;
    /**
     * Defaults to false, so the first load sends "false". When true, requests send "true" and the
     * toggle shows the all label.
     */
    private boolean mIsAllMode;

    private FeedbackAdapter mFeedbackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the adapter makes the next response replace the list instead of appending, so
        // resuming does not duplicate rows.
        mFeedbackAdapter = null;
        if (mIsAllMode) {
            initData("true", 1);
        } else {
            initData("false", 1);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_feed_back);
        setHeaderTitle(R.string.feedback);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mMyOrAllTextView = (TextView) view.findViewById(R.id.my_or_all_TextView);
        mMyOrAllTextView.setText(R.string.title_my);
        // The toggle label stays hidden until a response reports hasEverFeedback "1" for a
        // non-empty current user id.
        mMyOrAllTextView.setVisibility(View.GONE);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(view);

        mFeedbackListView = (ListView) findViewById(R.id.feedback_ListView);
        mFeedbackPullRefreshView = (PullToRefreshView) findViewById(R.id.feedback_pullRefreshView);
        mFeedbackPullRefreshView.setOnFooterRefreshListener(this);
        // Marks the footer refresh as finished at start so the footer is in its idle state.
        mFeedbackPullRefreshView.onFooterRefreshComplete();

        findViewById(R.id.feedback_search_Layout).setOnClickListener(this);
        findViewById(R.id.my_feedback_Button).setOnClickListener(this);
    }

    /**
     * 获取列表数据
     *
     * @param myFeedBack "true" 或 "false"
     * @param pageNo     页号
     */
    private void initData(final String myFeedBack, final int pageNo) {
        // Page size is fixed at 20 items per request.
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramsMap.put("myFeedback", myFeedBack);
        paramsMap.put("pageNo", String.valueOf(pageNo));
        paramsMap.put("pageSize", "20");

        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST, paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();

                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // arg2 == -1 shows the no-network layout. Tapping it clears the adapter and
                // reloads page 1 in the mode captured by this request.
                if (msg.arg2 == -1) {//网络异常，加载失败
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFeedbackAdapter = null;
                            initData(myFeedBack, 1);
                        }
                    });
                } else if (msg.obj != null && msg.arg2 == 0) {
                    FeedbackEntity entity = (FeedbackEntity) msg.obj;
                    // A response without page info is ignored, leaving the list and paging
                    // counters unchanged.
                    if (entity == null || entity.getPage() == null) {
                        return;
                    }

                    String hasEverFeedback = entity.getHasEverFeedback();
                    if (StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId()) && "1".equals(hasEverFeedback)) {
                        mMyOrAllTextView.setVisibility(View.VISIBLE);
                    }

                    PageEntity page = entity.getPage();
                    // currentPageNo takes the server's page number rather than the one requested.
                    currentPageNo = page.getPageNo();
                    List<FeedbackItem> futureStagList = entity.getFeedbackDtoList();
                    // An empty page leaves the adapter untouched, so rows already shown remain.
                    if (futureStagList != null && !futureStagList.isEmpty()) {
                        if (mFeedbackAdapter == null) {
                            mFeedbackAdapter = new FeedbackAdapter(FeedBackActivity.this, futureStagList);
                            mFeedbackListView.setAdapter(mFeedbackAdapter);
                        } else {
                            mFeedbackAdapter.appendList(futureStagList);
                            mFeedbackAdapter.notifyDataSetChanged();
                        }
                    }

                    totalPage = page.getTotalPage();
                } else {
                    // Any other result shows the no-data layout with an HTML message.
                    showNoDataLayout(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>010-55501234</font>"));
                }
            }
        }, 0, new TypeToken<FeedbackEntity>() {
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
            finish();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // Flips the mode, and resetMode then reloads from page 1.
            mIsAllMode = !mIsAllMode;
            resetMode();
        } else if (v.getId() == R.id.feedback_search_Layout) {
            startActivity(new Intent(this, FeedbackSearchActivity.class));
        } else if (v.getId() == R.id.my_feedback_Button) {
            startActivity(new Intent(this, MyFeedbackActivity.class));
        }
    }

    private void resetMode() {
        // Nulling the adapter makes the next response replace the rows from the other mode.
        mFeedbackAdapter = null;
        if (mIsAllMode) {
            mMyOrAllTextView.setText(R.string.all);
            initData("true", 1);
        } else {
            mMyOrAllTextView.setText(R.string.title_my);
            initData("false", 1);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mFeedbackPullRefreshView.setVisibility(View.VISIBLE);
        // Waits 1000 ms before loading. With currentPageNo 1 and totalPage 3 it requests page 2;
        // at page 3 nothing is requested, but the footer is still marked complete.
        mFeedbackPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 当加载的数据没有达到总条数后 开始继续加载数据
                if (currentPageNo < totalPage) {
                    currentPageNo++;
                    if (mIsAllMode) {
                        initData("true", currentPageNo);//后台分页
                    } else {
                        initData("false", currentPageNo);//后台分页
                    }
                }
                mFeedbackPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

}
