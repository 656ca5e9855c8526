/*
 * Shows a full-screen study report popup for the current user: learning days, exam count, total
 * learning time, a participation rate drawn as a progress bar, and the user's avatar. The
 * constructor sizes the window to the display and then calls initDialog, which fills each view
 * from the entity and from UserManager's current user and derives an encouragement type from the
 * progress value. Tapping the jump text closes the popup; tapping the got-it text closes it and
 * opens an EncourageDialog with that type. initAnimation builds a downward slide of the banner
 * that sends an empty message to the handler when it ends.
 */
package net.ralrivel.wepass.function.main.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mm.opensdk.utils.Log;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.entity.StudyPresentationEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

public class StudyPresentationDialog extends PopupWindow implements
		android.view.View.OnClickListener {
	private StudyPresentationEntity studyPresentationEntity;
	private MainActivity mActivity;

	private RelativeLayout bannerLayout;
	private LinearLayout attendanceLayout;
	private RelativeLayout bottomLayout;
	private ProgressBar progressbar;
	private ScrollView presentationSv;
	private View mLayoutRoot;
	private TextView studyJumpTextview;
	private TextView studyDaysTextview;
	private TextView attendanceTextview;
	private TextView brushTextview;
	private TextView hourTextview;
	private TextView gotitTextview;
	private ImageView studyPresentationHeadiconImageview;
	private String mUserImage = "";

	private TextView studentName;

	// 定义handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	};
	// 设置鼓励弹层所需要的参数
	private int type = 0;

	@SuppressWarnings("deprecation")
	public StudyPresentationDialog(MainActivity activity,
			StudyPresentationEntity studyPresentationEntity) {
		super(activity);
		this.mActivity = activity;
		this.studyPresentationEntity = studyPresentationEntity;
		mLayoutRoot = View.inflate(activity,
				R.layout.dialog_study_presentation, null);
		setContentView(mLayoutRoot);
		mLayoutRoot.setOnClickListener(this);
		setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
		setHeight(activity.getWindowManager().getDefaultDisplay().getHeight());

		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// Must run after setContentView, because every view is looked up under mLayoutRoot.
		initDialog();
	}

	/**
	 * 初始化dialog界面
	 */
	
	private void initDialog() {
		studyJumpTextview = (TextView) mLayoutRoot
				.findViewById(R.id.study_jump_textview);
		studentName = (TextView) mLayoutRoot.findViewById(R.id.student_name);
		studentName.setText(UserManager.getInstance().getCurrentUser()
				.getNickname()
				+ "同学");
		studyDaysTextview = (TextView) mLayoutRoot
				.findViewById(R.id.study_days_textview);
		studyDaysTextview.setText(Html.fromHtml("这是你在过啦自考学习的第"
				+ "<font color=\"#FFF953\">"
				+ studyPresentationEntity.getTheLearningDays() + "</font>"
				+ "天"));
		attendanceTextview = (TextView) mLayoutRoot
				.findViewById(R.id.attendance_textview);
		brushTextview = (TextView) mLayoutRoot
				.findViewById(R.id.brush_textview);
		brushTextview.setText(studyPresentationEntity.getDoExamNum());
		hourTextview = (TextView) mLayoutRoot.findViewById(R.id.hour_textview);
		hourTextview.setText(studyPresentationEntity.getTotalLearningTime());
		gotitTextview = (TextView) mLayoutRoot.findViewById(R.id.gotit_textview);
		gotitTextview.setOnClickListener(this);
		bannerLayout = (RelativeLayout) mLayoutRoot
				.findViewById(R.id.banner_layout);
		attendanceLayout = (LinearLayout) mLayoutRoot
				.findViewById(R.id.attendance_layout);
		progressbar = (ProgressBar) mLayoutRoot.findViewById(R.id.progressbar);
		presentationSv = (ScrollView) mLayoutRoot
				.findViewById(R.id.presentation_sv);
		bottomLayout = (RelativeLayout) mLayoutRoot
				.findViewById(R.id.bottom_layout);
		// Example: a rate of "72.5%" loses its %, parses to 72.5 and rounds to 73 for the progress
		// bar, while the label shows "72.5". A non-numeric rate throws NumberFormatException. An
		// empty rate skips both steps and leaves the progress value the layout set.
		if (!StringUtil.isEmpty(studyPresentationEntity.getParticationRate())) {
			progressbar.setProgress((int) (Math.round(Double
					.valueOf(studyPresentationEntity.getParticationRate()
							.replaceAll("%", "")))));
			attendanceTextview.setText(studyPresentationEntity
					.getParticationRate().replaceAll("%", ""));
		}
		
		// Thresholds: 73 gives type 1, anything from 20 to 60 inclusive gives type 2, and 19 or
		// lower gives type 3.
		if (progressbar.getProgress() > 60) {
			type = 1;
		} else if (progressbar.getProgress() >= 20
				&& progressbar.getProgress() <= 60) {
			type = 2;
		} else {
			type = 3;
		}

		studyJumpTextview.setOnClickListener(this);

		studyPresentationHeadiconImageview = (ImageView) mLayoutRoot
				.findViewById(R.id.study_presentation_headicon_imageview);
		String photoUrl = UserManager.getInstance().getCurrentUser()
				.getHeadimage();
		if (photoUrl != null && !photoUrl.isEmpty()) {
			// mUserImage starts empty, so the first non-empty URL always triggers a load. A failed
			// load resets it to empty so that the same URL is not treated as already shown.
			if (!photoUrl.equals(mUserImage)) {// 如果用户图像地址改变了，需要更新图片，否则直接显示
				mUserImage = photoUrl;
				// Requests a 180 by 180 bitmap; the callback sets it on the avatar view or falls
				// back to the default avatar.
				LruAsyncImageLoader.getInstance().loadBitmap(
						UserManager.getInstance().getCurrentUser()
								.getHeadimage(), 180, 180,
						new LruAsyncImageLoader.Callback() {

							@Override
							public void imageLoaded(Bitmap bmp, String url,
									ImageView imageView) {
								if (bmp != null) {
									studyPresentationHeadiconImageview
											.setImageBitmap(bmp);
								} else {
									studyPresentationHeadiconImageview
											.setImageResource(R.mipmap.default_avatar_already_logged_in);
									mUserImage = "";
								}
							}
						});
			}
		} else {
			studyPresentationHeadiconImageview
					.setImageResource(R.mipmap.default_avatar_already_logged_in);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_jump_textview:
			dismiss();
			break;
		case R.id.gotit_textview:
			dismiss();
			// The report is dismissed first, and the encouragement dialog then receives the type
			// worked out in initDialog.
			new EncourageDialog(mActivity, type).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Moves the banner down by the bottom layout's height plus 50 pixels over 1000 ms with
	 * deceleration. Example: a 120-pixel bottom layout gives a 170-pixel move. Before layout,
	 * getHeight is 0, so the move is only 50 pixels.
	 */
	private void initAnimation() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenHeight = dm.heightPixels;

		// 向下移动！（开启动画）
		TranslateAnimation lyrefresh = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				// 上下移动的值是以自身view的坐标到这个view要移动到的坐标处
				bottomLayout.getHeight() + 50);

		// 设置动画持续时间
		lyrefresh.setDuration(1000);
		// Fill-enabled together with fill-after keeps the banner at its end position instead of
		// snapping back when the animation finishes.
		lyrefresh.setFillEnabled(true);
		// 动画结束后不回到起始位置
		lyrefresh.setFillAfter(true);
		lyrefresh.setInterpolator(new DecelerateInterpolator());

		lyrefresh.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("ACE", "进行时");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("ACE", "结束时");

				handler.sendEmptyMessage(0);
			}
		});

		// Brought to the front so the banner is drawn above its siblings while it slides over
		// them.
		bannerLayout.bringToFront();

		bannerLayout.startAnimation(lyrefresh);
	}
}
