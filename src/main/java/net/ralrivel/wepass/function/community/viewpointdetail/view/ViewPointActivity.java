/*
 * Shows one viewpoint post with its author header, pictures, like and unlike counts and a paged
 * list of comments, and lets the user reply, like or unlike once, delete their own post, or report
 * or share someone else's. onCreate builds the views, stores the presenter through setPresenter,
 * then asks it for the head info and the first comment page. The presenter answers through the
 * IViewPointActivity methods here (showViewPointInfo, setTotalPage, setPageNo,
 * setCommentNumberText, setHasCommit and the view getters). showViewPointInfo fills the shared
 * fields that later clicks read: anonymity, author role and id, the vote flag and mType, which
 * decides what the top-right popup offers.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.adapter.MyGridViewAdapter;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.RoundImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.activedetail.ActiveDetailDataAdapter;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.viewpointdetail.data.ViewPointHeadInfoBean;
import net.ralrivel.wepass.function.community.viewpointdetail.data.ViewPointRepository;
import net.ralrivel.wepass.function.community.viewpointdetail.presenter.IViewPointPresenter;
import net.ralrivel.wepass.function.community.viewpointdetail.presenter.ViewPointPresenter;
import net.ralrivel.wepass.function.find.activity.SuperScholarDetailActivity;
import net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ReportActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * 观点评论的页面
 */

public class ViewPointActivity extends MainframeActivity implements IViewPointActivity, View.OnClickListener, ActiveDetailDataAdapter.OnActiveDetailItemClickListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Shown by showEmptyView and hidden by hideEmptyView, always in the opposite state to
     * mHasDataLinearLayout.
     */
    private LinearLayout mNormalLayout;
    private LinearLayout mCommitLinearLayout;
    private LinearLayout mHasDataLinearLayout;
    /**
     * Carries the inflated head view as its header row, with the comment rows from
     * mActiveDetailDataAdapter beneath it.
     */
    private ListView mCommitDataRecyclerView;
    private ActiveDetailDataAdapter mActiveDetailDataAdapter;
    private RoundImageView mRoundHeadImage;
    private TextView mAuthor;
    private TextView mDispatchTime;
    private TextView mArticleContent;
    private TextView mCommentNumber;
    private ImageView mLikeImage;
    private TextView mLikeText;
    private ImageView mUnLikeImage;
    private TextView mUnLikeText;
    private LinearLayout mLikeLinearLayout;
    private LinearLayout mUnLikeLinearLayout;
    private ImageView mTitleRightImage;
    /**
     * Built on the first call to confirmDeleteDialog and kept for reuse on later calls.
     */
    private CommenUseAlertDialog deleteDialog;
    /**
     * Viewpoint id from the "viewPointId" extra, "" when the extras lack that key; it keys every
     * presenter request, the report intent and the share link.
     */
    private String mCommitId;
    private GridView mGvFace; //表情GridView
    private ViewPointHeadInfoBean mViewPointHeadInfoBean;
    private ViewPointPicturesRecycleViewAdapter mViewPointPicturesRecycleViewAdapter;
    private EditText mViewPointReplyEt;
    private LinearLayout mLayoutHeaderRightButton;
    private PopupWindow mPopupWindow;
    private InputMethodManager imm;
    private ImageView mConsultationReplyExpressionIv;
    /**
     * 1 when the current user wrote the post and 2 otherwise, set in showViewPointInfo;
     * initmPopupWindowView uses it to offer delete or report.
     */
    private int mType = 1;
    private LinearLayout mHeadImageInfoLinearLayout;
    private RecyclerView mHorizontalRecyclerViewPictures;
    /**
     * Replaced by the bean's picture list only when that list is non-empty; otherwise the adapter
     * keeps receiving the current list.
     */
    private List<String> mPicturesList = new ArrayList<>();
    /**
     * Number of comments asked for in each page request.
     */
    private static final int sPageSize = 20;
    /**
     * Next comment page to request; starts at 1 and is afterwards written by the presenter through
     * setPageNo.
     */
    private int mPageNo = 1;
    private int mTotalCommentNum = 0;//评论的总数
    /**
     * Author role from the head info: 1 opens the teacher profile and 2 the student profile; -1
     * until loaded, so an avatar tap before then does nothing.
     */
    private int mStudentRole = -1;
    private String mStudentId;
    private IViewPointPresenter mViewPointPresenter;
    /**
     * When 1, an avatar tap is ignored even if the current user is the author.
     */
    private int mIsAnonymity;//0,实名；1,匿名
    /**
     * Read once when the activity object is created; lets an anonymous post still show the real
     * name to its own author.
     */
    private String mCurrentUseId = UserManager.getInstance().getCurrentUserId();
    //定义手机屏幕的宽高
    private int mScreenWidth;
    /**
     * Together with mScreenWidth, holds the popup's size rather than the screen's: 32% of the
     * display width and 15% of its height, set in initmPopupWindowView and reused for the
     * drop-down offsets.
     */
    private int mScreenHeigh;
    /**
     * The post text, sent as the share description.
     */
    private String mContent;
    /**
     * Blocks any further like or unlike tap once true; set from the bean or by the presenter
     * through setHasCommit.
     */
    private boolean mHasCommit;//是否已经点赞或者点踩的标识
    private PullToRefreshView mViewPointPullToRefreshView;
    /**
     * When equal to "splashActivity", both back paths open MainActivity before finishing.
     */
    private String mRedirectSource;

    /**
     * Binds the widgets of the activity layout; the head-view widgets are bound separately in
     * onCreate because they live in a header inflated on its own.
     */
    private void findView() {
        //获取控件
        mCommitDataRecyclerView = (ListView) findViewById(R.id.mCommitDataRecyclerView);
        mGvFace = (GridView) findViewById(R.id.gv_face);//表情
        mConsultationReplyExpressionIv = (ImageView) findViewById(R.id.viewpoint_reply_expression_iv);
        mViewPointReplyEt = (EditText) findViewById(R.id.viewpoint_reply_et);
        // The cursor is restyled as soon as the reply box is found.
        setCursorColor(mViewPointReplyEt);
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        mCommitLinearLayout = (LinearLayout) findViewById(R.id.mCommitLinearLayout);
        mHasDataLinearLayout = (LinearLayout) findViewById(R.id.mHasDataLinearLayout);
        mViewPointPullToRefreshView = (PullToRefreshView) findViewById(R.id.mViewPointPullToRefreshView);
    }

    /**
     * Sets TextView's private mCursorDrawableRes field on the given view through reflection so the
     * reply box draws R.drawable.cursor as its cursor.
     */
    private void setCursorColor(EditText et) {
        try {

            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, R.drawable.cursor);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_point_detail);
        // The presenter must be stored before initData below, since every later call goes through
        // mViewPointPresenter.
        setPresenter(new ViewPointPresenter(this, new ViewPointRepository(this), this));
        setHeaderTitle(getString(R.string.community_view_point_detaile_title));
        // The right-side header shows only the icon; its text view is hidden just below.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_text_right_and_image_left_layout, null);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        mTitleRightImage = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        mTitleRightImage.setImageResource(R.mipmap.viewpoint_detail_title_right_image);
        mTitleRightImage.setOnClickListener(this);
        TextView mTitleRightText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        mTitleRightText.setVisibility(View.GONE);
        //封装获取组件ID 的代码
        findView();
        // Needed by the expression toggle and by hideEditTextSoftInput.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //表情按钮监听事件
        mConsultationReplyExpressionIv.setOnClickListener(this);
        mViewPointReplyEt.setOnClickListener(this);
        //添加表情GridView
        mGvFace.setAdapter(new MyGridViewAdapter(this, mViewPointReplyEt));
        //获取传入的数据
        Bundle bundle = getIntent().getExtras();
        // Without extras mCommitId stays null and is passed on as such.
        if (bundle != null) {
            mCommitId = bundle.getString("viewPointId", "");
            LogUtil.i("viewPointId", "viewPointId ==  " + mCommitId);
        }
        mRedirectSource = getIntent().getStringExtra("redirectSource");
        // Same rule as onKeyDown, so the header arrow and the hardware back key leave the screen
        // the same way.
        mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("splashActivity".equals(mRedirectSource)) {
                    startActivity(new Intent(ViewPointActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        //发起网络请求获取数据
        mViewPointPresenter.initData(mCommitId);
        // The data layout and the pull-to-refresh list are shown at once, before any reply
        // arrives.
        hideEmptyView();
        mViewPointPullToRefreshView.setVisibility(View.VISIBLE);
        mViewPointPullToRefreshView.setOnFooterRefreshListener(this);
        // Inflated with no parent so it can be added as the ListView's header row.
        View headView = View.inflate(this, R.layout.view_point_head_view, null);
        mRoundHeadImage = (RoundImageView) headView.findViewById(R.id.headicon_RoundedImageView);
        mAuthor = (TextView) headView.findViewById(R.id.mAuthor);
        mDispatchTime = (TextView) headView.findViewById(R.id.mDispatchTime);
        mCommentNumber = (TextView) headView.findViewById(R.id.mCommentNumber);
        mLikeLinearLayout = (LinearLayout) headView.findViewById(R.id.mLikeLinearLayout);
        mLikeImage = (ImageView) headView.findViewById(R.id.mLikeImage);
        mLikeText = (TextView) headView.findViewById(R.id.mLikeText);
        mUnLikeLinearLayout = (LinearLayout) headView.findViewById(R.id.mUnLikeLinearLayout);
        mUnLikeImage = (ImageView) headView.findViewById(R.id.mUnLikeImage);
        mUnLikeText = (TextView) headView.findViewById(R.id.mUnLikeText);
        mHeadImageInfoLinearLayout = (LinearLayout) headView.findViewById(R.id.mHeadImageInfoLinearLayout);
        mArticleContent = (TextView) headView.findViewById(R.id.mArticleContent);
        mHorizontalRecyclerViewPictures = (RecyclerView) headView.findViewById(R.id.mHorizontalRecyclerViewPictures);
        // Horizontal strip of post pictures.
        mHorizontalRecyclerViewPictures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mViewPointPicturesRecycleViewAdapter = new ViewPointPicturesRecycleViewAdapter(this, mPicturesList);
        mHorizontalRecyclerViewPictures.setAdapter(mViewPointPicturesRecycleViewAdapter);
        mHeadImageInfoLinearLayout.setOnClickListener(this);
        mLikeLinearLayout.setOnClickListener(this);
        mUnLikeLinearLayout.setOnClickListener(this);
        // Starts with no data; the presenter reaches it through getAdapter to add comment pages.
        mActiveDetailDataAdapter = new ActiveDetailDataAdapter(this, null);
        // The header is added before setAdapter, which older ListView versions require.
        mCommitDataRecyclerView.addHeaderView(headView);
        mCommitDataRecyclerView.setAdapter(mActiveDetailDataAdapter);
        mActiveDetailDataAdapter.setOnActiveDetailItemClickListener(this);
        // First comment page, with mPageNo still 1 and a page size of 20.
        mViewPointPresenter.getCommitListData(mCommitId, sPageSize, mPageNo);
        //编辑框的监听事件
        mViewPointReplyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Empty text shows a toast and consumes the
                // action; text with emoji shows a toast and returns false so the action is not
                // consumed; other text goes to sendCommitInfo, and the box is cleared later
                // through setEditTextEmpty.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (StringUtil.isEmpty(mViewPointReplyEt.getText().toString())) {
                        Toast.makeText(ViewPointActivity.this, getString(R.string.community_commit_edit_commit), Toast.LENGTH_SHORT).show();
                    } else {
                        //判断输入的评论里面是否包含了emoji表情
                        if (StringEmojiUtil.containsEmoji(mViewPointReplyEt.getText().toString())) {
                            Toast.makeText(ViewPointActivity.this, getString(R.string.not_sport_imoje), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        mViewPointPresenter.sendCommitInfo(mCommitId, mViewPointReplyEt.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void setPresenter(IViewPointPresenter presenter) {
        mViewPointPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own header clicks first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_icon: //右上角按钮的点击事件
                // A second tap on the icon closes the open popup and restores full window alpha
                // instead of opening another.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                    return;
                }
                // The popup is rebuilt on each opening so it reflects the current mType. Example:
                // on a 1080x1920 display it is 345x288, shown with x offset -(345 / 1.5) = -230
                // and y offset 288 / 9 = 32.
                initmPopupWindowView(mType);
                mPopupWindow.showAsDropDown(v, -(int) (mScreenWidth / 1.5), mScreenHeigh / 9);
                //添加边框阴影的方式
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the window to 40% while the popup is open; the popup's dismiss listener
                // sets it back to 1.0.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                break;
            case R.id.mDeleteLinearLayout: //删除的点击事件
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                confirmDeleteDialog();
                break;
            case R.id.mReprtLinearLayout: //举报的点击事件
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Reporting needs the author id from the head info; the viewpoint id goes as
                // evaluationId with report type 1.
                if (TextUtils.isEmpty(mStudentId)) {
                    return;
                }
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("evaluationId", mCommitId);
                intent.putExtra("studentId", mStudentId);
                intent.putExtra("reportType", 1);
                startActivity(intent);
                break;
            case R.id.mShareLinearLayout: //分享的点击事件
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Example: id "42" shares the page at Urls.H5_ROOT + "details-idea.html?id=42".
                UmShareUtil.shareUsingUmeng(this, "观点详情", mContent, Urls.H5_ROOT + "details-idea.html" + "?id=" + mCommitId, "");
                break;
            case R.id.mHeadImageInfoLinearLayout: //头像的点击事件
                if (mIsAnonymity == 1) {
                    return;
                }
                Bundle bundle;
                //身份 教师1，学生2
                switch (mStudentRole) {
                    case 1://是老师
                        if (TextUtils.isEmpty(mStudentId)) {
                            return;
                        }
                        //拼装数据，然后绑定跳转
                        bundle = new Bundle();
                        bundle.putString("teacherId", mStudentId);
                        gotoActivity(TeacherDetailInfoActivity.class, bundle);
                        break;
                    case 2://是学生
                        if (TextUtils.isEmpty(mStudentId)) {
                            return;
                        }
                        //拼装数据，然后绑定跳转
                        bundle = new Bundle();
                        bundle.putString("studentId", mStudentId);
                        gotoActivity(SuperScholarDetailActivity.class, bundle);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.mLikeLinearLayout: //点赞的点击事件
                // A like is sent as type 0 and an unlike as type 1; both are refused once either
                // vote exists.
                if (mHasCommit) {
                    Toast.makeText(ViewPointActivity.this, getString(R.string.community_commit_alread_commit), Toast.LENGTH_SHORT).show();
                    return;
                }
                mViewPointPresenter.sendLikeOrUnLike(mCommitId, 0);
                break;
            case R.id.mUnLikeLinearLayout: //点踩的点击事件
                if (mHasCommit) {
                    Toast.makeText(ViewPointActivity.this, getString(R.string.community_commit_alread_commit), Toast.LENGTH_SHORT).show();
                    return;
                }
                mViewPointPresenter.sendLikeOrUnLike(mCommitId, 1);
                break;
            case R.id.viewpoint_reply_et://编辑框的点击事件
                // Tapping the reply box closes the face grid and resets the button icon, leaving
                // the keyboard to open.
                mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                mGvFace.setVisibility(View.GONE);
                break;
            case R.id.viewpoint_reply_expression_iv://表情按钮的点击事件
                //根据表情框当前的状态来更换表情按钮的图片，显示键盘还是表情框
                if (mGvFace.getVisibility() == View.VISIBLE) {
                    mGvFace.setVisibility(View.GONE);
                    imm.showSoftInput(mViewPointReplyEt, 0);
                    mConsultationReplyExpressionIv.setImageResource(R.mipmap.consultation_reply_expression);
                } else {
                    //隐藏软键盘
                    hideEditTextSoftInput(mViewPointReplyEt);
                    mGvFace.setVisibility(View.VISIBLE);
                    mConsultationReplyExpressionIv.setImageResource(R.drawable.keyboard_icon);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 响应返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a launch from the splash screen changes back; it opens MainActivity, finishes and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && "splashActivity".equals(mRedirectSource)) {
            startActivity(new Intent(ViewPointActivity.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出删除界面，点击确定删除后的数据
     */
    public void confirmDeleteDialog() {
        // The first call builds the dialog and wires both buttons; later calls only show it again.
        if (deleteDialog == null) {
            deleteDialog = new CommenUseAlertDialog(this);
            deleteDialog.getTitleTextView().setText(getString(R.string.community_commit_delete_viewpoint));
            //设置title不显示
            deleteDialog.getTitleTextView().setVisibility(View.GONE);
            deleteDialog.setContentTextView(getString(R.string.community_commit_delete_viewpoint));
            deleteDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            deleteDialog.getContentTextView().setVisibility(View.VISIBLE);
            deleteDialog.setTwoBtnText(R.string.cancel, R.string.setting_confirm);
            //取消按钮的点击事件
            deleteDialog.getmNegativeButton().setOnClickListener((v) -> deleteDialog.dismiss());
            //确定按钮的点击事件
            deleteDialog.getmPositiveButton().setOnClickListener((v) -> {
                //删除网络请求
                mViewPointPresenter.deleteCommitListItem(-1, mCommitId, "");
                deleteDialog.dismiss();
            });
        } else {
            deleteDialog.show();
        }

    }

    //隐藏第一个框的输入法
    private void hideEditTextSoftInput(EditText mEditText) {
        // Hides the keyboard attached to the given view's window with no extra flags.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                0);
    }

    @Override
    public void showLoading() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        LoadingProgressDialog.cancelLoadingDialog();
    }

    @Override
    public void showEmptyView() {
        mNormalLayout.setVisibility(View.VISIBLE);
        mHasDataLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        mNormalLayout.setVisibility(View.GONE);
        mHasDataLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        // Empty or null messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            toastShow(msg);
        }
    }

    @Override
    public void showViewPointInfo(ViewPointHeadInfoBean viewPointHeadInfoBean) {

        mViewPointHeadInfoBean = viewPointHeadInfoBean;
        // Kept for the avatar click rule in onClick.
        mIsAnonymity = viewPointHeadInfoBean.getIsAnonymity();
        //展示内部的数据
        if (viewPointHeadInfoBean.getIsAnonymity() == 0) {
            mAuthor.setText(viewPointHeadInfoBean.getStudentNickName());
            if (TextUtils.isEmpty(viewPointHeadInfoBean.getStudentHeadImage())) {
                Picasso.with(this).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(mRoundHeadImage);
            } else {
                Picasso.with(this).load(viewPointHeadInfoBean.getStudentHeadImage()).placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(mRoundHeadImage);
            }
        } else {
            if (!TextUtils.isEmpty(mCurrentUseId) && mCurrentUseId.equals(viewPointHeadInfoBean.getStudentId())) {//如果是自己，则显示原先的数据
                mAuthor.setText(viewPointHeadInfoBean.getStudentNickName());
                if (TextUtils.isEmpty(viewPointHeadInfoBean.getStudentHeadImage())) {
                    Picasso.with(this).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(mRoundHeadImage);
                } else {
                    Picasso.with(this).load(viewPointHeadInfoBean.getStudentHeadImage()).placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(mRoundHeadImage);
                }
            } else {
                mAuthor.setText(getString(R.string.community_commit_anonymous));
                Picasso.with(this).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(mRoundHeadImage);
            }
        }
        String createTime = viewPointHeadInfoBean.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            // createTime must match "yyyy-MM-dd HH:mm:ss"; the gap to the server clock goes with
            // the parsed date to DateUtils.changeTimePoint, which writes mDispatchTime. Example: a
            // post 5 minutes old gives 300000 ms. A parse failure leaves the label unchanged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date parse = simpleDateFormat.parse(createTime);
                DateUtils.changeTimePoint(DateUtils.getRemoteServerTimeMillis() - parse.getTime(), mDispatchTime, parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mContent = viewPointHeadInfoBean.getCommentContent();
        mArticleContent.setText(viewPointHeadInfoBean.getCommentContent());
        // A null or empty picture list hides the strip.
        if (viewPointHeadInfoBean.getPicUrl() != null && viewPointHeadInfoBean.getPicUrl().size() > 0) {
            mPicturesList = viewPointHeadInfoBean.getPicUrl();
            mHorizontalRecyclerViewPictures.setVisibility(View.VISIBLE);
        } else {
            mHorizontalRecyclerViewPictures.setVisibility(View.GONE);
        }
        mViewPointPicturesRecycleViewAdapter.setPicturesList(mPicturesList);
        mCommentNumber.setText(getString(R.string.active_detail_commentNumber, "" + viewPointHeadInfoBean.getCommentNum()));
        mLikeText.setText("" + viewPointHeadInfoBean.getLikedNum());
        mUnLikeText.setText("" + viewPointHeadInfoBean.getUnLikedNum());
        // Each flag equal to 1 picks the chosen icon; any other value picks the default one.
        if (viewPointHeadInfoBean.getHasLike() == 1) {
            mLikeImage.setImageResource(R.mipmap.like_click);
        } else {
            mLikeImage.setImageResource(R.mipmap.topic_like_default);
        }
        if (viewPointHeadInfoBean.getHasUnLike() == 1) {
            mUnLikeImage.setImageResource(R.mipmap.unlike_default);
        } else {
            mUnLikeImage.setImageResource(R.mipmap.topic_unlike_default);
        }
        // Either vote already cast blocks both buttons.
        if (viewPointHeadInfoBean.getHasLike() == 1 || viewPointHeadInfoBean.getHasUnLike() == 1) {
            mHasCommit = true;
        } else {
            mHasCommit = false;
        }
        mStudentRole = viewPointHeadInfoBean.getStudentRole();
        mStudentId = viewPointHeadInfoBean.getStudentId();
        // Compared with the current user id fetched now, not the mCurrentUseId stored at creation.
        if (UserManager.getInstance().getCurrentUserId().equals(viewPointHeadInfoBean.getStudentId())) {
            mType = 1;//1是本人的
        } else {
            mType = 2;//2是其他用户的
        }


    }

    @Override
    public boolean showErrorDialog(int code) {
        // The base class decides whether the code is a system error and shows its dialog; its
        // answer is returned unchanged.
        return isSysErrorAndShowDialog(code);
    }

    @Override
    public void hideInputManger() {
        hideEditTextSoftInput(mViewPointReplyEt);
    }

    @Override
    public void setEditTextEmpty() {
        mViewPointReplyEt.setText("");
    }

    @Override
    public void finishiActivity() {
        // Reports RESULT_OK to the starting activity, then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void viewDeleteClickListener(int position, ActiveListBean.CommentListBean mCommentListBean) {
        // A comment row's delete passes its list position, comment id and comment object id.
        mViewPointPresenter.deleteCommitListItem(position, mCommentListBean.getId(), mCommentListBean.getCommentObjectId());
    }

    @Override
    public void viewReportClickListener(int position, ActiveListBean.CommentListBean mCommentListBean) {
        // Reporting a comment row hands the whole comment bean to the presenter.
        mViewPointPresenter.saveItemReport(mCommentListBean);
    }

    /**
     * Builds a new popup view and PopupWindow on every call, replacing mPopupWindow and resetting
     * the size fields used by onClick.
     */
    private void initmPopupWindowView(int type) {

        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(
                R.layout.popwindow_show_and_delete_and_report, null, false);
        // 获取屏幕和PopupWindow的width和height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = (int) (metrics.widthPixels * 0.32);
        mScreenHeigh = (int) (metrics.heightPixels * 0.15);
        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(customView, mScreenWidth, mScreenHeigh);
        // 设置背景图片，不能在布局中设置，要通过代码来设置
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.view_point_popwindow_bg));
        // 控制popupwindow点击屏幕其他地方消失
        mPopupWindow.setOutsideTouchable(true);

        //监听该popupwindow的消失事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //去掉阴影效果
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        LinearLayout deleteLayout = (LinearLayout) customView.findViewById(R.id.mDeleteLinearLayout);
        LinearLayout reportLayout = (LinearLayout) customView.findViewById(R.id.mReprtLinearLayout);
        LinearLayout shareLayout = (LinearLayout) customView.findViewById(R.id.mShareLinearLayout);
        deleteLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // The author sees delete without report, others see report without delete; share is always
        // visible.
        if (mType == 1) {
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            deleteLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Waits 1000 ms, then either requests page mPageNo or, when it is past totalPage (say page
        // 4 of 3), toasts that there is no more data.
        mViewPointPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // totalPage is the value last passed to setTotalPage. mPageNo is the next page to
                // ask for, as setPageNo last stored it; nothing here advances it.
                if (mPageNo <= totalPage) {
                    // 通过异步的方式取数据
                    mViewPointPresenter.getCommitListData(mCommitId, sPageSize, mPageNo);
                } else {//没有更多数据
                    toastShow(getString(R.string.topic_detail_not_more_data));
                }
                // Runs in both branches so the footer never stays in its loading state.
                mViewPointPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void setTotalCommentNum(int mTotalCommentNum) {
        // Stored only for the presenter, which reads it back through getTotalCommentNum.
        this.mTotalCommentNum = mTotalCommentNum;
    }

    @Override
    public int getTotalCommentNum() {
        return mTotalCommentNum;
    }

    @Override
    public void setPageNo(int mPageNo) {
        // The presenter sets the next page to fetch after each reply.
        this.mPageNo = mPageNo;
    }

    @Override
    public int getPageNo() {
        return mPageNo;
    }

    @Override
    public int getPageSize() {
        return sPageSize;
    }

    @Override
    public void setTotalPage(int totlePage) {
        // Read by onFooterRefresh to decide whether another page exists.
        this.totalPage = totlePage;
    }

    @Override
    public ActiveDetailDataAdapter getAdapter() {
        // Lets the presenter add, remove or refresh comment rows.
        return mActiveDetailDataAdapter;
    }

    @Override
    public String getCommitId() {
        return mCommitId;
    }

    @Override
    public void setCommentNumberText(int num) {
        // Keeps the bean in step with the shown count once showViewPointInfo has set it (the
        // list reply may come first).
        if (mViewPointHeadInfoBean != null) {
            mViewPointHeadInfoBean.setCommentNum(num);
        }
        // Example: num 12 formats the comment label with the argument "12".
        mCommentNumber.setText(getString(R.string.active_detail_commentNumber, "" + num));
    }

    @Override
    public void setResultInfo() {
        // Unlike finishiActivity, marks RESULT_OK without closing the screen.
        setResult(RESULT_OK);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public ViewPointHeadInfoBean getViewPointHeadInfoBean() {
        // May be null until showViewPointInfo has run.
        return mViewPointHeadInfoBean;
    }

    @Override
    public ImageView getLikeImageView() {
        // This and the next three getters give the presenter the head-view widgets so it can
        // update icons and counts after a vote.
        return mLikeImage;
    }

    @Override
    public ImageView getUnLikeImageView() {
        return mUnLikeImage;
    }

    @Override
    public TextView getLikeTextView() {
        return mLikeText;
    }

    @Override
    public TextView getUnLikeTextView() {
        return mUnLikeText;
    }

    @Override
    public void setHasCommit(boolean hasCommit) {
        // Lets the presenter block further votes once one succeeds.
        mHasCommit = hasCommit;
    }


}
