/*
 * Shows a teacher's profile: it fetches the profile by the "teacherId" extra, then builds the
 * screen from the response, with name, slogan, avatar, counts, HTML intro, student reviews and an
 * optional intro video. initData must succeed before initView runs, because initView reads
 * teacherDetailInfo and teacherDetailInfoEntity. Like, follow and unfollow each post a request and
 * update the shown state only when the server reports success. Video playback is driven by a
 * MediaPlayer drawing on a SurfaceView. A Timer posts a message each second to a main-looper
 * Handler, which moves the time label and seek bar, while curIndex keeps the position for
 * resuming.
 */
package net.ralrivel.wepass.function.find.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.community.teachertopiclist.TeacherTopicListActivity;
import net.ralrivel.wepass.function.find.entity.TeacherDetailInfo;
import net.ralrivel.wepass.function.find.entity.TeacherDetailInfoEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.MyWebViewClient;
import net.ralrivel.wepass.utils.RandomBackgroundUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * Screen state lives in fields that the network callbacks, the player callbacks and the click
 * handler all share. Everything runs on the main thread except the TimerTask, which only posts a
 * message.
 */
public class TeacherDetailInfoActivity extends MainframeActivity {
    private RelativeLayout backLayout;
    private RoundedImageView headiconImageview;
    private TextView teacherName;
    private TextView teacherLabel;
    private LinearLayout followLayout;
    private LinearLayout praiseLayout;
    private LinearLayout conversationLayout;
    private LinearLayout answerLayout;
    private LinearLayout funsLayout;
    private TextView paraiseNumTv;
    private TextView conversationTv;
    private TextView answerTv;
    private TextView funsTv;
    private WebView teacherSynopsisWebview;
    private WebView studentEvaluateWebview;
    private RelativeLayout shareLayout;
    private RelativeLayout playerLayout;
    private String id;
    private TextView followIconTv;
    private TextView followTv;
    private RelativeLayout teacherTopBg;
    /**
     * Both are filled by the findInfo response in initData. They stay null until it succeeds, so
     * no handler that reads them is wired before initView.
     */
    TeacherDetailInfo teacherDetailInfo;
    TeacherDetailInfoEntity teacherDetailInfoEntity;
    private PromptToast toast;
    private ImageView praiseIv;
    /**
     * 1 means the current user has already liked this teacher. It is loaded from the entity and
     * set to 1 after a successful praise().
     */
    private int isLiked;
    /**
     * 1 means the user follows the teacher; follow(2) is sent to unfollow. It decides whether a
     * tap on the follow button follows directly or asks first.
     */
    private int concernType;
    private CommenUseAlertDialog mAlertDialog;
    private ImageView playerButton;
    /**
     * When this equals "splashActivity", both the back key and the back button open MainActivity
     * before this screen finishes.
     */
    private String mRedirectSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The base activity's header is hidden because this layout draws its own back button.
        mLayoutHeaderRootView.setVisibility(View.GONE);

        id = getIntent().getStringExtra("teacherId");
        toast = new PromptToast(this);
        mRedirectSource = getIntent().getStringExtra("redirectSource");
        // Only the data request starts here. The content view is set later in initView, once the
        // response has arrived.
        initData();
    }

    /**
     * It must run only after teacherDetailInfo and teacherDetailInfoEntity are set, so it is
     * called solely from the success branch of initData. It inflates the layout, binds every view
     * and fills it from the loaded data.
     */
    final void initView() {
        setContentView(R.layout.activity_teacher_detail_info);
        teacherTopBg = (RelativeLayout) findViewById(R.id.teacher_top_bg);
        // A background image is picked by RandomBackgroundUtil on each build.
        teacherTopBg.setBackgroundResource(RandomBackgroundUtil.getBackGroudImg());
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        headiconImageview = (RoundedImageView) findViewById(R.id.headicon_imageview);
        teacherName = (TextView) findViewById(R.id.teacher_name);
        teacherLabel = (TextView) findViewById(R.id.teacher_label);

        followLayout = (LinearLayout) findViewById(R.id.follow_layout);
        followLayout.setOnClickListener(this);
        followIconTv = (TextView) findViewById(R.id.follow_icon_tv);
        followTv = (TextView) findViewById(R.id.follow_tv);

        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
        praiseLayout.setOnClickListener(this);
        conversationLayout = (LinearLayout) findViewById(R.id.conversation_layout);
        conversationLayout.setOnClickListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.answer_layout);
        answerLayout.setOnClickListener(this);
        funsLayout = (LinearLayout) findViewById(R.id.funs_layout);
        funsLayout.setOnClickListener(this);
        paraiseNumTv = (TextView) findViewById(R.id.paraise_num_tv);
        conversationTv = (TextView) findViewById(R.id.conversation_tv);
        answerTv = (TextView) findViewById(R.id.answer_tv);
        funsTv = (TextView) findViewById(R.id.funs_tv);

        teacherSynopsisWebview = (WebView) findViewById(R.id.teacher_synopsis_webview);
        studentEvaluateWebview = (WebView) findViewById(R.id.student_evaluate_webview);
        praiseIv = (ImageView) findViewById(R.id.praise_iv);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);


        //数据初始化
        videoLoading = (ProgressBar) findViewById(R.id.video_loading);
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
        playerButton = (ImageView) findViewById(R.id.player_button);
        playerButton.setOnClickListener(this);
        // From here on, views are filled from the response. The like and follow styles are set
        // through setPraiseImg and setFollowImg, so their initial look matches the server state.
        teacherName.setText(teacherDetailInfo.getName());
        teacherLabel.setText(teacherDetailInfo.getSlogan());
        paraiseNumTv.setText(teacherDetailInfoEntity.getAllLikedNum());
        isLiked = teacherDetailInfoEntity.getHasLiked();
        setPraiseImg();
        conversationTv.setText("话题 " + teacherDetailInfoEntity.getTopicNum());
        answerTv.setText("回答 " + teacherDetailInfoEntity.getInterlocutionNum());
        funsTv.setText("粉丝 " + teacherDetailInfoEntity.getFansNum());
        concernType = teacherDetailInfoEntity.getConcernType();
        setFollowImg();
        // If there is a head image URL, it is loaded at 195x195 with a center crop, and the
        // default avatar is used if loading fails. If the URL is empty, the default avatar is
        // loaded directly.
        if (StringUtil.isNotEmpty(teacherDetailInfo.getHeadImage())) {
            Picasso.with(WepassApplication.getContext())
                    .load(teacherDetailInfo.getHeadImage())
                    .resize(195, 195)
                    .centerCrop()
                    .error(R.mipmap.default_avatar_already_logged_in)
                    .into(headiconImageview);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.default_avatar_already_logged_in)
                    .into(headiconImageview);
        }
        // Both the intro and the reviews are HTML strings from the response. They are loaded with
        // no base URL and a UTF-8 text/html mime type.
        teacherSynopsisWebview.loadDataWithBaseURL(null, teacherDetailInfo.getBrief(), "text/html", "utf-8", null);
        teacherSynopsisWebview.setWebViewClient(new MyWebViewClient(teacherSynopsisWebview));
        studentEvaluateWebview.loadDataWithBaseURL(null, teacherDetailInfo.getStudentAssessment(), "text/html", "utf-8", null);
        studentEvaluateWebview.setWebViewClient(new MyWebViewClient(studentEvaluateWebview));

        // The player controls, the timer and the MediaPlayer are set up only when a video URL is
        // present. Without one, mediaPlayer and timer stay null.
        if (teacherDetailInfo.getVideoUrl() != null && teacherDetailInfo.getVideoUrl().length() != 0) {
            playerLayout.setVisibility(View.VISIBLE);
            appVideoBottomBox = (RelativeLayout) findViewById(R.id.app_video_bottom_box);
            appVideoPlay = (ImageView) findViewById(R.id.app_video_play);
            appVideoPlay.setOnClickListener(this);
            appVideoCurrentTime = (TextView) findViewById(R.id.app_video_currentTime);
            appVideoSeekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
            // A maximum of 10000 makes progress count in hundredths of a percent. The tick handler
            // and the seek listener both scale by this value.
            appVideoSeekBar.setMax(10000);
            appVideoSeekBar.setOnSeekBarChangeListener(mSeekListener);
            appVideoEndTime = (TextView) findViewById(R.id.app_video_endTime);
            timer = new Timer();
            initPlayer();

        }


    }


    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The long cast keeps duration times progress from overflowing int. For example, a
            // one-hour video is 3600000 ms times 10000. A drop at 5000 on a 120000 ms video seeks
            // to 60000 ms.
            long time = (long) mediaPlayer.getDuration() * progress / seekBar.getMax();
            mediaPlayer.seekTo((int) time);
        }
    };

    private Timer timer;
    private TimerTask timerTask;
    private TextView appVideoCurrentTime;
    private TextView appVideoEndTime;
    private RelativeLayout appVideoBottomBox;
    private SeekBar appVideoSeekBar;
    private ImageView appVideoPlay;
    /**
     * Bound to the main looper, so the TimerTask, which runs on the Timer's own thread, can update
     * views safely. Message 0 is one progress tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        //文本更新
                        long currentTime = mediaPlayer.getCurrentPosition();
                        // The video counts as finished when the formatted current second matches
                        // the end-time label. The controls are then reset, and curIndex is set to
                        // 0 so the next play starts from the beginning.
                        if (parseAllTime(currentTime).equals(appVideoEndTime.getText())) {
                            appVideoPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
                            appVideoCurrentTime.setText("00:00:00");
                            appVideoSeekBar.setProgress(0);
                            curIndex = 0;
                        } else {
                            appVideoCurrentTime.setText(parseAllTime(currentTime));
                            updatePausePlay();
                            //进度条更新
                            int progress = (int) (((double) currentTime * 10000) / (mediaPlayer.getDuration()));
                            appVideoSeekBar.setProgress(progress);
                            if (progress == 10000) {
                                appVideoPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
                                appVideoCurrentTime.setText("00:00:00");
                                appVideoSeekBar.setProgress(0);
                                curIndex = 0;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats a length in milliseconds as HH:mm:ss. SimpleDateFormat formats in the default time
     * zone, so the zone's raw offset is subtracted first.
     */
    private String parseAllTime(long time) {

        // For example, in UTC+8, 0 ms would print as 08:00:00; subtracting 28800000 ms makes it
        // 00:00:00. Lengths of 24 hours or more wrap around, because only the hour of the day is
        // printed.
        long offsetTime = time - TimeZone.getDefault().getRawOffset();
        String formatTime = new SimpleDateFormat("HH:mm:ss").format(offsetTime);
        return formatTime;
    }


    /**
     * Any earlier task is cancelled first, so at most one task from this method ticks at a time.
     * It needs timer, which exists only when a video URL was present.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        // Fires at once, then every 1000 ms, matching the one-second resolution of the time
        // labels.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels only the current task; the Timer itself stays usable until playerCancel.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /******************
     * 视频播放
     ***************************/
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Playback position in milliseconds, used by play() to resume. It is set on pause and when the
     * surface is destroyed, and reset to 0 at the end of the video.
     */
    int curIndex = 0;
    private ProgressBar videoLoading;

    /**
     * Creates the player and the surface callback, but loads nothing. Loading waits for play(),
     * which runs on a tap.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
        surfaceView.setOnClickListener(this);
        surfaceView.setVisibility(View.VISIBLE);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        CreateSurface();

    }

    /**
     * Tracks whether the surface currently exists, so onRestart knows when to register the surface
     * callback again.
     */
    private boolean isSurfaceCreated;

    /**
     * The holder is read before the null check, so surfaceHolder is set even when there is no
     * player.
     */
    private void CreateSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (mediaPlayer == null) {
            return;
        }
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes away while playing, the position is stored in curIndex and
                // the player is stopped. A later play() call resets and prepares it again from
                // that position.
                isSurfaceCreated = false;
                if (mediaPlayer.isPlaying()) {
                    curIndex = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceCreated = true;
                // Whenever a new surface appears, the player is attached to it again.
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }


        });
    }

    /**
     * Each call resets the player and prepares the URI from the start. Playback begins in
     * onPrepared at currentPosition, where the loading spinner is hidden and the bottom bar, the
     * end time and the timer are set up.
     */
    private void play(int currentPosition, Uri uri) {
        videoLoading.setVisibility(View.VISIBLE);
        try {

            // reset() returns the player to its idle state, so setDataSource can be called even
            // after an earlier stop or completion.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setDisplay(surfaceView.getHolder());

            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.seekTo(currentPosition);
                    mediaPlayer.start();
                    videoLoading.setVisibility(View.GONE);
                    appVideoBottomBox.setVisibility(View.VISIBLE);
                    appVideoEndTime.setText(parseAllTime(mediaPlayer.getDuration()));
                    updatePausePlay();
                    startTimer();
                }
            });

            //监听是否播放完成了
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopTimer();
                }
            });

            //监听播放时是否出现了错误码
            mediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled, so the
                    // completion listener runs and stops the timer.
                    return false;
                }
            });
        } catch (Exception ioe) {
            videoLoading.setVisibility(View.GONE);
            toast.show("视频加载失败，稍后重试");
        }
    }

    /**
     * Shows the stop icon while playing and the play icon otherwise. It reads mediaPlayer, so it
     * needs a non-null player.
     */
    private void updatePausePlay() {
        if (mediaPlayer.isPlaying()) {
            appVideoPlay.setBackgroundResource(R.drawable.ic_stop_white_24dp);
        } else {
            appVideoPlay.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The callback is registered again only when the surface is gone and a player exists, that
        // is, only for screens with a video.
        if (!isSurfaceCreated && mediaPlayer != null) {
            CreateSurface();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, and the position is kept in
        // curIndex.
        pausePlayer();
    }

    /**
     * Does nothing unless the player exists and is playing. The timer is stopped before the pause
     * so no tick reads a paused player.
     */
    private void pausePlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopTimer();
            mediaPlayer.pause();
            curIndex = mediaPlayer.getCurrentPosition();
            updatePausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Player resources are released before the base class tears the activity down.
        playerCancel();
        super.onDestroy();
    }

    /**
     * Stops the task and the Timer thread, then stops and releases the player and drops the
     * surface references.
     */
    private void playerCancel() {
        stopTimer();
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            // stop() throws IllegalStateException in states where stopping is not allowed. The
            // exception is ignored, so release() still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceHolder = null;
        surfaceView = null;
    }

    /**
     * 1 shows the liked style: blue icon, white background and the main-color count. Any other
     * value shows the not-liked style.
     */
    private void setPraiseImg() {
        if (isLiked == 1) {
            praiseIv.setBackgroundResource(R.mipmap.praise_blue);
            praiseLayout.setBackgroundResource(R.mipmap.praise_bg_white);
            paraiseNumTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            praiseIv.setBackgroundResource(R.mipmap.praise_white);
            praiseLayout.setBackgroundResource(R.mipmap.praise_bg);
            paraiseNumTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * A value of 1 means the user already follows the teacher. The follow button is then styled
     * as followed, and a tap on it offers to unfollow.
     */
    private void setFollowImg() {
        if (concernType == 1) {
            followLayout.setBackgroundResource(R.mipmap.praise_bg_white);
            followIconTv.setVisibility(View.GONE);
            followTv.setText(getResources().getString(R.string.already_follow));
            followTv.setTextColor(getResources().getColor(R.color.main_color));

        } else {
            // Re-enables the button in the not-followed state.
            followLayout.setEnabled(true);
            followLayout.setBackgroundResource(R.mipmap.praise_bg);
            followIconTv.setVisibility(View.VISIBLE);
            followTv.setText(getResources().getString(R.string.follow));
            followTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Loads the profile. arg2 carries the result: -1 means no network, 0 with an object means
     * success, and anything else shows the empty layout. System errors are handled first by
     * isSysErrorAndShowDialog.
     */
    final void initData() {
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("teacherId", id);
        // The loading dialog is closed at the start of the callback, whatever the result.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest("education.teacher.findInfo", paramsMapper, new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                LoadingProgressDialog.cancelLoadingDialog();

                if (isSysErrorAndShowDialog(message.arg2)) {
                    return;
                }

                if (message.arg2 == -1) {
                    // The no-network layout retries by calling initData again, which issues a new
                    // request.
                    showNoNetworkLayout().setOnClickListener(view -> initData());
                } else if (message.obj != null && message.arg2 == 0) {
                    teacherDetailInfoEntity = (TeacherDetailInfoEntity) message.obj;
                    teacherDetailInfo = teacherDetailInfoEntity.getTeacherInfo();
                    // initView is called only here, so the layout is set up once the response has
                    // been parsed into the entity.
                    initView();
                } else {
                    showNoCouponLayout();
                }
            }
        }, 0, new TypeToken<TeacherDetailInfoEntity>() {
        });
    }

    /**
     * Posts a like for this teacher. The response is parsed as a map whose "success" entry decides
     * the outcome.
     */
    private void praise() {
        LoadingProgressDialog.showLoadingProgressDialog(TeacherDetailInfoActivity.this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };

        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("likedObjectId", id);
        paramsMapper.put("likedObjectType", "2");
        paramsMapper.put("likedType", "0");
        WepassHttpUtil.sendAsyncPostRequest("education.liked.save", paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseText, Map<String, String> headers, HttpMessage responseData, Object result) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(responseData.code)) {
                    return;
                }
                // On success, the shown count goes up by one. For example, "12" becomes "13". The
                // count is parsed from the label text, so that text must be a plain integer.
                boolean isPraiseSuccess = ((Map<String, Boolean>) result).get("success");
                if (isPraiseSuccess) {
                    toast.show("被你点赞的人都要乐上天了~");
                    isLiked = 1;
                    paraiseNumTv.setText("" + (Integer.parseInt(paraiseNumTv.getText().toString()) + 1));
                    setPraiseImg();
                } else {
                    toast.show("点赞失败，好像走丢了~");
                }
            }

            @Override
            public void onFailure(String responseText, HttpMessage responseData) {
                LoadingProgressDialog.cancelLoadingDialog();
                toast.show(responseData.message);
            }
        }, typeToken);
    }

    /**
     * Sends concernType as given: 1 to follow, 2 to unfollow. The field of the same name is
     * updated only after the server reports success.
     */
    private void follow(final int concernType) {
        LoadingProgressDialog.showLoadingProgressDialog(TeacherDetailInfoActivity.this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };

        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("teacherId", id);
        paramsMapper.put("concernType", concernType + "");
        WepassHttpUtil.sendAsyncPostRequest("education.concern.update", paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String responseText, Map<String, String> headers, HttpMessage responseData, Object result) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(responseData.code)) {
                    return;
                }
                boolean isFollowSuccess = ((Map<String, Boolean>) result).get("success");
                if (isFollowSuccess) {
                    followIconTv.setVisibility(View.GONE);
                    followTv.setText(getResources().getString(R.string.already_follow));
                    toast.show(concernType == 1 ? "已关注" : "已取消关注");
                    // Storing the new state makes the next tap follow or ask to unfollow. For the
                    // fan count: loaded 10 while followed, then unfollowing gives 10+0-1=9, and
                    // following again gives 10+1-1=10. Loaded 10 while not followed, then
                    // following gives 11.
                    TeacherDetailInfoActivity.this.concernType = concernType;
                    // The fan count is taken from the loaded entity, counted again for the new
                    // follow state, not from the displayed text.
                    funsTv.setText("粉丝 " + (Integer.parseInt(teacherDetailInfoEntity.getFansNum())
                            + (concernType == 1 ? 1 : 0) - (teacherDetailInfoEntity.getConcernType() == 1 ? 1 : 0)));
                    setFollowImg();
                    // -1 is RESULT_OK, telling the caller the follow state changed.
                    setResult(-1);
                } else {
                    toast.show("稍后重试");
                }
            }

            @Override
            public void onFailure(String responseText, HttpMessage responseData) {
                LoadingProgressDialog.cancelLoadingDialog();
                toast.show(responseData.message);
            }
        }, typeToken);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            if ("splashActivity".equals(mRedirectSource)) {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; then the view id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.player_button:
                playerButton.setVisibility(View.GONE);
                // The video is loaded on the first tap, starting at curIndex, which is 0 unless
                // playback has already moved.
                play(curIndex, Uri.parse(teacherDetailInfo.getVideoUrl()));
                break;
            case R.id.back_layout:
                if ("splashActivity".equals(mRedirectSource)) {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                }
                this.finish();
                break;
            case R.id.follow_layout:
                // If the user already follows the teacher, a confirm dialog is shown instead of a
                // request. The dialog's confirm button sends follow(2).
                if (concernType == 1) {
                    LogUtil.i("follow_layout", "关注后被点击了");
                    showAlertDialog();
                    return;
                }
                follow(1);
                LogUtil.i("follow_layout", "关注后被点击了----");
                break;
            case R.id.praise_layout:
                // A second like is refused on the client while isLiked is 1.
                if (isLiked == 1) {
                    toast.show("你已经赞过了，还想咋滴~");
                    return;
                }
                praise();
                break;
            case R.id.conversation_layout:
                Intent conversaIntent = new Intent(this, TeacherTopicListActivity.class);
                conversaIntent.putExtra("teacherId", id);
                conversaIntent.putExtra("teacherName", teacherDetailInfo.getName());
                startActivity(conversaIntent);
                break;
            case R.id.answer_layout:
                Intent answerIntent = new Intent(this, TeacherQuestionAndAnswerActivity.class);
                answerIntent.putExtra("teacherId", id);
                startActivity(answerIntent);
                break;
            case R.id.funs_layout:
                Intent fansIntent = new Intent(this, TeacherFansListActivity.class);
                fansIntent.putExtra("teacherId", id);
                fansIntent.putExtra("title", teacherDetailInfo.getName());
                startActivity(fansIntent);
                break;
            case R.id.share_layout:
                // The share link carries both the teacher id and the current user id as query
                // parameters.
                String url = Urls.H5_ROOT + "teacher-details-sharing.html?teacherId=" + id + "&userId=" + UserManager.getInstance().getCurrentUserId();
                UmShareUtil.shareUsingUmeng(TeacherDetailInfoActivity.this, teacherDetailInfo.getName(), teacherDetailInfo.getSlogan(), url, teacherDetailInfo.getHeadImage());
                break;
            case R.id.app_video_play:
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    pausePlayer();
                } else {
                    // Resumes from curIndex, the position pausePlayer stored.
                    play(curIndex, Uri.parse(teacherDetailInfo.getVideoUrl()));
                    startTimer();
                    updatePausePlay();
                }
                break;
            case R.id.SurfaceView:
                // Tapping the video shows or hides the bottom control bar.
                if (appVideoBottomBox.getVisibility() == View.VISIBLE) {
                    appVideoBottomBox.setVisibility(View.GONE);
                } else {
                    appVideoBottomBox.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built once and kept in mAlertDialog. Later calls take the else branch and show
     * the instance that already exists.
     */
    private void showAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(TeacherDetailInfoActivity.this);
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneContentTextView(R.string.sure_no_attention_this_teacher);
            mAlertDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
            mAlertDialog.getmNegativeButton().setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            mAlertDialog.setTwoBtnText(R.string.setting_cancel, R.string.setting_confirm);
            mAlertDialog.getmNegativeButton().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    mAlertDialog.dismiss();
                }
            });

            // Confirm sends the unfollow request and closes the dialog. The follow state changes
            // only when the request succeeds.
            mAlertDialog.getmPositiveButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(2);
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }
}
