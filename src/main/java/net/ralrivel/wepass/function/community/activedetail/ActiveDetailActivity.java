/*
 * Shows one community activity: a list header holds the author avatar, title, HTML body in a
 * WebView, publish time and like/dislike counts, and below it sits a paged comment list with a
 * bottom bar for commenting, emoji, collecting and liking. onCreate wires the views, reads
 * activeId, shareImage and redirectSource from the intent, then starts two asynchronous requests.
 * The detail reply fills the header through setUiData, and each comment reply appends a page to
 * the adapter and advances mPageNo. Posting, deleting, collecting, uncollecting and liking each
 * send a POST through WepassHttpUtil. Each of them updates its field (mIsCollect, mIsLiked,
 * mTotalCommentNum) and its icon only when the reply map reports success.
 */
package net.ralrivel.wepass.function.community.activedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bokecc.live.adapter.MyGridViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailInfoBean;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ReportActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.Html2TextUtils;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.MyWebViewClient;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * The activity is its own click listener for the share icon and the bottom-bar views, the
 * adapter's delete/report listener, and the footer listener that drives paging.
 */
public class ActiveDetailActivity extends MainframeActivity implements View.OnClickListener, ActiveDetailDataAdapter.OnActiveDetailItemClickListener,
        PullToRefreshView.OnFooterRefreshListener {
    @BindView(R.id.coupon_normal_layout)
    protected LinearLayout couponNormalLayout;
    @BindView(R.id.course_design_layout)
    protected LinearLayout courseDesignLayout;
    private InputMethodManager imm;
    @BindView(R.id.iv_nodata)
    protected ImageView ivNodata;
    @BindView(R.id.iv_nodata3)
    protected ImageView ivNodata3;
    /**
     * Holds the comment beans shown under the header; it is created with a null list and filled by
     * appendList as pages arrive.
     */
    private ActiveDetailDataAdapter mActiveDetailDataAdapter;
    @BindView(R.id.mActiveDetailDataRecyclerView)
    protected ListView mActiveDetailDataRecyclerView;
    /**
     * The header fields below are looked up with findViewById on the separately inflated header
     * layout, because ButterKnife.bind only reaches views inside the content layout.
     */
    private WebView mActiveDetailHeadWebView;
    @BindView(R.id.mActiveDetailPullToRefreshView)
    protected PullToRefreshView mActiveDetailPullToRefreshView;
    /**
     * Id of the shown activity, read from the "activeId" extra (empty string if that key is
     * absent); every request and the share URL use it as the object id.
     */
    private String mActiveId;
    private TextView mActiveTitle;
    private TextView mAuthor;
    private TextView mCommentNumber;
    /***
     * 底部布局
     */
    @BindView(R.id.consultation_reply_collect_iv)
    protected ImageView mConsultationReplyCollectIv;
    @BindView(R.id.consultation_reply_et)
    protected EditText mConsultationReplyEt;
    @BindView(R.id.consultation_reply_expression_iv)
    protected ImageView mConsultationReplyExpressionIv;
    @BindView(R.id.consultation_reply_parent_ll)
    protected LinearLayout mConsultationReplyParentLl;
    @BindView(R.id.consultation_reply_thumbs_iv)
    protected ImageView mConsultationReplyThumbsIv;
    @BindView(R.id.consultation_reply_thumbs_num_tv)
    protected TextView mConsultationReplyThumbsNumTv;
    /**
     * HTML body kept from the detail reply so the share action can turn it into plain text.
     */
    private String mContent;
    private TextView mDispatchTime;
    @BindView(R.id.gv_face)
    protected GridView mGvFace;
    /**
     * Shared by the header like and unlike buttons, so whichever is tapped first blocks both for
     * the rest of this screen's life; nothing is sent to the server.
     */
    private boolean mHasCommit;
    @BindView(R.id.mHasDataLinearLayout)
    protected LinearLayout mHasDataLinearLayout;
    private LinearLayout mHeadImageInfoLinearLayout;
    /**
     * Collect state from the server's collectStatus: 0 means not collected and 1 means collected;
     * any other value matches neither branch in onClick, so tapping the collect icon then does
     * nothing.
     */
    private int mIsCollect;
    /**
     * 1 means the current user has liked this activity; set from the detail reply and after a
     * successful praise, and it blocks further praise calls.
     */
    private int mIsLiked;
    private LinearLayout mLayoutHeaderRightButton;
    private ImageView mLikeImage;
    private LinearLayout mLikeLinearLayout;
    private TextView mLikeText;
    @BindView(R.id.normal_layout)
    protected LinearLayout mNormalLayout;
    private PromptToast mPromptToast;
    /**
     * When equal to "splashActivity", both back paths open MainActivity before this screen
     * finishes.
     */
    private String mRedirectSource;
    private RoundedImageView mRoundHeadImage;
    /**
     * Image URL for sharing; when it is empty the share call gets an empty image string instead.
     */
    private String mShareImage;
    private ImageView mTitleRightImage;
    private ImageView mUnLikeImage;
    private LinearLayout mUnLikeLinearLayout;
    private TextView mUnLikeText;
    private View noDataView;
    @BindView(R.id.order_normal_layout)
    protected LinearLayout orderNormalLayout;
    /**
     * Plain-text share description derived from mContent; if mContent is empty at share time, the
     * previous value (initially null) is passed on.
     */
    private String replaceAll;
    @BindView(R.id.tv_nodata)
    protected TextView tvNodata;
    @BindView(R.id.tv_nodata3)
    protected TextView tvNodata3;
    /**
     * Number of comments requested per page.
     */
    final private static int sPageSize = 20;
    private boolean mIsAlreadConcern = false;
    /**
     * Next page to request, starting at 1; it grows only when a reply brings a non-empty page, so
     * after pages 1 and 2 have loaded it is 3.
     */
    private int mPageNo = 1;
    /**
     * Taken from the page info's totalCount and lowered by one locally after each successful
     * delete, so the header count changes without a reload.
     */
    private int mTotalCommentNum = 0;

    /**
     * Captured once when the activity is constructed and used only in the share URL; the other
     * requests read the current user id at call time.
     */
    private String mCurrentUseId = UserManager.getInstance().getCurrentUserId();
    /**
     * Share title, empty until the detail reply arrives.
     */
    private String mActiveTitleInfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the @BindView fields would have
        // nothing to resolve against.
        setContentView(R.layout.activity_active_detail);
        ButterKnife.bind(this);
        setHeaderTitle(getString(R.string.active_detail_title));
        // The right header slot gets a custom layout whose icon opens sharing (the iv_icon case in
        // onClick) and whose text view is hidden.
        mLayoutHeaderRightButton =
                (LinearLayout) View.inflate(this, R.layout.common_header_text_right_and_image_left_layout, null);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        mTitleRightImage = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        mTitleRightImage.setImageResource(R.mipmap.topic_detail_shell_icon);
        mTitleRightImage.setOnClickListener(this);
        ((TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text)).setVisibility(View.GONE);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        //表情
        mConsultationReplyExpressionIv.setOnClickListener(this);
        // Tries to swap the reply field's cursor drawable; see setCursorColor for what happens
        // when that fails.
        setCursorColor(mConsultationReplyEt);
        mConsultationReplyEt.setOnClickListener(this);
        // The emoji grid adapter is given the reply EditText, so a tapped emoji goes into that
        // field.
        mGvFace.setAdapter(new MyGridViewAdapter(this, this.mConsultationReplyEt));
        mPromptToast = new PromptToast(this);
        noDataView = View.inflate(this, R.layout.no_data_layout, null);
        // Send on the keyboard: empty text shows a toast and consumes the action, text with emoji
        // returns false so the keyboard's default handling runs, and any other text is posted as a
        // comment.
        mConsultationReplyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only the send action is handled here; every other action returns false.
                if (keyCode == EditorInfo.IME_ACTION_SEND) {
                    if (StringUtil.isEmpty(mConsultationReplyEt.getText().toString())) {
                        Toast.makeText(ActiveDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } else if (StringEmojiUtil.containsEmoji(mConsultationReplyEt.getText().toString())) { //包含表情
                        Toast.makeText(ActiveDetailActivity.this, getString(R.string.not_sport_imoje), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        initDataCommentSave();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The reply bar starts visible and the empty-state layout hidden, before any data has
        // arrived.
        mConsultationReplyParentLl.setVisibility(View.VISIBLE);
        mNormalLayout.setVisibility(View.GONE);


        // The header is inflated without a parent and attached to the ListView through
        // addHeaderView, so it scrolls together with the comments.
        View headRootView = View.inflate(this, R.layout.active_detail_head_view, null);
        mRoundHeadImage =
                (RoundedImageView) headRootView.findViewById(R.id.headicon_RoundedImageView);
        mActiveTitle = (TextView) headRootView.findViewById(R.id.mActiveTitle);
        mAuthor = (TextView) headRootView.findViewById(R.id.mAuthor);
        mDispatchTime = (TextView) headRootView.findViewById(R.id.mDispatchTime);
        mCommentNumber = (TextView) headRootView.findViewById(R.id.mCommentNumber);


        mLikeLinearLayout =
                (LinearLayout) headRootView.findViewById(R.id.mLikeLinearLayout);
        mLikeImage = (ImageView) headRootView.findViewById(R.id.mLikeImage);
        mLikeText = (TextView) headRootView.findViewById(R.id.mLikeText);
        mUnLikeLinearLayout =
                (LinearLayout) headRootView.findViewById(R.id.mUnLikeLinearLayout);
        mUnLikeImage = (ImageView) headRootView.findViewById(R.id.mUnLikeImage);
        mUnLikeText = (TextView) headRootView.findViewById(R.id.mUnLikeText);
        mHeadImageInfoLinearLayout =
                (LinearLayout) headRootView.findViewById(R.id.mHeadImageInfoLinearLayout);
        mActiveDetailHeadWebView =
                (WebView) headRootView.findViewById(R.id.mActiveDetailHeadWebView);

        // Added before setAdapter, which ListView requires for header views on older platform
        // versions.
        mActiveDetailDataRecyclerView.addHeaderView(headRootView);


        // Extras may be absent; mActiveId and mShareImage then stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActiveId = bundle.getString("activeId", "");
            mShareImage = bundle.getString("shareImage", "");
        }

        mRedirectSource = getIntent().getStringExtra("redirectSource");

        // The header back button opens MainActivity first when the screen was launched from the
        // splash, so back leads to the main screen rather than only closing this one.
        mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("splashActivity".equals(mRedirectSource)) {
                    startActivity(new Intent(ActiveDetailActivity.this, MainActivity.class));
                }
                finish();
            }
        });


        // Header and comments load in parallel; the order of the two replies is not fixed, and the
        // comment count text is set by the list reply, not the detail reply.
        mActiveDetailDataAdapter = new ActiveDetailDataAdapter(this, null);
        mActiveDetailDataRecyclerView.setAdapter(mActiveDetailDataAdapter);


        //获取话题详情
        getTopicDetailInfo();
        // 获取话题评论列表
        getTopicDetailListInfo();


        // Header like and unlike share one guard flag; the click only changes local views and
        // makes no request.
        mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经评论过了则直接返回
                if (mHasCommit) {
                    Toast.makeText(ActiveDetailActivity.this, "已经评论过了,不能再评论了", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(ActiveDetailActivity.this, "点击赞啦", Toast.LENGTH_SHORT).show();
                mHasCommit = true;
                mLikeImage.setImageResource(R.mipmap.like_click);
                int i = (int) (Math.random() * 20 + 1);
                mLikeText.setText(i + "");

            }
        });
        mUnLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经评论过了则直接返回
                if (mHasCommit) {
                    Toast.makeText(ActiveDetailActivity.this, "已经评论过了,不能再评论了", Toast.LENGTH_SHORT).show();
                    return;
                }
                mHasCommit = true;
                Toast.makeText(ActiveDetailActivity.this, "点击踩啦", Toast.LENGTH_SHORT).show();
                mUnLikeImage.setImageResource(R.mipmap.unlike_click);
                int i = (int) (Math.random() * 20 + 1);
                mUnLikeText.setText(i + "");

            }
        });


        // Delete and report taps on a comment row come back through viewDeleteClickListener and
        // viewReportClickListener.
        mActiveDetailDataAdapter.setOnActiveDetailItemClickListener(this);

        mConsultationReplyCollectIv.setOnClickListener(this);
        mConsultationReplyExpressionIv.setOnClickListener(this);
        mConsultationReplyEt.setOnClickListener(this);
        mConsultationReplyThumbsIv.setOnClickListener(this);
        // Footer pulls call onFooterRefresh, which loads the next page of comments.
        mActiveDetailPullToRefreshView.setOnFooterRefreshListener(this);
        mActiveDetailPullToRefreshView.setVisibility(View.VISIBLE);


    }




    /**
     * Uses reflection to set TextView's private mCursorDrawableRes field to the app's cursor
     * drawable; any failure, such as the field not existing on a given platform, is swallowed and
     * the default cursor stays.
     */
    private void setCursorColor(EditText editText) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }


    /**
     * 获取 话题评论列表
     */
    private void getTopicDetailListInfo() {
        // Requests page mPageNo of size sPageSize for this activity; the caller must have set
        // mPageNo before the call, because it is read right here.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("commentObjectId", mActiveId);
        mRequestParams.put("pageSize", String.valueOf(sPageSize));
        mRequestParams.put("pageNo", String.valueOf(mPageNo));
        // The Handler is created on the UI thread, so handleMessage runs there and may touch
        // views; msg.arg2 carries the status code and msg.obj the parsed ActiveListBean.
        WepassHttpUtil.sendAsyncPostRequest("education.comment.list", mRequestParams,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // A system error is reported by the base class dialog and stops the
                        // processing of this reply.
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (null == msg.obj || msg.arg2 != 0) {
                            //数据加载失败
                            toastShow("数据加载失败");
                        }

                        try {
                            // A reply object of another type raises ClassCastException, which is
                            // caught below, and the list is left unchanged.
                            ActiveListBean mListBeanMessage = (ActiveListBean) msg.obj;


                            if (mListBeanMessage != null) {

                                List<ActiveListBean.CommentListBean> listDataBeanList = mListBeanMessage.getCommentList();
                                ActiveListBean.PageBean pageInfo = mListBeanMessage.getPage();
                                // Page info refreshes totalPage, which onFooterRefresh uses as its
                                // limit, and the header comment count.
                                if (pageInfo != null) {
                                    totalPage = pageInfo.getTotalPage();
                                    mTotalCommentNum = pageInfo.getTotalCount();
                                    mCommentNumber.setText(getString(R.string.active_detail_commentNumber, String.valueOf(mTotalCommentNum)));
                                }
                                // Only a non-empty page advances mPageNo; after an empty reply the
                                // next footer pull asks for the same page again, as long as
                                // mPageNo is still at or below totalPage.
                                if (listDataBeanList != null && listDataBeanList.size() > 0) {
                                    mActiveDetailDataAdapter.appendList(listDataBeanList);
                                    mPageNo++;
                                } else {
                                    toastShow(getString(R.string.topic_detail_not_more_data));
                                }

                                LogUtil.i("mActiveDetailDataAdapter", "mActiveDetailDataAdapter 中数据数量 " + mActiveDetailDataAdapter.getCount());

                                LogUtil.i("mActiveDetailDataAdapter", "mActiveDetailDataAdapter  getDataList  " + mActiveDetailDataAdapter.getDataList());

                                if (mActiveDetailDataAdapter.getDataList() != null) {

                                    LogUtil.i("mActiveDetailDataAdapter", "mActiveDetailDataAdapter  getDataList 大小 " + mActiveDetailDataAdapter.getDataList().size());

                                }

                                mActiveDetailDataAdapter.notifyDataSetChanged();
                                // An adapter count of 0 means there are no comments at all, since
                                // the header view is not counted by the adapter.
                                if (mActiveDetailDataAdapter.getCount() == 0) {
                                    toastShow(getString(R.string.topic_detail_not_more_data));
                                }


                            } else {
                                //数据加载失败
                                toastShow(getString(R.string.community_commit_getdata_error));
                            }
                        } catch (ClassCastException e) {
                            //数据加载失败
                            e.toString();
                        }

                    }
                }, 0, new TypeToken<ActiveListBean>() {
                }
        );
    }


    /**
     * Fetches the activity itself for the current user; the reply supplies the collect and liked
     * flags that setUiData reads.
     */
    private void getTopicDetailInfo() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("id", mActiveId);
        mRequestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest("education.topic.detail", mRequestParams,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (null == msg.obj || msg.arg2 != 0) {
                            //数据加载失败
                            toastShow("数据加载失败");
                        }

                        try {
                            // A ParseException thrown inside setUiData is caught below; header
                            // fields set after the date parse (counts, collect and like icons)
                            // then keep their layout defaults.
                            TopicDetailInfoBean mTopicDetailInfoBean = (TopicDetailInfoBean) msg.obj;


                            if (mTopicDetailInfoBean != null) {

                                LogUtil.i("TopicDetailInfoBean", "TopicDetailInfoBean ==  " + mTopicDetailInfoBean.toString());
                                setUiData(mTopicDetailInfoBean);


                            } else {
                                //数据加载失败
                                toastShow("数据加载失败");
                            }
                        } catch (ClassCastException e) {
                            e.toString();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, 0, new TypeToken<TopicDetailInfoBean>() {
                }
        );
    }


    /**
     * Fills the header and bottom bar in a fixed order; if the publish time cannot be parsed, it
     * throws before the counts and icons are set.
     */
    private void setUiData(TopicDetailInfoBean mTopicDetailInfoBean) throws ParseException {
        mActiveTitleInfo = mTopicDetailInfoBean.getTitle();
        // With no photo URL the default avatar is loaded directly; otherwise the same drawable
        // serves as placeholder and as error image.
        if (TextUtils.isEmpty(mTopicDetailInfoBean.getPhotoUrl())) {
            Picasso.with(this).load(R.drawable.user_ava).placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(mRoundHeadImage);
        } else {
            Picasso.with(this).load(mTopicDetailInfoBean.getPhotoUrl()).placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(mRoundHeadImage);
        }
        if (!TextUtils.isEmpty(mTopicDetailInfoBean.getTitle())) {

            mActiveTitle.setVisibility(View.VISIBLE);
            mActiveTitle.setText(mTopicDetailInfoBean.getTitle());
        } else {
            mActiveTitle.setVisibility(View.GONE);
        }

        // The body is HTML loaded as a UTF-8 string with no base URL, so relative links in it have
        // nothing to resolve against; JavaScript is enabled for it.
        mActiveDetailHeadWebView.getSettings().setJavaScriptEnabled(true);
        mContent = mTopicDetailInfoBean.getContent();
        mActiveDetailHeadWebView.setVerticalScrollBarEnabled(false);
        mActiveDetailHeadWebView.setHorizontalScrollBarEnabled(false);
        mActiveDetailHeadWebView.setWebViewClient(new MyWebViewClient(mActiveDetailHeadWebView));
        mActiveDetailHeadWebView.loadDataWithBaseURL(null, mTopicDetailInfoBean.getContent(), "text/html", "utf-8", null);


        mAuthor.setText(mTopicDetailInfoBean.getNickName());
        // The publish time must match "yyyy-MM-dd HH:mm:ss"; the gap in milliseconds between
        // server time and publish time is handed to DateUtils.changeTimePoint, which writes
        // mDispatchTime.
        String publishTime = mTopicDetailInfoBean.getPublishTime();
        if (!TextUtils.isEmpty(publishTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse = formatter.parse(publishTime);
            long disParams = DateUtils.getRemoteServerTimeMillis() - parse.getTime();
            DateUtils.changeTimePoint(disParams, mDispatchTime, parse);
        }

        mLikeText.setText(String.valueOf(mTopicDetailInfoBean.getLikedNum()));
        mUnLikeText.setText(String.valueOf(mTopicDetailInfoBean.getUnLikedNum()));
        //收藏状态
        mIsCollect = mTopicDetailInfoBean.getCollectStatus();
        // The bottom-bar thumbs count takes likedNum as text, and praise later parses this text to
        // add one.
        mConsultationReplyThumbsNumTv.setText(String.valueOf(mTopicDetailInfoBean.getLikedNum()));//点赞数

        // Only 0 and 1 change the collect icon; other values keep the icon from the layout.
        switch (mIsCollect) {
            case 0:         //未收藏
                mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_cancel_collect);

                break;
            case 1:           //已经收藏
                mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_reply_collect);

                break;
        }

        mIsLiked = mTopicDetailInfoBean.getIsLiked();
        if (1 == mIsLiked) {
            mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_blue);
        } else {
            mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_white);
        }


    }


    /**
     * 删除评论
     *
     * @param position
     * @param mCommentListBean
     */
    @Override
    public void viewDeleteClickListener(int position, ActiveListBean.CommentListBean mCommentListBean) {
        // The adapter position is passed on so the row can be removed locally once the server
        // confirms the delete.
        deleteComment(position, mCommentListBean.getId());
    }

    @Override
    public void viewReportClickListener(int position, ActiveListBean.CommentListBean mCommentListBean) {

        // Opens the report screen with the comment id as evaluationId, the comment author's
        // studentId, and reportType 3; a null bean opens nothing.
        if (mCommentListBean != null) {

            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("evaluationId", mCommentListBean.getId());
            intent.putExtra("studentId", mCommentListBean.getStudentId());
            intent.putExtra("reportType", 3);
            startActivity(intent);


        }
    }


    //隐藏空布局，显示数据布局
    public void hideEmptyView() {
        // Switches from the empty-state layout to the data layout.
        mNormalLayout.setVisibility(View.GONE);
        mHasDataLinearLayout.setVisibility(View.VISIBLE);

    }


    private void hideEditTextSoftInput(View v) {
        // Hides the soft keyboard using v's window token, so v must be attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }




    /**
     * 按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class handles its own click ids first; the switch below handles only this
        // screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_icon:
                // Share link built as H5_ROOT +
                // "details-activity.html?id=<mActiveId>&studentId=<mCurrentUseId>", with both
                // values appended as they are.
                StringBuilder sbShare = new StringBuilder();
                sbShare.append(Urls.H5_ROOT);
                sbShare.append("details-activity.html?");
                sbShare.append("id=");
                sbShare.append(mActiveId);
                sbShare.append("&");
                sbShare.append("studentId=");
                sbShare.append(mCurrentUseId);

                // Tags are stripped from the HTML body to get the share description.
                if (!TextUtils.isEmpty(mContent)) {
                    replaceAll = Html2TextUtils.getTextFromHtml(mContent);
                    LogUtil.i("replaceAll", "替换完成后的 :   " + replaceAll);
                }
                // An empty share image is passed as "" rather than null.
                if (TextUtils.isEmpty(mShareImage)) {
                    UmShareUtil.shareUsingUmeng(this, mActiveTitleInfo, replaceAll, sbShare.toString(), "");
                } else {
                    UmShareUtil.shareUsingUmeng(this, mActiveTitleInfo, replaceAll, sbShare.toString(), mShareImage);
                }

                break;
            case R.id.consultation_reply_collect_iv:
                // Toggles collection according to the current server state; the icon and
                // mIsCollect change only after a successful reply.
                if (mIsCollect == 1) {//取消收藏
                    unCollection();
                } else if (mIsCollect == 0) {
                    collection();
                }
                break;
            case R.id.consultation_reply_et:
                // Focusing the text field hides the emoji grid and resets the toggle icon to the
                // emoji image.
                mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                mGvFace.setVisibility(View.GONE);
                break;
            case R.id.consultation_reply_expression_iv:
                // Swaps between emoji grid and keyboard: while the grid is shown the icon turns
                // into a keyboard, and tapping again hides the grid and brings the keyboard back.
                if (mGvFace.getVisibility() == View.VISIBLE) {
                    mGvFace.setVisibility(View.GONE);
                    imm.showSoftInput(mConsultationReplyEt, 0);
                    mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                } else {
                    hideEditTextSoftInput(mConsultationReplyEt);
                    mGvFace.setVisibility(View.VISIBLE);
                    mConsultationReplyExpressionIv.setImageResource(R.drawable.keyboard_icon);
                }
                break;
            case R.id.consultation_reply_thumbs_iv:
                // There is no unlike; once mIsLiked is 1, a tap only shows a prompt.
                if (mIsLiked == 1) {
                    mPromptToast.show("你已经赞过了，还想咋滴~");
                } else {
                    praise();
                }

                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the header back button: when launched from the splash, back opens
        // MainActivity and the key is consumed; otherwise default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && "splashActivity".equals(mRedirectSource)) {
            startActivity(new Intent(ActiveDetailActivity.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消收藏
     */
    private void unCollection() {
        // Removes this activity from the user's collection; the reply is parsed as a map whose
        // "success" entry decides the outcome.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> responseType = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        mRequestParams.put("collectId", mActiveId);
        WepassHttpUtil.sendAsyncPostRequest("education.collect.delete", mRequestParams,
                new HttpResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage, Object data) {
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(httpMessage.code))
                            return;
                        // Only a true "success" flips mIsCollect to 0 and swaps the icon; a false
                        // value leaves the state as it was.
                        if (map.get("success")) {
                            mIsCollect = 0;
                            mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_cancel_collect);
                            Toast.makeText(ActiveDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActiveDetailActivity.this, "稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(ActiveDetailActivity.this, "error:" + httpMessage.message, Toast.LENGTH_SHORT).show();
                    }
                }, responseType
        );

    }

    /**
     * 收藏
     */
    private void collection() {
        // Adds this activity to the user's collection with a fixed type value and empty area
        // fields.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> responseType = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        mRequestParams.put("type", "8");
        mRequestParams.put("collectId", mActiveId);
        mRequestParams.put("areaId", "");
        mRequestParams.put("areaName", "");
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_COLLECT_SAVE, mRequestParams,
                new HttpResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage, Object data) {
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(httpMessage.code))
                            return;
                        // On success mIsCollect becomes 1, so the next tap on the icon calls
                        // unCollection.
                        if (map.get("success")) {
                            mIsCollect = 1;
                            mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_reply_collect);
                            Toast.makeText(ActiveDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActiveDetailActivity.this, "收藏失败，或稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(ActiveDetailActivity.this, "error:" + httpMessage.message, Toast.LENGTH_SHORT).show();
                    }
                }, responseType
        );

    }

    /**
     * 点赞
     */
    private void praise() {
        // Likes this activity using fixed object-type and like-type values; no user id is added
        // here beyond what RequestParamsUtil's mapper supplies.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> responseType = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("likedObjectId", mActiveId);
        mRequestParams.put("likedObjectType", "6");
        mRequestParams.put("likedType", "0");
        WepassHttpUtil.sendAsyncPostRequest("education.liked.save", mRequestParams,
                new HttpResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage, Object data) {
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(httpMessage.code))
                            return;

                        if (map.get("success")) {
                            mPromptToast.show("被你点赞的人都要乐上天了~");
                            // The displayed count is parsed and incremented, for example "12"
                            // becomes "13"; the text must hold a whole number, as setUiData writes
                            // it from likedNum.
                            mConsultationReplyThumbsNumTv.setText((Integer.parseInt(mConsultationReplyThumbsNumTv.getText().toString()) + 1) + "");
                            mIsLiked = 1;
                            mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_blue);
                        } else {
                            mPromptToast.show("点赞失败，好像走丢了~");
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        mPromptToast.show(httpMessage.message);
                    }
                }, responseType
        );

    }


    /**
     * 发表评论
     */
    private void initDataCommentSave() {
        // Posts the reply field's text as a top-level, non-anonymous comment on this activity.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> responseType = new TypeToken<Map<String, Boolean>>() {
        };

        // studentRole is "1" for teachers and "2" for everyone else.
        String queryRole = "2";
        if (UserManager.getInstance().getCurrentUser().getIsTeacher() == 1) {
            queryRole = "1";
        } else {
            queryRole = "2";
        }
        String userId = UserManager.getInstance().getCurrentUserId();
        Map<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("commentObjectId", mActiveId);
        mRequestParams.put("commentObjectType", "3");
        // The comment text is URL-encoded with the platform's default charset before sending.
        mRequestParams.put("commentContent", URLEncoder.encode(mConsultationReplyEt.getText().toString()));
        mRequestParams.put("studentId", userId);
        mRequestParams.put("parentId", "");
        mRequestParams.put("isAnonymity", "0");
        mRequestParams.put("studentRole", queryRole);
        mRequestParams.put("picUrls", "");
        WepassHttpUtil.sendAsyncPostRequest("education.comment.save", mRequestParams,
                new HttpResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage, Object data) {
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(httpMessage.code))
                            return;
                        // On success the list is cleared and mPageNo reset to 1 before the reload;
                        // without both steps, page 1 would be appended after the old rows or the
                        // next page would be fetched instead.
                        if (map.get("success")) {

                            //调用接口重新加载


                                 mActiveDetailDataAdapter.clearList();
                                if (mActiveDetailDataAdapter != null) {
                                    LogUtil.i("mActiveDetailDataAdapter", "发表评论时 先清空 mActiveDetailDataAdapter  getDataList 大小 " + mActiveDetailDataAdapter.getDataList().size());
                                }
                                mPageNo = 1;
                                mConsultationReplyEt.setText("");
                                ((InputMethodManager) ActiveDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mConsultationReplyEt.getWindowToken(), 0);
                                Toast.makeText(ActiveDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();


                                // Reloads from page 1, so the new comment appears together with
                                // fresh page info.
                                getTopicDetailListInfo();
                        } else {
                            Toast.makeText(ActiveDetailActivity.this, "稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(ActiveDetailActivity.this, "error:" + httpMessage.message, Toast.LENGTH_SHORT).show();
                    }
                }, responseType
        );
    }


    /**
     * 删除评论
     *
     * @param position
     * @param CommentId
     */
    private void deleteComment(final int position, String CommentId) {
        // position is the adapter index of the tapped row and must still match the list when the
        // reply arrives.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> responseType = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mRequestParams = RequestParamsUtil.getParamsMapper();
        mRequestParams.put("id", CommentId);
        mRequestParams.put("commentObjectType", "3");
        mRequestParams.put("commentObjectId", mActiveId);//对象的Id
        WepassHttpUtil.sendAsyncPostRequest("education.comment.delete", mRequestParams,
                new HttpResponseCallback<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(String url, Map<String, String> headers, HttpMessage httpMessage,
                                          Object data) {
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        LoadingProgressDialog.cancelLoadingDialog();
                        // Unlike the other actions, this reply is not checked with
                        // isSysErrorAndShowDialog before reading "success".
                        if (map.get("success")) {
                            mTotalCommentNum = mTotalCommentNum - 1;
                            mCommentNumber.setText(getString(R.string.active_detail_commentNumber, String.valueOf(mTotalCommentNum)));

                            List<ActiveListBean.CommentListBean> listDataBeanList = mActiveDetailDataAdapter.getDataList();
                            if (listDataBeanList != null) {
                                try {
                                    // Removes the row in place; if the list changed meanwhile and
                                    // the index is out of range, the exception is caught and the
                                    // count stays lowered, for example 5 shown as 4.
                                    listDataBeanList.remove(position);//删除该评论
                                    mActiveDetailDataAdapter.setDataList(listDataBeanList);//更新到Adapter里面来
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (listDataBeanList != null) {
                                LogUtil.i("mActiveDetailDataAdapter", "mActiveDetailDataAdapter  listDataBeanList 大小 " + listDataBeanList.size());
                            }
                            mActiveDetailDataAdapter.notifyDataSetChanged();


                        } else {
                            Toast.makeText(ActiveDetailActivity.this,
                                    getResources().getString(R.string.delete_failed_later_retry),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(ActiveDetailActivity.this,
                                getResources().getString(R.string.delete_failed_later_retry),
                                Toast.LENGTH_SHORT).show();
                    }
                }, responseType
        );

    }


    /**
     * Waits one second, then loads the next page if one remains, for example mPageNo 3 with
     * totalPage 3 loads, while mPageNo 4 only shows the no-more-data toast.
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // 上拉加载更多，直接添加数据，不进行清屏操作
        mActiveDetailPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pages are loaded only while mPageNo does not exceed totalPage. totalPage is refreshed
                // from the page info of every list reply, and the request itself sends mPageNo.
                if (mPageNo <= totalPage) {
                    getTopicDetailListInfo();
                } else {
                    toastShow(getString(R.string.topic_detail_not_more_data));
                }
                // The footer spinner is stopped right after the request is started, without
                // waiting for its reply.
                mActiveDetailPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

}
