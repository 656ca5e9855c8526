/*
 * Shows one community topic: a header with the publisher, the text and the pictures, then a paged
 * list of comments, with a bottom bar for replying, liking, collecting, following and sharing.
 * onCreate reads the topic id from the intent, puts the header view inside the ListView and sends
 * two independent requests: the topic detail, which goes to setUiData, and the comment list, which
 * is appended to the adapter. Click handlers and network callbacks share the flag fields
 * (mIsLiked, mIsCollect, mIsAlreadConcern, mCurrentType, mPageNo). Each flag decides the next
 * request and is updated from its result. Footer pulls, returning activities and an event-bus
 * message either advance the paging or reset it and request the list again.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.RoundImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.eventbus.EventBusUtil;
import net.ralrivel.wepass.function.commodity.widget.CustomGridView;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.talkaboutthought.TalkAboutThoughtActivity;
import net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * Serves as the click listener for the header and bottom-bar views, and as the footer-refresh
 * listener that drives comment paging.
 */
public class TopicDetailActivity extends MainframeActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout mHeadImageInfoLinearLayout;
	private RoundImageView headiconRoundedImageView;
	private TextView mTopicHeadViewTitle, mAuthor, alreadyAttentionTv;
	private TextView mShowLimitTextview;

	private CustomGridView mHorizontalListViewPictures;
	/**
	 * Holds at most the first three picture urls for the collapsed header. When the topic has
	 * three or fewer pictures, setUiData makes this the same list object as mPicturesList.
	 */
	private List<String> mPartPicturesList = new ArrayList<String>();
	/**
	 * All picture urls of the current topic, cleared and refilled on every detail load.
	 */
	private List<String> mPicturesList = new ArrayList<String>();
	private ImageView mTakeUpOrDownCheck;
	private TextView mTakeText;
	private RadioButton mShowAllRadioButton, mShowPartRadioButton;

	private InputMethodManager imm;

	/**
	 * Toggled by the expand row. It starts false, so the first tap expands.
	 */
	private boolean isSHowAll;
	private boolean mIsAlreadConcern = false;
	private PromptToast mPromptToast;
	/**
	 * Page size for mode 1 only. Mode 2 always asks for five items on page 1.
	 */
	private static final int sPageSize = 20;
	/**
	 * Next page to request. It grows only when a non-empty page arrives and is reset to 1 on a
	 * mode switch or a forced reload.
	 */
	private int mPageNo = 1;
	/**
	 * Passed straight to getTopicDetailList: 1 asks for the paged list, 2 asks with type=2. The
	 * radio buttons switch between them.
	 */
	private int mCurrentType = 1;
	private View noDataView;
	//话题Id
	private String mTopicId;
	private String mTeacherId;
	private TopicDetailDataAdapter mTopicDetailDataAdapter;
	/**
	 * Request codes matched in onActivityResult to decide what to reload.
	 */
	private static final int START_ACTIVITY_TALK_ABOUT = 1001;
	private static final int ACTIVITY_REQUEST = 1002;
	private static final int ACTIVITY_TEACHER_DETAIL = 1003;
	/**
	 * Read once when the instance is created and used only in the share url. The other requests
	 * ask UserManager again each time.
	 */
	private String mCurrentUseId = UserManager.getInstance().getCurrentUserId();
	/**
	 * 0 or 1 from the detail, then updated after a collect or uncollect succeeds. onClick uses it
	 * to pick which of the two requests to send.
	 */
	private int mIsCollect;
	private String mTopicTitleInfo = "";
	/**
	 * 1 once the topic is liked, from the detail or after praise succeeds. Any other value lets a
	 * like be sent.
	 */
	private int mIsLiked;
	/**
	 * Topic content with paragraph tags removed, reused as the share description. It stays null
	 * until a detail with non-empty content arrives.
	 */
	private String replaceAll;
	private CommenUseAlertDialog mAlertDialog;
	private TopicDetailtImagesAdapter mTopicDetailtImagesAdapter;
	@BindView(R.id.mToipcDetailPullToRefreshView)
	protected PullToRefreshView mToipcDetailPullToRefreshView;
	@BindView(R.id.consultation_reply_et)
	protected TextView mConsultationReplyEt;
	@BindView(R.id.consultation_reply_expression_iv)
	protected ImageView mConsultationReplyExpressionIv;
	@BindView(R.id.consultation_reply_collect_iv)
	protected ImageView mConsultationReplyCollectIv;
	@BindView(R.id.consultation_reply_thumbs_iv)
	protected ImageView mConsultationReplyThumbsIv;
	@BindView(R.id.consultation_reply_thumbs_num_tv)
	protected TextView mConsultationReplyThumbsNumTv;
	@BindView(R.id.mEditRelativeLayout)
	protected RelativeLayout mEditRelativeLayout;
	@BindView(R.id.mTopicDataList)
	protected ListView mTopicDataList;
	@BindView(R.id.consultation_reply_parent_ll)
	protected LinearLayout consultationReplyParentLl;

	@BindView(R.id.gv_face)
	protected GridView mGvFace;
	private LinearLayout mGradientLinearLayout;
	private int mTextViewHeight;
	/**
	 * Set true by the pre-draw measurement when the text is too tall. Nothing shown here sets it
	 * back to false.
	 */
	private boolean mTextViewIsEnd = false;
	private int mShowLimitTextviewLineCount;
	private LinearLayout mTopicDetailTakeCheckLinearLayout;
	/**
	 * A value of 1 makes the avatar and the info row open the teacher detail page.
	 */
	private int mPublisherType;
	private ImageView mTitleRightImage;
	private LinearLayout mLayoutHeaderRightButton;
	private String mTopicImage;
	/**
	 * The value "splashActivity" makes both back paths start MainActivity before finishing.
	 */
	private String mRedirectSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		ButterKnife.bind(this);
		EventBusUtil.register(this);
		setHeaderTitle(getString(R.string.topic_detail_title));
		// Custom right header that keeps only the share icon. Its text view is hidden, and a click
		// on the icon goes to onClick as iv_icon.
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_text_right_and_image_left_layout, null);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);
		mTitleRightImage = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		mTitleRightImage.setImageResource(R.mipmap.topic_detail_shell_icon);
		mTitleRightImage.setOnClickListener(this);
		TextView textView = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		textView.setVisibility(View.GONE);
		Bundle bundle = this.getIntent().getExtras();
		//获取传递过来的话题id
		if (null != bundle) {
			// Defaults to an empty string when the extra is absent, so later requests send ""
			// rather than null as the id.
			mTopicId = bundle.getString("topicId", "");
			LogUtil.i("mTopicId", "mTopicId ==  " + mTopicId);
			mTopicImage = bundle.getString("topicImage", "");
		}
		mRedirectSource = getIntent().getStringExtra("redirectSource");
		// Same routing as onKeyDown: from the splash flow, open MainActivity first; in every case,
		// finish.
		mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("splashActivity".equals(mRedirectSource)) {
					Intent i = new Intent(TopicDetailActivity.this, MainActivity.class);
					startActivity(i);
				}
				finish();
			}
		});
		View topicHeadView = View.inflate(this, R.layout.topic_head_view, null);
		headiconRoundedImageView = (RoundImageView) topicHeadView.findViewById(R.id.headicon_RoundedImageView);
		headiconRoundedImageView.setOnClickListener(this);
		mTopicHeadViewTitle = (TextView) topicHeadView.findViewById(R.id.mTopicHeadViewTitle);
		mAuthor = (TextView) topicHeadView.findViewById(R.id.mAuthor);
		mHeadImageInfoLinearLayout = (LinearLayout) topicHeadView.findViewById(R.id.mHeadImageInfoLinearLayout);
		alreadyAttentionTv = (TextView) topicHeadView.findViewById(R.id.already_attention_tv);
		mHeadImageInfoLinearLayout.setOnClickListener(this);
		alreadyAttentionTv.setOnClickListener(this);
		mShowLimitTextview = (TextView) topicHeadView.findViewById(R.id.mShowLimitTextview);

		mHorizontalListViewPictures = (CustomGridView) topicHeadView.findViewById(R.id.mHorizontalListViewPictures);
		mTakeUpOrDownCheck = (ImageView) topicHeadView.findViewById(R.id.mTakeUpOrDownCheck);
		mTakeText = (TextView) topicHeadView.findViewById(R.id.mTakeText);
		mShowAllRadioButton = (RadioButton) topicHeadView.findViewById(R.id.mShowAllRadioButton);
		mShowPartRadioButton = (RadioButton) topicHeadView.findViewById(R.id.mShowPartRadioButton);
		mGradientLinearLayout = (LinearLayout) topicHeadView.findViewById(R.id.mGradientLinearLayout);
		mShowPartRadioButton.setOnClickListener(this);
		mShowAllRadioButton.setOnClickListener(this);
		mConsultationReplyCollectIv.setOnClickListener(this);
		mPromptToast = new PromptToast(this);
		mConsultationReplyThumbsIv.setOnClickListener(this);
		mConsultationReplyExpressionIv.setOnClickListener(this);
		mEditRelativeLayout.setOnClickListener(this);
		mEditRelativeLayout.setClickable(true);
		mConsultationReplyEt.setEnabled(true);
		mConsultationReplyEt.setOnClickListener(this);
		// The container takes focus before its children, so a tap lands on the container's click
		// handler. Both the container and the reply field open TalkAboutThoughtActivity instead of
		// editing in place.
		mEditRelativeLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		noDataView = View.inflate(this, R.layout.no_data_layout, null);
		mToipcDetailPullToRefreshView.setOnFooterRefreshListener(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mTopicDetailTakeCheckLinearLayout = (LinearLayout) topicHeadView.findViewById(R.id.mTopicDetailTakeCheckLinearLayout);
		mTopicDataList.addHeaderView(topicHeadView);
		mTopicDetailTakeCheckLinearLayout.setOnClickListener(this);
		// Starts with no data. getTopicDetailList appends each page through appendDataList.
		mTopicDetailDataAdapter = new TopicDetailDataAdapter(this, null, this);
		mTopicDataList.setAdapter(mTopicDetailDataAdapter);
		// The two requests run in parallel. Each shows the loading dialog and cancels it in its
		// own callback.
		getTopicDetailInfo();
		getTopicDetailList(mCurrentType);

	}

	@Override
	protected void onDestroy() {
		EventBusUtil.unregister(this);
		super.onDestroy();
	}

	/**
	 * Fills the header and the bottom bar from a detail response. It runs on each detail load,
	 * including the reload after the teacher page returns.
	 */
	private void setUiData(TopicDetailInfoBean topicDetailInfoBean) {
		// An empty photo url loads the default avatar drawable, which is also the placeholder and
		// the error image.
		if (TextUtils.isEmpty(topicDetailInfoBean.getPhotoUrl())) {
			Picasso.with(TopicDetailActivity.this).load(R.drawable.user_ava).placeholder(R.drawable.user_ava)
					.error(R.drawable.user_ava).into(headiconRoundedImageView);
		} else {
			Picasso.with(TopicDetailActivity.this).load(topicDetailInfoBean.getPhotoUrl()).placeholder(R.drawable.user_ava)
					.error(R.drawable.user_ava).into(headiconRoundedImageView);
		}
		mPublisherType = topicDetailInfoBean.getPublisherType();
		mTopicTitleInfo = topicDetailInfoBean.getTitle();
		mTopicHeadViewTitle.setText(topicDetailInfoBean.getTitle());
		mAuthor.setText(topicDetailInfoBean.getNickName());
		String content = topicDetailInfoBean.getContent();
		if (TextUtils.isEmpty(content)) {
			mShowLimitTextview.setText("");
		} else {
			// Only paragraph tags are stripped. Any other markup in the content is shown as plain
			// text.
			replaceAll = content.replaceAll("<p>", "").replaceAll("</p>", "");
			mShowLimitTextview.setText(replaceAll);
		}

		// 重新加载详情时先清空旧图片
		mPicturesList.clear();
		// A fresh list is needed: after an earlier load with three or fewer pictures this field
		// pointed at mPicturesList itself, and adding to it would write into the full list.
		mPartPicturesList = new ArrayList<String>();
		List<String> picUrlList = topicDetailInfoBean.getPicUrl();
		if (picUrlList != null) {
			mPicturesList.addAll(picUrlList);
			// For example, five urls put urls 0 to 2 in the part list. Two urls make the part list
			// the same object as the full list.
			if (mPicturesList.size() > 3) {
				for (int i = 0; i < 3; i++) {
					mPartPicturesList.add(mPicturesList.get(i));
				}
			} else {
				mPartPicturesList = mPicturesList;
			}

		}
		// The image adapter always starts with the collapsed list. The expand row swaps in the
		// full list later.
		mTopicDetailtImagesAdapter = new TopicDetailtImagesAdapter(mPartPicturesList, true, this);
		mHorizontalListViewPictures.setAdapter(mTopicDetailtImagesAdapter);

		// Line count and height are only known after layout, so they are read in a pre-draw pass.
		// The listener removes itself, so it measures once per setUiData call. Returning false
		// cancels this frame's draw so the changed limits show on the next one.
		mShowLimitTextview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mShowLimitTextview.getViewTreeObserver().removeOnPreDrawListener(this);
				//获取控件的宽高
				mShowLimitTextviewLineCount = mShowLimitTextview.getLineCount();
				int height = mShowLimitTextview.getMeasuredHeight();
				int width = mShowLimitTextview.getMeasuredWidth();
				LogUtil.i("mShowLimitTextview", "mShowLimitTextview 行数 为: " + mShowLimitTextviewLineCount);
				LogUtil.i("mShowLimitTextview", "mShowLimitTextview  的height 为: " + height);
				LogUtil.i("mShowLimitTextview", "mShowLimitTextview 的width 为: " + width);
				// The threshold is 250 measured pixels. A 300-pixel body is cut to four lines with
				// an ellipsis and shows the gradient and the expand row; a 200-pixel body is left
				// whole.
				if (height > 250) {
					mShowLimitTextview.setMaxLines(4);
					mShowLimitTextview.setEllipsize(TextUtils.TruncateAt.END);
					mGradientLinearLayout.setVisibility(View.VISIBLE);
					mTextViewIsEnd = true;
					mTopicDetailTakeCheckLinearLayout.setVisibility(View.VISIBLE);
					LogUtil.i("mTextViewIsEnd", "测量 height 后mTextViewIsEnd  is  " + mTextViewIsEnd);
				}
				// The expand row is hidden only when the text was not cut and there are three or
				// fewer pictures. With four or more pictures the row stays visible so the rest can
				// be shown.
				if (!mTextViewIsEnd&&mPicturesList.size()<4) {
					mTopicDetailTakeCheckLinearLayout.setVisibility(View.GONE);
					mGradientLinearLayout.setVisibility(View.GONE);
				}
				// Pictures are clickable only while the gradient overlay is hidden.
				mTopicDetailtImagesAdapter.setClickAble(mGradientLinearLayout.getVisibility() == View.VISIBLE ? false : true);
				mTopicDetailtImagesAdapter.notifyDataSetChanged();
				return false;
			}
		});

		LogUtil.i("mTextViewIsEnd", "mTextViewIsEnd  is  " + mTextViewIsEnd);

		// The count is stored as text. praise later parses this text and adds one to it.
		mConsultationReplyThumbsNumTv.setText("" + topicDetailInfoBean.getLikedNum());
		mTeacherId = topicDetailInfoBean.getPublisherId();
		// Any non-zero concern status counts as already following.
		mIsAlreadConcern = topicDetailInfoBean.getConcernStatus() == 0 ? false : true;
		if (mIsAlreadConcern) {
			alreadyAttentionTv.setText(getResources().getString(R.string.already_follow));
		} else {
			alreadyAttentionTv.setText(getResources().getString(R.string.add_follow));
		}

		mIsCollect = topicDetailInfoBean.getCollectStatus();
		// A collect status other than 0 or 1 leaves the icon unchanged, and onClick then sends
		// neither the collect nor the uncollect request.
		switch (mIsCollect) {
			case 0:
				mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_cancel_collect);
				break;
			case 1:
				mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_reply_collect);
				break;
		}
		mIsLiked = topicDetailInfoBean.getIsLiked();
		if (mIsLiked == 1) {
			mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_blue);
		} else {
			mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_white);
		}
	}

	@Override
	public void onClick(View view) {
		// The base handler runs first for every click, then this switch handles this screen's own
		// ids.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.headicon_RoundedImageView:
			case R.id.mHeadImageInfoLinearLayout:
				// Only publisher type 1 with a known id opens the teacher page. Its OK result
				// reloads the detail so the follow state is refreshed.
				if (mPublisherType == 1) {
					if (TextUtils.isEmpty(mTeacherId)) return;
					Bundle bundle = new Bundle();
					bundle.putString("teacherId", mTeacherId);
					gotoActivityForResult(TeacherDetailInfoActivity.class, bundle, ACTIVITY_TEACHER_DETAIL);
				}
				break;
			case R.id.mTopicDetailTakeCheckLinearLayout:
				// Expanding allows up to 100 lines at wrap_content height and shows every picture.
				// Collapsing returns to four lines with an ellipsis and the first three pictures.
				isSHowAll = !isSHowAll;
				if (isSHowAll) {
					mTakeUpOrDownCheck.setImageResource(R.mipmap.topic_detail_pack_up);
					mTakeText.setText(getString(R.string.topic_detail_take_up));
					mShowLimitTextview.setVisibility(View.VISIBLE);
					// 展开隐藏渐变
					mGradientLinearLayout.setVisibility(View.GONE);
					// 展开改变背景颜色
					mGradientLinearLayout.setBackgroundResource(R.drawable.topic_detail_gradual);
					// 展开移除行数限制
					mShowLimitTextview.setMaxLines(100);
					// 展开 修改高度
					ViewGroup.LayoutParams linearParams = mShowLimitTextview.getLayoutParams();
					linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mShowLimitTextview.setLayoutParams(linearParams);
					/**
					 * 展开点击图片
					 */
					try {
						mTopicDetailtImagesAdapter.setPathList(mPicturesList);
						mTopicDetailtImagesAdapter.setClickAble(mGradientLinearLayout.getVisibility() == View.VISIBLE ? false : true);
						mTopicDetailtImagesAdapter.notifyDataSetChanged();
					} catch (NullPointerException e) {
						LogUtil.e("mPicturesList", " mPicturesList  is null");
					}
				} else {
					mTakeUpOrDownCheck.setImageResource(R.mipmap.light_touch_icon);
					mTakeText.setText(getString(R.string.topic_detail_look_all));
					mShowLimitTextview.setVisibility(View.VISIBLE);
					// 收起显示渐变
					mGradientLinearLayout.setVisibility(View.VISIBLE);
					// 收起改变背景颜色
					mGradientLinearLayout.setBackgroundResource(R.drawable.topic_detail_gradual);
					// 行数限制
					mShowLimitTextview.setMaxLines(4);
					mShowLimitTextview.setEllipsize(TextUtils.TruncateAt.END);
					try {
						// 点击图片
						mTopicDetailtImagesAdapter.setPathList(mPartPicturesList);
						mTopicDetailtImagesAdapter.setClickAble(mGradientLinearLayout.getVisibility() == View.VISIBLE ? false : true);
						mTopicDetailtImagesAdapter.notifyDataSetChanged();
					} catch (NullPointerException e) {
						LogUtil.e("mPartPicturesList", " mPartPicturesList  is null");
					}
				}
				break;
			case R.id.mShowAllRadioButton:
				// Tapping the mode that is already active does nothing. Otherwise the page is
				// reset, the list is cleared and page 1 is requested.
				if (mCurrentType == 1) {
					return;
				}
				mPageNo = 1;
				mCurrentType = 1;
				mShowAllRadioButton.setBackgroundResource(R.mipmap.topic_detail_selectd);
				mShowPartRadioButton.setBackgroundResource(R.color.white);
				mShowAllRadioButton.setTextColor(getResources().getColor(R.color.main_color));
				mShowPartRadioButton.setTextColor(getResources().getColor(R.color.common_text_color_999));
				mTopicDetailDataAdapter.clearAdapter();
				getTopicDetailList(mCurrentType);
				break;
			case R.id.mShowPartRadioButton:
				// Same switch for mode 2, whose request always asks for page 1 with five items.
				if (mCurrentType == 2) {
					return;
				}
				mPageNo = 1;
				mCurrentType = 2;
				mShowPartRadioButton.setBackgroundResource(R.mipmap.topic_detail_selectd);
				mShowAllRadioButton.setBackgroundResource(R.color.white);
				mShowAllRadioButton.setTextColor(getResources().getColor(R.color.common_text_color_999));
				mShowPartRadioButton.setTextColor(getResources().getColor(R.color.main_color));
				mTopicDetailDataAdapter.clearAdapter();
				getTopicDetailList(mCurrentType);
				break;

			case R.id.already_attention_tv:
				// From this button the only request is follow(1). When already following, it only
				// shows a toast.
				if (mIsAlreadConcern) {
					mPromptToast.show(getString(R.string.alread_follow));
				} else {
					follow(1);
				}
				break;
			case R.id.consultation_reply_thumbs_iv:
				// Likes cannot be undone here. An already-liked topic only shows a toast.
				if (mIsLiked == 1) {
					mPromptToast.show(getString(R.string.alread_fabulous));
					return;
				}
				praise();
				break;
			case R.id.consultation_reply_collect_iv:
				// 0  未收藏  1 收藏
				if (mIsCollect == 1) {
					// The request is chosen from the current state and is sent only for states 0
					// and 1.
					unCollection();
				} else if (mIsCollect == 0) {
					collection();
				}
				break;
			// All three reply controls open the comment editor with the topic id.
			case R.id.consultation_reply_et:
			case R.id.mEditRelativeLayout:
			case R.id.consultation_reply_expression_iv:
				Bundle bundle1 = new Bundle();
				bundle1.putString("topicId", mTopicId);
				gotoActivityForResult(TalkAboutThoughtActivity.class, bundle1, START_ACTIVITY_TALK_ABOUT);
				break;
			case R.id.iv_icon:
				// Builds the share link from the H5 root. For topic 12 and user 34 the query is
				// details-topic.html?id=12&studentId=34.
				StringBuilder builder = new StringBuilder();
				builder.append(Urls.H5_ROOT).append("details-topic.html?").append("id=")
						.append(mTopicId).append("&").append("studentId=")
						.append(mCurrentUseId);
				// With no topic image, an empty string is passed as the share image.
				if (TextUtils.isEmpty(mTopicImage)) {
					UmShareUtil.shareUsingUmeng(this, mTopicTitleInfo, replaceAll, builder.toString(), "");
				}else {
					UmShareUtil.shareUsingUmeng(this, mTopicTitleInfo, replaceAll, builder.toString(), mTopicImage);
				}

				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a launch from the splash flow changes back behaviour. Every other key, and back in
		// any other case, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("splashActivity".equals(mRedirectSource)) {
				Intent i = new Intent(TopicDetailActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the unfollow confirmation once and reuses it. Cancel only dismisses it; confirm
	 * dismisses it and sends follow(2).
	 */
	private void showAlertDialog() {
		if (mAlertDialog == null) {
			mAlertDialog = new CommenUseAlertDialog(this);
			mAlertDialog.setTitleTextViewAttr(this);
			mAlertDialog.setTitleTextViewGone();
			mAlertDialog.getContentTextView().setVisibility(View.GONE);
			mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
			mAlertDialog.setAloneContentTextView(R.string.topic_detail_cancle_concern_dialog_title);
			mAlertDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
			mAlertDialog.getmNegativeButton().setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
			mAlertDialog.setTwoBtnText(R.string.setting_cancel, R.string.setting_confirm);
			mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mAlertDialog.dismiss();
				}
			});
			mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mAlertDialog.dismiss();
					follow(2);
				}
			});
		} else {
			mAlertDialog.show();
		}
	}

	/**
	 * 关注/取消关注
	 * 1关注 2取消关注
	 */
	private void follow(final int concernType) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
		};
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("teacherId", mTeacherId);
		paramsMapper.put("isTopic", "1");
		paramsMapper.put("topicId", mTopicId);
		paramsMapper.put("concernType", concernType + "");
		WepassHttpUtil.sendAsyncPostRequest("education.concern.update", paramsMapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> responseHeaders, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(message.code)) {
					return;
				}
				// The outcome is judged by the state before the request, not by concernType. A
				// success while following switches the label to "add follow", otherwise to
				// "already followed".
				if (mIsAlreadConcern) {
					if ((Boolean) ((Map<String, Boolean>) obj).get("success")) {
						alreadyAttentionTv.setText(getString(R.string.add_follow));
						mIsAlreadConcern = false;
					} else {
						mPromptToast.show(getString(R.string.community_commit_failed));
					}
				} else {
					if ((Boolean) ((Map<String, Boolean>) obj).get("success")) {
						alreadyAttentionTv.setText(getResources().getString(R.string.already_follow));
						mPromptToast.show(getResources().getString(R.string.already_follow));
						mIsAlreadConcern = true;
					}

				}

			}

			@Override
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				mPromptToast.show(message.message);
			}
		}, typeToken);
	}

	/**
	 * 点赞
	 */
	private void praise() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
		};
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("likedObjectId", mTopicId);
		// The liked-object type and liked type are fixed values this request always sends with the
		// topic id.
		paramsMapper.put("likedObjectType", "4");
		paramsMapper.put("likedType", "0");
		WepassHttpUtil.sendAsyncPostRequest("education.liked.save", paramsMapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> responseHeaders, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(message.code)) {
					return;
				}
				if ((Boolean) ((Map<String, Boolean>) obj).get("success")) {
					mPromptToast.show("被你点赞的人都要乐上天了~");
					// Adds one to the number on screen. For example "7" becomes "8" without asking
					// the server for the new total.
					mConsultationReplyThumbsNumTv.setText("" + (Integer.parseInt(mConsultationReplyThumbsNumTv.getText().toString()) + 1));
					mIsLiked = 1;
					mConsultationReplyThumbsIv.setImageResource(R.mipmap.consultation_thumbs_blue);
				} else {
					mPromptToast.show("点赞失败，好像走丢了~");
				}
			}

			@Override
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				mPromptToast.show(message.message);
			}
		}, typeToken);
	}

	/**
	 * The Handler receives the server code in arg2 and the parsed TopicDetailInfoBean in obj,
	 * because the request is given that TypeToken.
	 */
	private void getTopicDetailInfo() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("id", mTopicId);
		paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
		WepassHttpUtil.sendAsyncPostRequest("education.topic.detail", paramsMapper, new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				LoadingProgressDialog.cancelLoadingDialog();
				int code = message.arg2;
				if (isSysErrorAndShowDialog(code)) {
					return;
				}
				// A non-zero code or a null body shows the error toast, yet processing goes on: a
				// non-null bean still reaches setUiData.
				if (message.obj == null || code != 0) {
					toastShow(new String[]{getString(R.string.community_commit_getdata_error)});
				}
				try {
					TopicDetailInfoBean topicDetailInfoBean = (TopicDetailInfoBean) message.obj;
					if (null != topicDetailInfoBean) {
						LogUtil.i("TopicDetailInfoBean", "TopicDetailInfoBean ==  " + topicDetailInfoBean.toString());
						setUiData(topicDetailInfoBean);
					} else {
						toastShow(new String[]{getString(R.string.community_commit_getdata_error)});
					}
				} catch (ClassCastException e) {
					e.toString();
				}
			}
		}, 0, new TypeToken<TopicDetailInfoBean>() {
		});
	}

	/**
	 * Requests one page of comments for this topic and appends it. The page number comes from
	 * mPageNo in mode 1, and is always 1 in mode 2.
	 */
	private void getTopicDetailList(final int type) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> paramsMapper = new HashMap<String, String>();
		paramsMapper.put("commentObjectId", mTopicId);
		paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
		// Mode 2 always sends type 2, page size 5 and page 1, so the mPageNo increment below does
		// not change which page it asks for.
		if (type == 2) {
			paramsMapper.put("type", String.valueOf(2));
			paramsMapper.put("pageSize", String.valueOf(5));
			paramsMapper.put("pageNo", String.valueOf(1));
		} else {
			paramsMapper.put("pageSize", String.valueOf(sPageSize));
			paramsMapper.put("pageNo", String.valueOf(mPageNo));
		}
		WepassHttpUtil.sendAsyncPostRequest("education.comment.list", paramsMapper, new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				LoadingProgressDialog.cancelLoadingDialog();
				int code = message.arg2;
				if (isSysErrorAndShowDialog(code)) {
					return;
				}
				if (message.obj == null || code != 0) {
					toastShow(new String[]{getString(R.string.community_commit_getdata_error)});
				}
				try {
					ActiveListBean activeListBean = (ActiveListBean) message.obj;

					if (null != activeListBean) {
						List<ActiveListBean.CommentListBean> commentList = activeListBean.getCommentList();
						ActiveListBean.PageBean page = activeListBean.getPage();

						// totalPage is refreshed from each page response. onFooterRefresh compares
						// mPageNo with it before loading more.
						if (page != null) {
							totalPage = page.getTotalPage();
						}
						// mPageNo advances only on a non-empty page. With totalPage 3: loads leave
						// it at 2, 3, then 4, and the next footer pull finds 4 > 3 and shows "no
						// more data".
						if (commentList != null && commentList.size() > 0) {
							mTopicDetailDataAdapter.appendDataList(commentList);
							mPageNo++;
						} else {
							toastShow(new String[]{getString(R.string.topic_detail_not_more_data)});
						}
					} else {
						toastShow(new String[]{getString(R.string.community_commit_getdata_error)});
					}
					// The list is refreshed even after an error, so cleared data disappears from
					// the screen.
					mTopicDetailDataAdapter.notifyDataSetChanged();

				} catch (ClassCastException e) {
					e.toString();
				}
			}
		}, 0, new TypeToken<ActiveListBean>() {
		});
	}

	/**
	 * Saves the topic as a collection of type 7 with empty area fields. On success it sets
	 * mIsCollect to 1 and changes the icon.
	 */
	private void collection() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
		};
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
		paramsMapper.put("type", "7");
		paramsMapper.put("collectId", mTopicId);
		paramsMapper.put("areaId", "");
		paramsMapper.put("areaName", "");
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_COLLECT_SAVE, paramsMapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> responseHeaders, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(message.code)) {
					return;
				}
				if ((Boolean) ((Map<String, Boolean>) obj).get("success")) {
					mIsCollect = 1;
					mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_reply_collect);
					Toast.makeText(TopicDetailActivity.this, getString(R.string.topic_detail_collection_succeed), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TopicDetailActivity.this, getString(R.string.topic_detail_collection_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(TopicDetailActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
			}
		}, typeToken);
	}

	/**
	 * 取消收藏
	 */
	private void unCollection() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
		};
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
		paramsMapper.put("collectId", mTopicId);
		WepassHttpUtil.sendAsyncPostRequest("education.collect.delete", paramsMapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> responseHeaders, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(message.code)) {
					return;
				}
				if ((Boolean) ((Map<String, Boolean>) obj).get("success")) {
					mIsCollect = 0;
					mConsultationReplyCollectIv.setImageResource(R.mipmap.consultation_cancel_collect);
					Toast.makeText(TopicDetailActivity.this, getString(R.string.cancel_collection), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TopicDetailActivity.this, getString(R.string.community_commit_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(TopicDetailActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
			}
		}, typeToken);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before loading. Mode 2 never pages. The footer spinner is stopped in
		// every case so the view is not left refreshing.
		mToipcDetailPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCurrentType != 2) {
					if (mPageNo <= totalPage) {
						getTopicDetailList(mCurrentType);
					} else {
						toastShow(new String[]{getString(R.string.topic_detail_not_more_data)});
					}

				}
				mToipcDetailPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 跳转发表评论界面后的返回请求
		if (requestCode == START_ACTIVITY_TALK_ABOUT && resultCode == RESULT_OK) {
		} else if(requestCode == ACTIVITY_REQUEST && resultCode == RESULT_OK) {
			// A full reload: back to page 1, old rows cleared, then the current mode is requested
			// again.
			mPageNo = 1;
			mTopicDetailDataAdapter.clearAdapter();
			getTopicDetailList(mCurrentType);
		}else if(requestCode == ACTIVITY_TEACHER_DETAIL && resultCode == RESULT_OK) {
			// The teacher page can change the follow state, so the whole detail is fetched again.
			getTopicDetailInfo();
		}
	}

	@Override
	public void onReceiveEvent(Event event) {
		super.onReceiveEvent(event);
		// 重新获取列表，回到最顶部
		if (131073 == event.getEventType() && getString(R.string.event_bus_msg).equals(event.getData())) {
			if (mCurrentType == 1) {
				mPageNo = 1;
				mTopicDetailDataAdapter.clearAdapter();
				getTopicDetailList(mCurrentType);
				// Setting the adapter again re-attaches the cleared list. The count check that
				// follows runs before the new page has arrived.
				mTopicDataList.setAdapter(mTopicDetailDataAdapter);
				if (mTopicDetailDataAdapter != null && mTopicDetailDataAdapter.getCount() > 0) {
					mTopicDataList.setSelection(0);
					mTopicDetailDataAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
