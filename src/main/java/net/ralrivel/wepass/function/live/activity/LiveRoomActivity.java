/*
 * Runs a live-class room screen: it reads the room from the launching intent, then waits for a
 * connectivity broadcast on Wi-Fi (or the user's consent on mobile data) before building the
 * views, the player and the DWLive session and starting the stream on a SurfaceView. SDK callbacks
 * are turned into Message codes and handled by a Handler built on the main thread, which updates
 * chat, viewer count, flower count and the end-of-stream screen. A ViewPager shows chat plus
 * optional picture, quiz and review pages chosen from a bit mask. The video switches between a
 * small draggable box, a large box with barrage and landscape full screen. HTTP calls load room
 * info and the flower count, send flowers and submit the review.
 */
package net.ralrivel.wepass.function.live.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.adapter.MyChatListViewAdapter;
import com.bokecc.live.adapter.MyGridViewAdapter;
import com.bokecc.live.adapter.MyQAListViewAdapter;
import com.bokecc.live.pojo.CommentInfo;
import com.bokecc.live.pojo.FLOWER;
import com.bokecc.live.pojo.LiveRoomInfo;
import com.bokecc.live.pojo.MyRank;
import com.bokecc.live.pojo.QAMsg;
import com.bokecc.live.pojo.ZiYuanInfo;
import com.bokecc.live.view.BarrageLayout;
import com.bokecc.live.view.CheckNeworkDialog;
import com.bokecc.live.view.FlowerAnimation;
import com.bokecc.live.view.NoScrollViewPager;
import com.bokecc.live.view.RatingBar;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.RoomFunctionEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.Utils.LivePopTestUtils;
import net.ralrivel.wepass.function.live.adapter.MyPicListViewAdapter;
import net.ralrivel.wepass.function.live.widget.LiveMessageDialog;
import net.ralrivel.wepass.function.main.widget.ScoreDialog;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.ScoreGiftUtil;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The Activity is itself the surface callback, every player listener, the shared click and touch
 * handler and the score dialog listener, so `this` is passed to all of them and onClick dispatches
 * on view id.
 */
public class LiveRoomActivity extends FragmentActivity implements SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
                IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnBufferingUpdateListener ,OnClickListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, OnTouchListener, ScoreDialog.ScoreDialogListener{

    /**
     * Singleton session from initDwLive; it stays null until the first Wi-Fi broadcast or
     * mobile-data consent runs the init chain, which is why many paths check it for null before
     * start or stop.
     */
    private DWLive dwLive;
    /**
     * Created in initPlayer and handed to DWLive in initDwLive, so initPlayer must run first; the
     * size helpers read its video width and height.
     */
    private DWLivePlayer player;
    /* 简介、聊天、图片tab区域 */
    private SurfaceView sv;
    private SurfaceHolder holder;
    // 聊天区域
    private View sv_black;
    private GridView gvFace;
    /**
     * Shared with chatAdapter: the handler appends to this list and then calls
     * notifyDataSetChanged, so the adapter sees the same list instance.
     */
    private List<ChatMessage> chatMsgs = new ArrayList<ChatMessage>();
    private MyChatListViewAdapter chatAdapter;
    /**
     * Filled from the room-info response only when the quiz tab exists; an empty value blocks the
     * exam button while the stream is prepared.
     */
    private String paperId;
    /**
     * Page order fixes the pager indexes: chat at 0, then picture and quiz pages in enum order
     * when their bits are set, then the review page for non-open classes.
     */
    private List<View> pagerViewList = new ArrayList<View>();
    /* 播放区域 */
    private RelativeLayout rlPlay;
    private RelativeLayout rlPlayTop;
    private ImageView playIv;
    private RelativeLayout rlPlayBottom;
    private ImageView off_video;
    private TextView qaMyRank;
    private TextView qaMyName;
    private TextView qaMyAchievement;
    private RoundedImageView myMankingCircleImage;
    private ListView qaListview;
    private LinearLayout comment_layout;
    private ListView picListView;
    private Button changeSoundVideo;
    private WindowManager wm;
    private TextView playerTime;
    private ImageView circleImage;
    private TextView anchorName;
    private TextView liveRoomName;
    private InputMethodManager imm;
    /* 播放器中的聊天相关变量 */
    private Button btnConsultation;// 客服按钮
    private Button btnFullScreen;// 全屏按钮
    private Button changeSource;
    private ImageView btnFullscreenSendMsg;// 全屏下发送聊天信息
    private EditText etMsg;
    private EditText etFullscreen;// 全屏下的msg输入列表
    private TextView tvPlayMsg;
    private TextView flowerNum; //显示的鲜花数
    private LinearLayout llFullscreen;
    private GridView fullscreenGvFace;
    private ImageView fullcreenIvSmile;
    private ImageView ivSendBarrage;
    private Button barrageStop;
    private ImageView ivBack;
    private ImageView ivMessage;
    private ImageView sendMsgBtn;
    private TextView tvCount;
    private BarrageLayout mBarrageLayout;
    private LinearLayout submit_layout;
    private TextView total_text;
    private ScrollView comment_sv;
    private RatingBar ratingBar;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private EditText commentEt;
    private ImageView ivSmile;
    /**
     * Cleared in onPause and before the onCompletion restart.
     */
    private LinkedHashMap<String,QAMsg> qaMap = new LinkedHashMap<String,QAMsg>();
    private LinearLayout llChatBottom;
    private TextView promptTv;
    private Switch swi;
    /**
     * Mirrors the chat switch; sendChatMsg sends typed text, fast replies and the flower token
     * only while this is true.
     */
    private boolean isSendPublicChatMsg;
    private String chatStr;
    private LinearLayout qa_list_layout;
    private LinearLayout ranking_my_layout;
    private LinearLayout not_rank_layout;
    private TextView faseReply1;
    private TextView faseReply2;
    private RelativeLayout fast_reply_layout;
    private Button startExamination;
    private TextView fractionTv;
    /**
     * Stored as the room type extra from the intent.
     */
    private String roomType;
    /**
     * Set by onInitFinished and used as the divisor when the OK button of the line popup maps the
     * chosen line to a source index, so it has to be nonzero by then.
     */
    private int playSourceCount;
    private boolean isIntercept;
    /**
     * True while the live status is PREPARING or after the stream ended; onCompletion restarts the
     * stream only when this is false.
     */
    private boolean isStop = false;
    /**
     * Set once the stream ends; with isPrepared false it lets the quiz start after the live
     * instead of showing the "live only" toast.
     */
    private boolean liveStop = false;
    private String otsName;
    private Button picConsulation;
    private LinearLayout picConsulationll;
    /**
     * Null when the room info carries no rank for this user; startExamination opens WorkDoActivity
     * in that case and otherwise loads the exam through LivePopTestUtils.
     */
    private MyRank mMyRank = null;
    private NoScrollViewPager mPager;
    /**
     * Holds the tab buttons in the same order as pagerViewList, so a page index and a button index
     * name the same tab. rbs1 is added at the end of init(), before initPagerItemView adds the
     * others, which keeps chat at index 0.
     */
    private List<RadioButton> rbs = new ArrayList<RadioButton>();
    private RadioGroup rgTitle;
    private RadioButton rbs1;
    private RadioButton rbs2;
    private RadioButton rbs3;
    private RadioButton rbs4;
    private String qaStr;
    private String pdfStr;
    /**
     * Same width and height as the flower button's layout params but none of their rules; the post
     * in init() fills in absolute margins once layout is known.
     */
    private RelativeLayout.LayoutParams thParamsScreen;
    /**
     * Shows the user_ava drawable while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of
     * 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_ava)
            .showImageForEmptyUri(R.drawable.user_ava).showImageOnFail(R.drawable.user_ava).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Each callback either logs, updates a field, or wraps its data in a Message whose what is one
     * of the constants below and sends it to handler. None of these callbacks touch a view
     * directly; all UI changes happen in handleMessage.
     */
    private DWLiveListener dwLiveListener = new DWLiveListener() {
        @Override
        public void onQuestion(Question question) {
            Log.i("demo", "onQuestion:" + question.toString());
            Message message = new Message();
            message.what = QUESTION;
            message.obj = question;
            handler.sendMessage(message);
        }

        @Override
        public void onAnswer(Answer answer) {
            Log.i("demo", "onAnswer:" + answer.toString());
            Message message = new Message();
            message.what = ANSWER;
            message.obj = answer;
            handler.sendMessage(message);
        }

        @Override
        public void onLiveStatus(DWLive.PlayStatus status) {
            Log.i("demo", "onLiveStatusChange:" + status);
            // PLAYING clears isStop and PREPARING sets it. Any other status leaves the flag as it
            // was.
            switch (status) {
                case PLAYING:
                    isStop = false;
                    break;
                case PREPARING:
                    isStop = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPublicChatMessage(ChatMessage chatMessage) {
            Log.i("demo", "onPublicChatMessage:" + chatMessage);
            Message message = new Message();
            message.what = PUBLIC_MSG;
            message.obj = chatMessage;
            handler.sendMessage(message);
        }

        @Override
        public void onPrivateQuestionChatMessage(ChatMessage chatMessage) {
            Log.i("demo", "onPrivateQuestionChatMessage:" + chatMessage);
            Message message = new Message();
            message.what = PRIVATE_QUESTION_MSG;
            message.obj = chatMessage;
            handler.sendMessage(message);
        }

        @Override
        public void onPrivateAnswerChatMessage(ChatMessage chatMessage) {
            Log.i("demo", "onPrivateAnswerChatMessage:" + chatMessage);
            Message message = new Message();
            message.what = PRIVATE_ANSWER_MSG;
            message.obj = chatMessage;
            handler.sendMessage(message);
        }

        @Override
        public void onPrivateChat(PrivateChatInfo info) {
            Log.i("demo", "onPrivateChat:");
        }

        @Override
        public void onPrivateChatSelf(PrivateChatInfo info) {
            Log.i("demo", "onPrivateChatSelf:");
        }

        // The count is boxed into msg.obj; the handler prints it with a "人" suffix and makes the
        // counter visible.
        @Override
        public void onUserCountMessage(int count) {
            Message message = new Message();
            message.what = USER_COUNT;
            message.obj = count;
            handler.sendMessage(message);
        }

        @Override
        public void onNotification(String msg) {
            Log.i("demo", "onNotification:" + msg);
        }

        @Override
        public void onInformation(String msg) {
            Log.i("demo", "information:" + msg);
        }

        @Override
        public void onException(DWLiveException exception) {
            Log.e("demo", "" + exception.getMessage());
        }

        // Only the number of play sources is kept, for the line popup; the quality list is not
        // stored.
        @Override
        public void onInitFinished(int playSourceNum, List<QualityInfo> qualityInfos) {
            playSourceCount = playSourceNum;
        }

        // Messages from silenced users use the same PUBLIC_MSG code, so they reach the chat list
        // and barrage exactly like public messages.
        @Override
        public void onSilenceUserChatMessage(ChatMessage chatMessage) {
            Log.i("demo", "onSilenceUserChatMessage:" + chatMessage);
            Message message = new Message();
            message.what = PUBLIC_MSG;
            message.obj = chatMessage;
            handler.sendMessage(message);
        }

        @Override
        public void onKickOut() {
            // Only the code is sent; the handler shows a toast and finishes the Activity.
            Message message = new Message();
            message.what = KICK_OUT;
            handler.sendMessage(message);
        }

        @Override
        public void onLivePlayedTime(int time) {
            Log.i("demo", "onLivePlayedTime:" + time);
        }

        @Override
        public void onLivePlayedTimeException(Exception exception) {
            Log.i("demo", "onLivePlayedTimeException:" + exception.toString());
        }

        @Override
        public void isPlayedBack(boolean playedBack) {
            Log.i("demo", "isPlayedBack:" + playedBack);
        }

        @Override
        public void onStatisticsParams(Map<String, String> statisticsParams) {
            Log.i("demo", "onStatisticsParams:");
        }

        @Override
        public void onCustomMessage(String msg) {
            Log.i("demo", "onCustomMessage:" + msg);
        }

        @Override
        public void onBanStream(String reason) {
            Log.i("demo", "onBanStream:" + reason);
        }

        @Override
        public void onUnbanStream() {
            Log.i("demo", "onUnbanStream:");
        }

        @Override
        public void onAnnouncement(boolean isRemove, String announcement) {
            Log.i("demo", "onAnnouncement:" + isRemove + announcement);
        }

        @Override
        public void onRollCall(int duration) {
            Log.i("demo", "onRollCall:" + duration);
        }

        @Override
        public void onVoteStart(int voteCount, int voteType) {
            Log.i("demo", "onVoteStart:" + voteCount + voteType);
        }

        @Override
        public void onVoteStop() {
            Log.i("demo", "onVoteStop:");
        }

        @Override
        public void onVoteResult(JSONObject result) {
            Log.i("demo", "onVoteResult:" + result.toString());
        }

        // The three flags are set before FINISH is posted. With isStop true, onCompletion will not
        // restart the stream; with isPrepared false and liveStop true, the exam button starts the
        // quiz instead of asking for a paper id.
        @Override
        public void onStreamEnd(boolean isNormal) {
            Log.i("demo", "onStreamEnd:");
            isStop = true;
            liveStop = true;
            isPrepared = false;
            Message message = new Message();
            message.what = FINISH;
            handler.sendMessage(message);
        }

        @Override
        public void onLotteryResult(boolean isWin, String lotteryCode, String lotteryId, String winnerName) {
        }

        @Override
        public void onStartLottery(String lotteryId) {
        }

        @Override
        public void onStopLottery(String lotteryId) {
        }
    };
    private float stopY;
    private float stopX;
    /**
     * Runs on the main thread's looper because the Activity is built there, so every branch can
     * touch views. It is fed by the SDK listener, the flower TimerTask and the posted runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KICK_OUT:
                    // The flag is set before finish(); the toast uses the application context so
                    // it outlives the Activity.
                    isKickOut = true;
                    Toast.makeText(getApplicationContext(), "已被踢出", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case PUBLIC_MSG: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    // 鲜花消息只累加鲜花数
                    if (chatMessage.getMessage().equals("[em2_15]")) {
                        flowerNum.setText("" + (Integer.parseInt(flowerNum.getText().toString()) + 1));
                        return;
                    }
                    // The barrage is visible only in large-video mode with barrage turned on, so
                    // in other modes messages go to the chat list only.
                    if (mBarrageLayout.getVisibility() == View.VISIBLE) {
                        mBarrageLayout.addNewInfo(chatMessage.getMessage());
                    }
                    chatMsgs.add(chatMessage);
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the last index so the newest message shows; with one message that
                    // is index 0.
                    lvChat.setSelection(chatMsgs.size() - 1);
                    break;
                }
                case USER_COUNT:
                    tvCount.setText(msg.obj + "人");
                    tvCount.setVisibility(View.VISIBLE);
                    break;
                case PRIVATE_QUESTION_MSG:
                case PRIVATE_ANSWER_MSG: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    chatMsgs.add(chatMessage);
                    chatAdapter.notifyDataSetChanged();
                    lvChat.setSelection(chatMsgs.size() - 1);
                    break;
                }
                // Each flower starts 30px right of and 40px above the send button's top-left
                // corner and ends at the same x, 190px below the stored top of the video box.
                // Example: button at (500, 900) with stopY 600 runs from (530, 860) to (530, 790).
                case START_FLOWER_ANIMATION:
                    flowerAnimation.addFlowerByValueAnim(new PointF(sendFlowerRl.getX() + 30, sendFlowerRl.getY() - 40),
                            new PointF(sendFlowerRl.getX() + 30, stopY + 190));
                    break;
                case FINISH:
                    // isFinish is set in onDestroy, so a FINISH that arrives after destruction
                    // changes nothing.
                    if (isFinish) {
                        return;
                    }
                    setHolderBlack("直播结束");
                    // The score flow runs only if the user has no score gift yet and the utility
                    // says the dialog should show. The listener is attached first so its dismissal
                    // reaches onDismissListener in this Activity.
                    if (!scoreGiftUtil.getScoreGift() && scoreGiftUtil.checkIsShowDialog()) {
                        if (scoreGiftUtil.getScoreDialog() != null) {
                            scoreGiftUtil.getScoreDialog().setScoreDialogListener(LiveRoomActivity.this);
                        }
                        scoreGiftUtil.getScoreGiftInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Deserialized from the intent extras in onCreate and read almost everywhere; getOpen() == 1
     * marks an open class, which gets consultation buttons and no review tab.
     */
    private Room mCurrentRoom;
    /**
     * Computed in onWindowFocusChanged from the root view minus the chat bottom bar; onTouch uses
     * these to keep the dragged video box on screen.
     */
    private int containerHeight;
    private int containerWidth;
    private float lastY;
    private float lastX;
    private AnimatorSet animatorSet;
    private boolean buttonChecked = false;
    private LinearLayout llBottomLayout;
    private View sv_bg;
    /**
     * Bit mask from the room: bit value 1 adds the picture page and bit value 2 adds the quiz page
     * in initPagerItemView.
     */
    private int function = 0;
    /**
     * Tab to preselect, taken from the intent: 1 picks pictures, 2 picks the quiz, anything else
     * leaves chat selected.
     */
    private int currentFunction = 0;
    /**
     * True while the emoji grid is open under the chat field. The keyboard-hidden handler and the
     * tab switches read it to decide whether the send button and the fast replies stay visible.
     */
    private boolean showGv = false;
    /**
     * Set only when onPause stopped the stream, so onResume knows to start it again.
     */
    private boolean isOnPause = false;

    private void initFace(View view) {
        gvFace = (GridView) view.findViewById(R.id.gv_face);
        // The grid adapter writes chosen faces into etMsg, so etMsg must already be found, which
        // initChatLayout does before calling this.
        gvFace.setAdapter(new MyGridViewAdapter(this, etMsg));
    }

    /**
     * Builds the pager pages and their tab buttons. It must run after init(), which sets rgTitle,
     * rlPlayCenter and rbs1, and before initPager, which sizes the adapter from pagerViewList.
     */
    private void initPagerItemView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View chatView = inflater.inflate(R.layout.chat_layout, null);
        pagerViewList.add(chatView);
        initChatLayout(chatView);
        // One page per enum value whose bits are all set in the mask. Example: function 3 adds
        // both the picture and quiz pages, function 2 adds only the quiz page, and function 0 adds
        // neither.
        for (RoomFunctionEnum rfe : RoomFunctionEnum.getEnumValues()) {
            // 按位与，如果结果是value对应的位是1，说明roomTyep对应有对应的控件
            if ((rfe.getValue() & function) == rfe.getValue()) {
                if(rfe.getValue() == 1){
                    this.rbs2=(RadioButton) findViewById(R.id.rb_pic);
                    rbs.add(rbs2);
                    this.rbs2.setVisibility(View.VISIBLE);
                    View picView = inflater.inflate(R.layout.pic_layout, null);
                    pagerViewList.add(picView);
                    initPicLayout(picView);
                }else if(rfe.getValue() == 2){
                    this.rbs3 = (RadioButton) findViewById(R.id.rb_qa);
                    rbs.add(rbs3);
                    this.rbs3.setVisibility(View.VISIBLE);
                    View qaView = inflater.inflate(R.layout.qa_layout, null);
                    pagerViewList.add(qaView);
                    initQaLayout(qaView);
                }
            }
        }

        // 公开课 无评价功能
        if(mCurrentRoom.getOpen() != 1){
            this.rbs4 = (RadioButton) findViewById(R.id.rb_co);
            rbs.add(rbs4);
            this.rbs4.setVisibility(View.VISIBLE);
            View co_view = inflater.inflate(R.layout.co_layout, null);
            pagerViewList.add(co_view);
            initCoLayout(co_view);
        }
        // With chat as the only tab, the tab bar is hidden and the video box is pinned right below
        // the player with no margins. params is refreshed so later restores to the small box use
        // this position.
        if (rbs.size() == 1) {
            rgTitle.setVisibility(View.GONE);
            RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();
            cParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cParams.addRule(RelativeLayout.BELOW, R.id.rl_play);
            cParams.setMargins(0, 0, 0, 0);
            rlPlayCenter.setLayoutParams(cParams);
            params = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();

        }
    }

    /**
     * Only looks up the review views; their content and lock state come later from the room-info
     * response or from submitComment.
     */
    private void initCoLayout(View co_view) {
        comment_layout = (LinearLayout)co_view.findViewById(R.id.comment_layout);
        submit_layout = (LinearLayout)co_view.findViewById(R.id.submit_layout);
        total_text = (TextView)co_view.findViewById(R.id.total_text);
        comment_sv = (ScrollView) co_view.findViewById(R.id.comment_sv);
        this.ratingBar = (RatingBar) co_view.findViewById(R.id.rb);
        this.ratingBar1 = (RatingBar) co_view.findViewById(R.id.rb1);
        this.ratingBar2 = (RatingBar) co_view.findViewById(R.id.rb2);
        this.commentEt = (EditText) co_view.findViewById(R.id.comment_et);
        Button submit_comment = (Button) co_view.findViewById(R.id.submit_comment);
        submit_comment.setOnClickListener(this);
    }

    /**
     * Wires the chat page: switch, fast replies, send button, input field with its length filter,
     * the emoji grid and the emoji toggle. It runs before initLvChat, which needs lvChat from
     * here.
     */
    private void initChatLayout(View chatView) {
        fast_reply_layout = (RelativeLayout) chatView.findViewById(R.id.fast_reply_layout);
        faseReply1 = (TextView) chatView.findViewById(R.id.fase_reply1);
        faseReply1.setOnClickListener(this);
        faseReply2 = (TextView) chatView.findViewById(R.id.fase_reply2);
        faseReply2.setOnClickListener(this);
        this.promptTv = (TextView) chatView.findViewById(R.id.prompt_tv);
        this.swi = (Switch) chatView.findViewById(R.id.swi);
        // Copies isChecked into isSendPublicChatMsg, so the switch alone decides whether chat
        // messages are sent.
        this.swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isSendPublicChatMsg = true;
                }else{
                    isSendPublicChatMsg = false;
                }
            }
        });
        // performClick toggles the switch once, which fires the listener above and sets the flag
        // from the new checked state instead of leaving it at its default false.
        this.swi.performClick();
        this.llChatBottom = (LinearLayout)chatView.findViewById(R.id.ll_chat_bottom);
        sendMsgBtn = (ImageView) chatView.findViewById(R.id.btn_msg);
        sendMsgBtn.setOnClickListener(this);
        // The consultation button is looked up only for open classes and stays null otherwise;
        // every later use repeats the same getOpen() check.
        if(mCurrentRoom.getOpen() == 1 ){
            btnConsultation = (Button) chatView.findViewById(R.id.btn_consultation);
            btnConsultation.setVisibility(View.VISIBLE);
            btnConsultation.setOnClickListener(this);
        }
        // The send button stays hidden until the keyboard or the emoji grid opens.
        sendMsgBtn.setVisibility(View.GONE);
        lvChat = (ListView) chatView.findViewById(R.id.lv_chat);
        etMsg = (EditText) chatView.findViewById(R.id.et_msg);
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action uses flag true, so sendChatMsg toggles the soft input
                // instead of hiding it by window token. Returning false also lets the IME run its
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    sendChatMsg(true,"");
                }
                return false;
            }
        });
        // Replaces any filters set in the layout with this single length filter.
        etMsg.setFilters(new InputFilter[] { new MaxTextLengthFilter() });//第一个添加文本长度限制
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables the send button and shows the blue drawable; an empty field
                // disables it and shows the gray one.
                if (s.length() > 0) {
                    sendMsgBtn.setBackgroundResource(R.drawable.send_bt_blue);
                    sendMsgBtn.setEnabled(true);
                } else {
                    sendMsgBtn.setBackgroundResource(R.drawable.send_bt_gray);
                    sendMsgBtn.setEnabled(false);
                }
            }
        });
        etMsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field closes the emoji grid and brings back the normal keyboard.
                showGv = false;
                showNormalKeyBoard();
            }
        });
        initFace(chatView);
        initSmileKeyboard(chatView);
    }


    private void initSmileKeyboard(View chatView) {
        ivSmile = (ImageView) chatView.findViewById(R.id.iv_smile);
        ivSmile.setOnClickListener(this);
    }

    /**
     * Needs viewer from initDwLive and lvChat from initChatLayout, which is why initRoomShow runs
     * it after both.
     */
    private void initLvChat() {
        chatAdapter = new MyChatListViewAdapter(this, viewer, chatMsgs, mCurrentRoom.getTeacherImageUrl(), mCurrentRoom.getAssistantUrl());
        lvChat.setAdapter(chatAdapter);
    }

    private void initLvQa() {
    }

    private CommonDialog mAlertDialog;
    private ListView lvChat;

    /**
     * Limits chat input to 25 characters plus 7 for each "[em2_" token in the old and new text,
     * capped at 200. It updates the remaining-count prompt, asks the user to confirm sending once
     * the limit is reached, and trims or blocks input that would go past it.
     */
    class MaxTextLengthFilter implements InputFilter {
        /**
         * Starts at 200 and is lowered to the computed limit the first time input reaches it; once
         * the field length equals max, the limit is taken from the field length.
         */
        private int max = 200;

        public MaxTextLengthFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: an empty field gets 0 * 7 + 25 = 25; a field holding one emoji token gets 1
            // * 7 + 25 = 32.
            int zyNum = countStr(source.toString() + dest.toString(), "[em2_")*7+25;
            // This is only the shown remaining count. Typing "a" into an empty field gives 25 - (0
            // + 1) = 24, and negative values show as 0.
            int keep = zyNum - (dstart + end);
            if(keep >= 0){
                promptTv.setText("还能输入" + keep + "字");
            }else{
                promptTv.setText("还能输入0字");
            }
            // When the field already holds exactly max characters, its current length becomes the
            // limit, so a reached limit stays put even if the token count changes.
            if (etMsg.getText().length() == max) {
                zyNum = etMsg.getText().length();
            }
            if (zyNum >= 200) {
                zyNum = 200;
            }
            // Room left after the replaced range is removed from dest. Example: limit 25, dest of
            // 25 characters, typing one more: 25 - (25 - 0) = 0.
            keep = zyNum - (dest.length() - (dend - dstart));
            // Length of the incoming text, which is compared with the room left.
            int shouldKeep = end - start;// 字符的长度
            // Runs when the input fills or overflows the room, including an exact fit. The first
            // time it only builds the dialog; later times show the existing one.
            if (keep <= shouldKeep) {
                if (mAlertDialog == null) {
                    mAlertDialog = new CommonDialog(LiveRoomActivity.this);
                    mAlertDialog.setTitleTextViewInVisible();
                    mAlertDialog.setContentTextView(R.string.chat_text_exceed_limit);
                    mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm_send);
                    mAlertDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming sends the current field text; if the emoji grid is open,
                            // the video and flower button are brought back first.
                            mAlertDialog.dismiss();
                            // 确认发送
                            if(gvFace.getVisibility() == View.VISIBLE) {
                                showLiveView();
                            }
                            sendChatMsg(false,"");
                        }
                    });
                } else {

                    mAlertDialog.show();
                }
                // From here on the lowered limit is what the field-length check above compares
                // against.
                max = zyNum;
            }

            // Zero room drops the input. Enough room accepts it unchanged (null). Otherwise only
            // the first keep characters are kept: with keep 3, typing "hello" inserts "hel".
            if (keep <= 0) {
                return "";
            } else if (keep >= shouldKeep) { // 如果不超过限定长度，则不进行限制
                return null;
            } else { // 如果输入超出长度，超过的进行屏蔽
                return source.subSequence(start, keep + start);
            }
        }
    }

    /**
     * Hides the keyboard by the given field's window token, which works whether or not that field
     * has focus.
     */
    private void hideEditTextSoftInput(EditText et) {
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Toggles rather than hides; it is used after the IME send action, when the keyboard is known
     * to be open.
     */
    private void hideKeyBoardEditTextSoftInput(){
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideFocusKeyBoard() {
        // The focused view or its token can be null, for example before layout or when no view has
        // focus, so the call is skipped then.
        View view = getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showBottomEditTextSoftInput() {
        // Flag 0 requests the keyboard for etMsg, with no implicit-only or forced option.
        imm.showSoftInput(etMsg, 0);
    }

    /**
     * The consultation bar on the picture page appears only for open classes; the list's adapter
     * is set later from the room-info response.
     */
    private void initPicLayout(View picView){
        picListView = (ListView) picView.findViewById(R.id.pic_listView);
        if (mCurrentRoom.getOpen() == 1) {
            picConsulation = (Button) picView.findViewById(R.id.pic_btn_consultation);
            picConsulationll = (LinearLayout) picView.findViewById(R.id.pic_consultation_ll);
            picConsulationll.setVisibility(View.VISIBLE);
            picConsulation.setOnClickListener(this);
        }
    }

    /**
     * Looks up the quiz views; which of the ranking, list and empty layouts show is decided in
     * getLiveRoomInfo.
     */
    private void initQaLayout(View qaView) {
        startExamination = (Button) qaView.findViewById(R.id.start_examination);
        ranking_my_layout = (LinearLayout) qaView.findViewById(R.id.ranking_my_layout);
        not_rank_layout = (LinearLayout) qaView.findViewById(R.id.not_rank_layout);
        qa_list_layout = (LinearLayout) qaView.findViewById(R.id.qa_list_layout);
        qaMyRank = (TextView) qaView.findViewById(R.id.qa_my_rank);
        qaMyName = (TextView) qaView.findViewById(R.id.my_qa_name);
        qaMyAchievement = (TextView) qaView.findViewById(R.id.qa_my_achievement);

        myMankingCircleImage = (RoundedImageView) qaView.findViewById(R.id.my_ranking_circle_image);

        qaListview = (ListView) qaView.findViewById(R.id.qa_listview);

        startExamination.setOnClickListener(this);
        fractionTv= (TextView) qaView.findViewById(R.id.fraction_tv);

    }

    /**
     * Connects pager, tabs and pages. It relies on rbs and pagerViewList having the same order and
     * length, since onPageSelected indexes rbs by page position.
     */
    private void initPager() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as an index into rbs, which is only correct
                // because both lists were filled in the same order.
                rbs.get(position).setChecked(true); // 页面跳转，设置RadioButton选中；
                hideFocusKeyBoard();
                // 点击其它页面，取消edittext焦点，隐藏键盘
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views are kept in pagerViewList and reused, so destroyItem only detaches them;
                // their state survives scrolling away.
                container.removeView(pagerViewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pagerViewList.get(position);
                container.addView(view);
                // When the chat page is attached, focus goes to etMsg so typing starts there.
                if (position == 0) {
                    etMsg.requestFocus(); // 请求焦点
                }
                return view;
            }

            @Override
            public int getCount() {
                return pagerViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys because instantiateItem returns the view itself.
                return view == object;
            }
        });

        // Assumes the matching tab was built: rbs2 exists only when the mask has bit value 1, rbs3
        // only when it has bit value 2.
        if (currentFunction == 1) {
            rbs2.setChecked(true);
            buttonChecked = true;
        }

        // The quiz tab also shows the message icon, matching what the tab listener does for the
        // quiz tab.
        if (currentFunction == 2) {
            rbs3.setChecked(true);
            buttonChecked = true;
            ivMessage.setVisibility(View.VISIBLE);

        }

        // Chat is the default whenever no other tab was preselected.
        if(buttonChecked==false){
            rbs1.setChecked(true);
        }

        // 设置RadioButton或TextView文本颜色
        RadioButtonTextStyleUtil.setRBstyle(rbs);
    }

    /**
     * Only header views, extras and the score utility are set up here. The player, pager and
     * session are built later by the connectivity receiver or the mobile-data dialog, once a
     * network is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.room_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The raw screen size is kept for the drag bounds in onTouch.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        playIv = (ImageView) findViewById(R.id.room_live_play_icon);
        playIv.setOnClickListener(this);
        tvPlayMsg = (TextView) findViewById(R.id.tv_play_msg);
        tvPlayMsg.bringToFront();
        sv_black = findViewById(R.id.sv_black);
        anchorName = (TextView) findViewById(R.id.anchor_name);
        circleImage = (ImageView) findViewById(R.id.circle_image);
        playerTime = (TextView) findViewById(R.id.player_time);
        liveRoomName = (TextView) findViewById(R.id.live_name);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        tvCount = (TextView) findViewById(R.id.tv_count);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        Bundle mBundle = getIntent().getExtras();
        // The extras must hold a serialized Room under "mCurrentRoom"; nearly every later method
        // reads it.
        mCurrentRoom = (Room) mBundle.getSerializable("mCurrentRoom");
        chatStr = mBundle.getString("chat");
        pdfStr = mBundle.getString("pdf");
        qaStr = mBundle.getString("qa");
        roomType = mBundle.getString("roomType");
        currentFunction = mBundle.getInt("currentFunction");
        function = mCurrentRoom.getFunction();
        // A count of 0 keeps the space but hides the counter until the first USER_COUNT message
        // makes it visible.
        if(mCurrentRoom.getUserNum() == 0 ){
            tvCount.setVisibility(View.INVISIBLE);
        }else{
            tvCount.setText(mCurrentRoom.getUserNum()+"人");
        }
        anchorName.setText(mCurrentRoom.getTeacherName());

        liveRoomName.setText(mCurrentRoom.getName());
        // Joins the start time in short Chinese format and the end time as hours and minutes with
        // "~", then drops the first five characters of the joined text.
        playerTime.setText((DateUtils.formatDate(mCurrentRoom.getStartTime(), DateUtils.CHINESE_SHORT) + "~" + DateUtils.formatDate(
                        mCurrentRoom.getEndTime(), DateUtils.HOURS_MINUTE)).substring(5));

        scoreGiftUtil = new ScoreGiftUtil(this, new ScoreGiftUtil.GetScoreError() {
            @Override
            public void getScoreErrorListener(int code) {
                // Error code 9926 from the score utility opens the same single-sign-on dialog that
                // the HTTP callbacks use for that code.
                if(code == 9926){
                    showSSODialog();
                }
            }
        });
        // Connectivity changes are delivered as a sticky broadcast, so registering here delivers
        // the current state at once; that first delivery normally starts the init chain.
        liveRgisterReceiver();

        // 设置网络日志，调试用
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister it.
     */
    private void liveRgisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Pager first, then the chat adapter; the adapter needs viewer, so this runs after initDwLive.
     */
    private void initRoomShow() {
        initPager();
        initLvChat();
    }

    /**
     * Passes the listener, this Activity, the document view and the player to the SDK, then reads
     * the viewer. init() must have found the document view and initPlayer must have built the
     * player.
     */
    private void initDwLive() {
        dwLive = DWLive.getInstance();
        dwLive.setDWLivePlayParams(dwLiveListener, this, fullscreenDocView1,player);
        viewer = dwLive.getViewer();
    }

    /**
     * 初始化控件
     */
    private void init() {
        fullscreenDocView1 = (DocView) findViewById(R.id.fullscreen_live_docView1);
        fullscreenDocView = (ScrollView) findViewById(R.id.fullscreen_live_docView);
        //点击图片隐藏播放条
        fullscreenDocView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlPlayBottom.getVisibility() == View.VISIBLE) {
                    hideEditTextSoftInput(etFullscreen);
                    handler.removeCallbacks(playHideRunnable);
                    setPlayControllerVisible(false);
                } else {
                    setPlayControllerVisible(true);
                    hidePlayHander();
                }
                llFullscreen.setVisibility(View.GONE);
                fullscreenGvFace.setVisibility(View.GONE);
                hideEditTextSoftInput(etFullscreen);
            }
        });

        // One Timer per Activity; flower tasks are scheduled on it and cancelled one by one, and
        // onDestroy cancels the whole timer.
        flower_timer = new Timer();
        ll_root_view = (RelativeLayout) findViewById(R.id.ll_root_view);
        flowerAnimation = new FlowerAnimation(this, ll_root_view);

        sv_bg = findViewById(R.id.sv_bg);
        sendFlowerRl = (RelativeLayout)findViewById(R.id.send_flower_rl);
        sendFlowerRl.setOnClickListener(this);
        sendFlowerRlparams = (RelativeLayout.LayoutParams) sendFlowerRl.getLayoutParams();

        // Copies only the button's size; its layout rules are dropped and replaced by absolute
        // margins after layout.
        thParamsScreen = new RelativeLayout.LayoutParams(sendFlowerRlparams.width, sendFlowerRlparams.height);
        rlPlayCenter = (RelativeLayout) findViewById(R.id.rl_play_center);
        // Posted so it runs after the first layout, when getLeft, getTop, getX and getY hold real
        // values. It pins the flower button where layout placed it and stores the video box's
        // starting x and y, which the restore paths and the flower animation's end point use.
        sendFlowerRl.post(new Runnable() {
            @Override
            public void run() {
                thParamsScreen.leftMargin=sendFlowerRl.getLeft();
                thParamsScreen.topMargin=sendFlowerRl.getTop();
                thParamsScreen.setMargins(sendFlowerRl.getLeft(),sendFlowerRl.getTop(),0,0);
                sendFlowerRl.setLayoutParams(thParamsScreen);
                stopX = rlPlayCenter.getX();
                stopY = rlPlayCenter.getY();
                Log.e("ACE","stopY==="+stopY);
            }
        });
        flowerNum = (TextView) findViewById(R.id.flower_num);

        off_video = (ImageView) findViewById(R.id.off_video);
        off_video.setOnClickListener(this);
        barrageStop = (Button) findViewById(R.id.barrage_stop_or_start);
        barrageStop.setOnClickListener(this);
        rlPlayTop = (RelativeLayout) findViewById(R.id.rl_play_top);
        //设置rl_play_top背景透明度
        rlPlayTop.getBackground().setAlpha(150);
        rlPlayBottom = (RelativeLayout) findViewById(R.id.rl_play_bottom);
        //设置rl_play_bottom背景透明度
        rlPlayBottom.getBackground().setAlpha(150);
        llBottomLayout=(LinearLayout)findViewById(R.id.ll_bottom_layout);
        mPager = (NoScrollViewPager) findViewById(R.id.pager);
        //全屏发聊天
        fullcreenIvSmile = (ImageView) findViewById(R.id.fullscreen_iv_smile);
        fullcreenIvSmile.setOnClickListener(this);
        llFullscreen = (LinearLayout) findViewById(R.id.ll_fullscreen_msg_send);
        ivSendBarrage = (ImageView) findViewById(R.id.iv_send_barrage);
        // Opens the full-screen input bar in place of the controllers. It is aligned to the bottom
        // of the document view in small mode or of the video surface in large mode.
        ivSendBarrage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPlayTop.setVisibility(View.GONE);
                rlPlayBottom.setVisibility(View.GONE);
                llFullscreen.setVisibility(View.VISIBLE);
                ivSendBarrage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                if(isSmall){
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.fullscreen_live_docView);
                }else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
                }
                llFullscreen.setLayoutParams(layoutParams);
                llFullscreen.bringToFront();
            }
        });
        etFullscreen = (EditText) findViewById(R.id.et_fullscreen);
        etFullscreen.setOnClickListener(this);
        fullscreenGvFace = (GridView) findViewById(R.id.fullscreen_gv_face);
        fullscreenGvFace.setAdapter(new MyGridViewAdapter(this, etFullscreen));
        btnFullscreenSendMsg = (ImageView) findViewById(R.id.btn_fullscreen_send);
        btnFullscreenSendMsg.setOnClickListener(this);
        etFullscreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the chat field: text enables the full-screen send button, an empty
                // field disables it.
                if (s.length() > 0) {
                    btnFullscreenSendMsg.setBackgroundResource(R.drawable.send_bt_blue);
                    btnFullscreenSendMsg.setEnabled(true);
                    btnFullscreenSendMsg.setOnClickListener(LiveRoomActivity.this);
                } else {
                    btnFullscreenSendMsg.setBackgroundResource(R.drawable.send_bt_gray);
                    btnFullscreenSendMsg.setEnabled(false);
                }
            }
        });

        // 设置弹幕
        mBarrageLayout = (BarrageLayout) findViewById(R.id.bl_barrage);
        // The barrage is started but kept invisible; the large-video switch and the barrage button
        // make it visible.
        mBarrageLayout.start();
        mBarrageLayout.setVisibility(View.INVISIBLE);
        btnFullScreen = (Button) findViewById(R.id.full_screen);
        btnFullScreen.setOnClickListener(this);
        rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
        // Portrait sizing: the player area takes the full screen width and one third of its
        // height.
        setRelativeLayoutPlay(true);
        rlPlay.setClickable(true);
        rlPlay.bringToFront();
        // Same controller toggle as the document view's tap handler, so a tap on the player area
        // shows or hides the bars.
        rlPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlPlayBottom.getVisibility() == View.VISIBLE) {
                    hideEditTextSoftInput(etFullscreen);
                    handler.removeCallbacks(playHideRunnable);
                    setPlayControllerVisible(false);
                } else {
                    setPlayControllerVisible(true);
                    hidePlayHander();
                }
                llFullscreen.setVisibility(View.GONE);
                fullscreenGvFace.setVisibility(View.GONE);
                hideEditTextSoftInput(etFullscreen);
            }
        });
        changeSoundVideo = (Button) findViewById(R.id.sound_video);
        changeSoundVideo.setOnClickListener(this);
        changeSource = (Button) findViewById(R.id.play_source_change);
        changeSource.setOnClickListener(this);
        sv = (SurfaceView) findViewById(R.id.sv);
        // Captures the small video box's layout; the restore paths set rlPlayCenter back to these
        // params.
        params = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();
        rlPlayCenter.setClickable(true);
        // Only touches on the video box reach onTouch, which drags it.
        rlPlayCenter.setOnTouchListener(this);
        // Needs flowerNum, which is found earlier in this method, because the response writes
        // straight into it.
        getFlowerCount();
        holder = sv.getHolder();
        holder.addCallback(this);

        rgTitle = (RadioGroup) findViewById(R.id.rg_title);

        // Detects the soft keyboard from root view size changes. A bottom edge moving up by more
        // than a third of the display height counts as the keyboard opening; moving down by that
        // much counts as closing. Example: with a 1920px display the threshold is 640, so a drop
        // from 1920 to 1100 (820) means opened.
        ll_root_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
                if(oldBottom != 0 && bottom != 0 && ((oldBottom - bottom) > keyboardThreshold)){
                    //软键盘弹起
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-null rbs4 means the review page was built, so its views exist
                            // and can be hidden while typing.
                            if(rbs4!=null) {
                                comment_layout.setVisibility(View.GONE);
                                submit_layout.setVisibility(View.GONE);
                                comment_sv.smoothScrollTo(0,20);
                            }
                            rgTitle.setVisibility(View.GONE);
                            hideLiveView();
                            fast_reply_layout.setVisibility(View.VISIBLE);
                            if(mCurrentRoom.getOpen() == 1 ){
                                btnConsultation.setVisibility(View.GONE);
                            }
                            sendMsgBtn.setVisibility(View.VISIBLE);

                        }
                    });
                    //聊天区域滑动到底部
                    lvChat.setSelection(chatMsgs.size()-1);
                }else if(oldBottom != 0 && bottom != 0 && ((bottom - oldBottom) > keyboardThreshold)){
                    //软键盘收起
                    if (rbs.size() != 1) {
                        rgTitle.setVisibility(View.VISIBLE);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the emoji grid is still open the video box stays hidden and only
                            // the flower button is hidden; otherwise the chat view with video and
                            // flowers comes back.
                            if(gvFace.getVisibility() != View.VISIBLE) {
                                showLiveView();
                            }else{
                                sendFlowerRl.setVisibility(View.INVISIBLE);
                            }
                            if(rbs4!=null) {
                                comment_layout.setVisibility(View.VISIBLE);
                                // isCo is true once a review exists, so the submit bar comes back
                                // only when none has been sent.
                                if(!isCo){
                                    submit_layout.setVisibility(View.VISIBLE);
                                }
                            }
                            lvChat.setSelection(chatMsgs.size()-1);
                            if (mCurrentRoom.getOpen() == 1) {
                                btnConsultation.setVisibility(View.VISIBLE);
                            }
                            // The send button and fast replies stay only while the emoji grid is
                            // in use.
                            if(showGv){
                                sendMsgBtn.setVisibility(View.VISIBLE);
                                fast_reply_layout.setVisibility(View.VISIBLE);
                            }else{
                                sendMsgBtn.setVisibility(View.GONE);
                                fast_reply_layout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        });

        // Keeps tab, page and video in step. Only the chat tab shows the video box and flowers;
        // the other tabs hide them and close the emoji input if it is open.
        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_chat) {
                    mPager.setCurrentItem(0);
                    showLiveView();
                    ivMessage.setVisibility(View.GONE);

                } else if (checkedId == R.id.rb_pic) {
                    // The page index comes from the tab's position in rbs, since picture and quiz
                    // pages shift when optional pages are missing.
                    int position = rbs.indexOf(rbs2);
                    mPager.setCurrentItem(position);
                    hideLiveView();
                    // Posted so hideBottomChatView runs after the page change has been applied.
                    rgTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            if(showGv) {
                                hideBottomChatView();
                            }
                        }
                    });
                    ivMessage.setVisibility(View.GONE);

                } else if (checkedId == R.id.rb_qa) {
                    int t = rbs.indexOf(rbs3);
                    mPager.setCurrentItem(t);
                    hideLiveView();
                    if(showGv) {
                        hideBottomChatView();
                    }
                    ivMessage.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.rb_co) {
                    int t = rbs.indexOf(rbs4);
                    mPager.setCurrentItem(t);
                    hideLiveView();
                    if(showGv) {
                        hideBottomChatView();
                    }
                    ivMessage.setVisibility(View.GONE);

                }
                RadioButtonTextStyleUtil.setRBstyle(rbs);
            }
        });
        // Added after the listener is set but before initPagerItemView adds other tabs, which
        // keeps chat at index 0 of rbs.
        rbs1 = (RadioButton) findViewById(R.id.rb_chat);
        rbs.add(rbs1);
    }

    /**
     * Stops the flower timer task and destroys the animation once, guarded by getDestroy, then
     * hides the video backdrop, the flower button and the video box.
     */
    private void hideLiveView() {
        if (!flowerAnimation.getDestroy()) {
            stopFlowerAnimation();
            flowerAnimation.onDestroy();
        }
        sv_bg.setVisibility(View.GONE);
        sendFlowerRl.setVisibility(View.INVISIBLE);
        rlPlayCenter.setVisibility(View.INVISIBLE);
    }

    /**
     * Acts only when the chat tab is checked. It shows the video box if video is on (plus the
     * backdrop in large mode), then builds a new FlowerAnimation, since hideLiveView destroys the
     * old one, and schedules a new flower task.
     */
    private void showLiveView() {
        if(rbs1.isChecked()){
            if (svShow) {
                rlPlayCenter.setVisibility(View.VISIBLE);
                if (!isSmall) {
                    sv_bg.setVisibility(View.VISIBLE);
                }
            }
            sendFlowerRl.setVisibility(View.VISIBLE);
            flowerAnimation = new FlowerAnimation(LiveRoomActivity.this, ll_root_view);
            startFlowerAnimation();
        }
    }

    private void setPlayControllerVisible(boolean visible) {
        int visible1 = visible ? View.VISIBLE : View.INVISIBLE;

        // In landscape with the "chat" extra equal to "1", the barrage send button is hidden
        // whenever the controllers change.
        if (!isPortrait() && "1".equals(chatStr)) {
            ivSendBarrage.setVisibility(View.GONE);
        }

        rlPlayTop.setVisibility(visible1);
        rlPlayBottom.setVisibility(visible1);
    }

    private boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void hidePlayHander() {
        // Removing first keeps at most one pending hide, so each call restarts the 5-second
        // countdown.
        handler.removeCallbacks(playHideRunnable);
        handler.postDelayed(playHideRunnable, 5000);
    }

    /**
     * Registers this Activity for every player event the class implements; initDwLive must run
     * afterwards to hand the player to the SDK.
     */
    private void initPlayer() {
        player = new DWLivePlayer(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
    }

    /*************
     * activity生命周期
     *************/

    @Override
    protected void onDestroy() {
        if (dwLive != null) {
            dwLive.stop();
        }
        handler.removeCallbacks(playHideRunnable);
        isFinish = true;


        unregisterReceiver(receiver);
        if (flowerAnimation != null && !flowerAnimation.getDestroy()) {
            flowerAnimation.onDestroy();
        }
        if (flower_timer != null) {
            flower_timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the session on the holder field's surface; init() set that field from the same
     * SurfaceView, so it refers to the surface now being created. When dwLive is still null, the
     * receiver or dialog starts it later. The player must exist already, which holds because
     * initPlayer runs right after init().
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (dwLive != null) {
            dwLive.start(this.holder.getSurface());
        }
        player.setScreenOnWhilePlaying(true);
        this.holder = holder;
        // Paints the surface black and shows the waiting text until onPrepared or
        // onVideoSizeChanged hides it.
        setHolderBlack("直播准备中，请稍候……");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("demo", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("demo", "surfaceDestroyed");
    }

    /**
     * Hides both controller bars; hidePlayHander schedules it after 5 seconds.
     */
    private Runnable playHideRunnable = new Runnable() {
        @Override
        public void run() {
            setPlayControllerVisible(false);
        }
    };

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.i("demo", "onPrepared");
        // A visible play icon means the user declined mobile data, so the prepared stream is not
        // started or shown.
        if(playIv.getVisibility() == View.VISIBLE){//视频播放无网络时需要开始播放
            return;
        }
        // Marks the stream ready. The exam button then needs a paper id, and a rotation restarts
        // the auto-hide countdown.
        isPrepared = true;
        tvPlayMsg.setVisibility(View.GONE);
        setPlayControllerVisible(true);
        hidePlayHander();
        // The chat list under the player shows only in small-video mode; in large mode the video
        // box covers that area.
        if (isSmall) {
            lvChat.setVisibility(View.VISIBLE);
        }else{
            lvChat.setVisibility(View.INVISIBLE);
        }

        if (!isPortrait()) {
            sendFlowerRl.setVisibility(View.INVISIBLE);
        }

        // 设置自动开始播放
        this.player.start();
    }

    /**
     * A 0 width or height means audio only and shows that text. Otherwise portrait large mode
     * sizes the box to the video's aspect, portrait small mode uses the saved params, and
     * landscape sizes the document view and hides the box.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        Log.i("demo", "onVideoSizeChangedwidth" + width + "height" + height);
        if (width == 0 || height == 0) {
            setHolderBlack("音频播放中……");
        } else {
            tvPlayMsg.setVisibility(View.GONE);
            if (isPortrait()) {
                if(!isSmall) {
                    rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
                }else{
                    rlPlayCenter.setLayoutParams(params);
                }
            } else {
                fullscreenDocView.setLayoutParams(getScreenSizeParams());
                rlPlayCenter.setVisibility(View.GONE);
            }
            return;
        }
    }

    //接收消息
    private final int PUBLIC_MSG = 0;
    private final int PRIVATE_QUESTION_MSG = 1;
    private final int PRIVATE_ANSWER_MSG = 2;
    private final int START_FLOWER_ANIMATION = 3;
    private final int QUESTION = 10;
    private final int ANSWER = 11;
    private final int USER_COUNT = 20;
    private final int FINISH = 40;
    private final int KICK_OUT = -1;
    /**
     * Filled from the room-info response and shown by showLiveMessageDialog.
     */
    private String stkMessage;//随堂考消息
    private ScoreGiftUtil scoreGiftUtil;//评分送礼工具类
    protected CommenUseAlertDialog mSSODialog;

    private Viewer viewer;
    /**
     * Set in onDestroy so late FINISH messages are ignored.
     */
    private boolean isFinish = false;
    /**
     * Set in onPrepared, cleared on stream end and on a stopping pause. It decides which branch of
     * the exam button runs.
     */
    private boolean isPrepared = false;

    /**
     * Together with rlplayHeight, the first call to getSvScreenSizeParams locks in the player
     * height used by every later call.
     */
    private boolean isFirst = true;
    private int rlplayHeight;
    /**
     * True for the small draggable video box, false for the large box with barrage. Input-bar
     * alignment and chat visibility depend on it.
     */
    private boolean isSmall = true;
    private boolean barrageShow = true;
    /**
     * The small video box's layout, captured in init() and possibly replaced in initPagerItemView,
     * used to return to small mode.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * False after the turn-off-video button; the sound/video button sets it back to true.
     */
    private boolean svShow = true;
    /**
     * 0 means no line picked in the popup yet, otherwise 1 or 2; OK with 0 just closes the popup.
     */
    private int playSource = 0;
    private CheckNeworkDialog networkDialog;
    /**
     * Whether the audio-only switch in the line popup is on; the popup reads it to draw the
     * toggle.
     */
    private boolean showAudio = false;
    private RelativeLayout.LayoutParams sendFlowerRlparams;
    private ConnectionChangeReceiver receiver;
    private ConnectivityManager mConnectivityManager;
    private ScrollView fullscreenDocView;
    private DocView fullscreenDocView1;
    private NetworkInfo netInfo;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics dm;
    Runnable restartRunnable ; // 当缓冲超过10s 重启

    /**
     * Every 400 ms, starting at once, the timer thread posts START_FLOWER_ANIMATION, and the
     * handler launches one flower on the main thread.
     */
    private void startFlowerAnimation() {
        flower_timer_Task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(START_FLOWER_ANIMATION);
            }
        };
        flower_timer.schedule(flower_timer_Task, 0, 400);
    }

    /**
     * Cancels only the current task; the Timer itself stays usable for the next
     * startFlowerAnimation.
     */
    private void stopFlowerAnimation() {
        if (flower_timer_Task != null) {
            flower_timer_Task.cancel();
        }
    }

    /** 将holder涂黑并显示提示文字*/
    private void setHolderBlack(String show_text) {
        // Draws black straight onto the surface. lockCanvas returns null when the surface is not
        // ready, and then the method returns before showing the text too.
        SurfaceHolder holder = sv.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        holder.unlockCanvasAndPost(canvas);
        tvPlayMsg.setVisibility(View.VISIBLE);
        tvPlayMsg.setText(show_text);
    }
    private RelativeLayout rlPlayCenter;
    private Timer flower_timer;
    private TimerTask flower_timer_Task;
    private FlowerAnimation flowerAnimation;
    private RelativeLayout sendFlowerRl;
    private RelativeLayout ll_root_view;

    /**
     * Fits the video's aspect ratio into the screen: full width and a third of the height in
     * portrait, the whole screen in landscape. An unknown size defaults to 600x400. Example: a
     * 640x480 video in 1920x1080 scales by min(3, 2.25) = 2.25 to width 1440; a 2560x1440 video
     * shrinks by max(1.33, 1.33) to width 1920. Height fills the parent and the view is centered.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams() {
        int current_width;
        int current_height;
        if (isPortrait()) {
            current_width = wm.getDefaultDisplay().getWidth();
            current_height = wm.getDefaultDisplay().getHeight() / 3;
        } else {
            current_width = wm.getDefaultDisplay().getWidth();
            current_height = wm.getDefaultDisplay().getHeight();
        }
        int theWidth;

        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        if (width == 0) {
            width = 600;
        }
        if (height == 0) {
            height = 400;
        }

        if (width <= current_width && height <= current_height) {
            float d = Math.min((float) current_width / (float) width, (float) current_height / (float) height);
            theWidth = (int) Math.ceil(width * d);
        } else {
            float d = Math.max((float) width / (float) current_width, (float) height / (float) current_height);
            theWidth = (int) Math.ceil(width / d);
        }
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(theWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp1;
    }

    /**
     * Uses the same aspect-fit width as getScreenSizeParams, but the height is the player height
     * captured on the first call, and the box sits centered below the player with a 30px top
     * margin. A nonzero flag fills the parent's width instead, which is how the large-mode
     * backdrop is sized.
     */
    private RelativeLayout.LayoutParams getSvScreenSizeParams(int flag, int height1) {
        int current_width;
        int current_height;
        if (isPortrait()) {
            current_width = wm.getDefaultDisplay().getWidth();
            current_height = wm.getDefaultDisplay().getHeight() / 3;
        } else {
            current_width = wm.getDefaultDisplay().getWidth();
            current_height = wm.getDefaultDisplay().getHeight();
        }
        int theWidth;

        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        if (width == 0) {
            width = 600;
        }
        if (height == 0) {
            height = 400;
        }

        if (width <= current_width && height <= current_height) {
            float d = Math.min((float) current_width / (float) width, (float) current_height / (float) height);
            theWidth = (int) Math.ceil(width * d);
        } else {
            float d = Math.max((float) width / (float) current_width, (float) height / (float) current_height);
            theWidth = (int) Math.ceil(width / d);
        }

        if (isFirst) {
            isFirst = false;
            rlplayHeight = height1;
        }
        RelativeLayout.LayoutParams lp1;

        if (flag != 0) {
            lp1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, rlplayHeight);
        } else {
            lp1 = new RelativeLayout.LayoutParams(theWidth, rlplayHeight);
        }
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.BELOW, R.id.rl_play);
        lp1.topMargin = 30;
        return lp1;
    }

    /******** 视频播放异常相关回调函数 ***********/
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    /**
     * Only logs and returns false, so the error is reported as not handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e("demo", "=============================>onError:" + what);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back in portrait stops the flower task and finishes; in landscape it rotates back to
        // portrait. Either way it then sends whatever is in the chat field, if the switch allows,
        // and clears it.
        if (v.getId() == R.id.iv_back) {//返回键
            if (isPortrait()) {
                stopFlowerAnimation();
                this.finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            sendChatMsg(false,"");
        } else if (v.getId() == R.id.btn_msg) {//普通键盘聊天
            // If the emoji grid is open, the video and flowers come back before the message is
            // sent.
            if(gvFace.getVisibility() == View.VISIBLE){
                showLiveView();
            }
            sendChatMsg(false,"");
        } else if (v.getId() == R.id.full_screen) {// 全屏按钮
            // Only requests the other orientation; onConfigurationChanged then rebuilds the
            // layout. Going to landscape also closes the emoji grid.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                hideEditTextSoftInput(etFullscreen);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideEditTextSoftInput(etMsg);
                gvFace.setVisibility(View.GONE);
                ivSmile.setImageResource(R.drawable.face_img);
                showGv = false;
            }
        } else if (v.getId() == R.id.play_source_change) {//切换线路 源
            showLinePopWindow(v);
        } else if (v.getId() == R.id.sound_video) {//切换声音视频显示
            rlPlayCenter.setVisibility(View.VISIBLE);
            changeSource.setVisibility(View.VISIBLE);
            if(!svShow){
                rlPlayCenter.setLayoutParams(params);
                rlPlayCenter.setX(stopX);
                rlPlayCenter.setY(stopY);
                isSmall = true;
                rlPlayCenter.setEnabled(true);
                changeSoundVideo.setBackgroundResource(R.drawable.screen_switch2);
            }else {
                if (!isSmall) {
                    rlPlayCenter.setLayoutParams(params);
                    isSmall = true;
                    rlPlayCenter.setEnabled(true);
                    lvChat.setVisibility(View.VISIBLE);
                    sv_bg.setVisibility(View.GONE);
                    mBarrageLayout.setVisibility(View.INVISIBLE);
                    barrageStop.setVisibility(View.GONE);
                    changeSoundVideo.setBackgroundResource(R.drawable.screen_switch2);
                    off_video.setVisibility(View.VISIBLE);
                } else {
                    rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
                    rlPlayCenter.setX(stopX);
                    rlPlayCenter.setY(stopY);
                    rlPlayCenter.setEnabled(false);
                    isSmall = false;
                    lvChat.setVisibility(View.INVISIBLE);
                    sv_bg.setLayoutParams(getSvScreenSizeParams(-1, rlPlay.getHeight()));
                    sv_bg.setVisibility(View.VISIBLE);
                    barrageStop.setVisibility(View.VISIBLE);
                    changeSoundVideo.setBackgroundResource(R.drawable.screen_switch3);
                    if(barrageShow) {
                        mBarrageLayout.setVisibility(View.VISIBLE);
                    }else{
                        mBarrageLayout.setVisibility(View.INVISIBLE);
                    }
                    off_video.setVisibility(View.INVISIBLE);
                }
            }
            svShow = true;
        } else if(v.getId() == R.id.btn_fullscreen_send){//全屏下发送一条聊天并隐藏键盘
            String msg = etFullscreen.getText().toString().trim();
            if(!"".equals(msg)){
                dwLive.sendPublicChatMsg(msg);
                etFullscreen.setText("");
            }
            hideEditTextSoftInput(etFullscreen);
            hidePlayHander();
        }else if (v.getId() == R.id.et_fullscreen){
            // Tapping the full-screen field re-aligns the input bar, stops the auto-hide and
            // switches from the emoji grid back to the keyboard.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
            if(isSmall){
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.fullscreen_live_docView);
            }else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
            }
            llFullscreen.setLayoutParams(layoutParams);
            handler.removeCallbacks(playHideRunnable);
            fullcreenIvSmile.setImageResource(R.drawable.face_img);
            fullscreenGvFace.setVisibility(View.GONE);
        }else if (v.getId() == R.id.iv_smile) {//点击图片图标
            // Toggles between keyboard and emoji grid. Opening the grid also shows the send and
            // fast-reply controls, stops the flowers and hides the consultation button.
            if(gvFace.getVisibility() == View.VISIBLE){
                showGv= false;
                showNormalKeyBoard();
            }else {
                ivSmile.setImageResource(R.drawable.keyboard_icon);
                showSmileKeyboard();
                showGv = true;
                sendMsgBtn.setVisibility(View.VISIBLE);
                fast_reply_layout.setVisibility(View.VISIBLE);

                if (!flowerAnimation.getDestroy()) {
                    stopFlowerAnimation();
                    flowerAnimation.onDestroy();
                    sendFlowerRl.setVisibility(View.INVISIBLE);
                }
                if(mCurrentRoom.getOpen() == 1 ){
                    btnConsultation.setVisibility(View.GONE);
                }
            }
        }else if (v.getId() == R.id.fullscreen_iv_smile) {//全屏切换键盘
            // Closing the grid re-aligns the bar to the document view or the video surface and
            // reopens the keyboard.
            if(fullscreenGvFace.getVisibility() == View.VISIBLE){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                if(isSmall){
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.fullscreen_live_docView);
                }else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
                }
                llFullscreen.setLayoutParams(layoutParams);
                fullscreenGvFace.setVisibility(View.GONE);
                fullcreenIvSmile.setImageResource(R.drawable.face_img);
                imm.showSoftInput(etFullscreen, 0);

            }else {
                hideEditTextSoftInput(etFullscreen);
                etFullscreen.requestFocus();
                fullscreenGvFace.setVisibility(View.VISIBLE);
                fullscreenGvFace.bringToFront();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                // A rule value of 0 removes the bottom alignment so the bar can sit above the
                // opened grid.
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                fullcreenIvSmile.setImageResource(R.drawable.keyboard_icon);
                llFullscreen.setLayoutParams(layoutParams);
            }
        } else if (v.getId() == R.id.barrage_stop_or_start) {//弹幕显示控制
            // Stopping hides the barrage and remembers that choice in barrageShow, which the
            // large-video switch reads.
            if(mBarrageLayout.getVisibility() == View.VISIBLE) {
                mBarrageLayout.stop();
                mBarrageLayout.setVisibility(View.GONE);
                barrageStop.setBackgroundResource(R.drawable.barrage_stop);
                barrageShow = false;
            }else{
                mBarrageLayout.start();
                mBarrageLayout.setVisibility(View.VISIBLE);
                barrageStop.setBackgroundResource(R.drawable.barrage_start);
                barrageShow = true;
            }

        } else if(v.getId() == R.id.room_live_play_icon){
            // The play icon only reopens the mobile-data dialog while on a mobile network; on
            // Wi-Fi the receiver hides the icon.
            if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                showConncthionChangeDialog();
            }
        }else if(v.getId() == R.id.off_video){
            // Turns off video: hides the box, the backdrop and the line button, and marks video as
            // off for the restore paths.
            rlPlayCenter.setVisibility(View.GONE);
            changeSource.setVisibility(View.GONE);
            sv_bg.setVisibility(View.GONE);
            svShow = false;
            changeSoundVideo.setBackgroundResource(R.drawable.screen_switch3);
        }else if(v.getId() == R.id.send_flower_rl){
            // Clicks within 1000 ms of the last accepted one are ignored; a click at 1500 ms after
            // the last one goes through and resets the time.
            if(System.currentTimeMillis()-lastClickTime<=1000)
                return;
            lastClickTime = System.currentTimeMillis();
            sendFlower();

        } else if (v.getId() == R.id.btn_consultation){
            AppContext.getInstance().customerService();
        }else if (v.getId() == R.id.fase_reply1){
            if(showGv) {
                showLiveView();
            }
            sendChatMsg(false,"1");
        }else if (v.getId() == R.id.fase_reply2){
            if(showGv) {
                showLiveView();
            }
            sendChatMsg(false,"2");
        }else if (v.getId() == R.id.submit_comment){
            submitComment();
        }else if(v.getId() == R.id.pic_btn_consultation){
            AppContext.getInstance().customerService();
        }else if(v.getId() == R.id.start_examination){
            // Before the stream is prepared, the quiz is allowed only after the live has ended.
            // While prepared, it needs a paper id from the room info.
            if(!isPrepared){
                if(liveStop){
                    startExamination();
                }else{
                    Toast.makeText(this, "直播时候才能做哦~", Toast.LENGTH_SHORT).show();
                }
            }else{
                if(StringUtil.isEmpty(paperId)){
                    Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
                }else{
                    startExamination();
                }
            }
        }else if (v.getId() == R.id.iv_message){
            showLiveMessageDialog();
        }
    }

    /**
     * Without a rank, WorkDoActivity opens directly with free-volume and by-question settings and
     * the "PopTest" marker. With a rank, the exam data is loaded through LivePopTestUtils for the
     * current user.
     */
    private void startExamination() {
        if (mMyRank == null) {
            Intent intent = new Intent(this, WorkDoActivity.class);
            intent.putExtra("subjectId", "");
            intent.putExtra("testType", TestTypeEnum.FreeVolumeModel.getValue());
            intent.putExtra("paperId", paperId);
            intent.putExtra("paperName", otsName);
            intent.putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
            intent.putExtra("PopTest","PopTest");
            startActivity(intent);
        } else {
            LivePopTestUtils.getOtsExamData(LiveRoomActivity.this, UserManager.getInstance().getCurrentUserId(), "",
                    paperId, String.valueOf(TestTypeEnum.FreeVolumeModel.getValue()), otsName);
        }
    }

    private void showLinePopWindow(View v) {
        View vPopWindow = LayoutInflater.from(this).inflate(R.layout.live_pop_layout, null);
        TextView cancel = (TextView) vPopWindow.findViewById(R.id.pop_cancel);
        TextView ok = (TextView) vPopWindow.findViewById(R.id.pop_ok);
        final TextView line1= (TextView) vPopWindow.findViewById(R.id.line_1);
        final TextView line2= (TextView) vPopWindow.findViewById(R.id.line_2);
        final ImageView popSwi = (ImageView) vPopWindow.findViewById(R.id.pop_swi);
        if(showAudio){
            popSwi.setBackgroundResource(R.drawable.toggle_btn_switch_on);
        }else{
            popSwi.setBackgroundResource(R.drawable.toggle_btn_switch_off);
        }
        popSwi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showAudio){
                    dwLive.changePlayMode(DWLive.PlayMode.VIDEO);
                    popSwi.setBackgroundResource(R.drawable.toggle_btn_switch_off);
                    showAudio = false;
                }else{
                    dwLive.changePlayMode(DWLive.PlayMode.SOUND);
                    popSwi.setBackgroundResource(R.drawable.toggle_btn_switch_on);
                    showAudio = true;
                }
            }
        });
        if(playSource == 1 || playSource == 0){
            line1.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
            line1.setTextColor(getResources().getColor(R.color.white));
        }else{
            line2.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
            line2.setTextColor(getResources().getColor(R.color.white));
        }
        line1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playSource = 1;
                line1.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
                line1.setTextColor(getResources().getColor(R.color.white));
                line2.setBackgroundResource(R.drawable.tv_bg_shape_blue);
                line2.setTextColor(getResources().getColor(R.color.line_text_color));
            }
        });
        line2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playSource = 2;
                line2.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
                line2.setTextColor(getResources().getColor(R.color.white));
                line1.setBackgroundResource(R.drawable.tv_bg_shape_blue);
                line1.setTextColor(getResources().getColor(R.color.line_text_color));
            }
        });
        // Width comes from the length_840 dimension, height wraps content, and the popup takes
        // focus.
        final PopupWindow popupWindow = new PopupWindow(vPopWindow, (int) getResources().getDimension(R.dimen.length_840),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playSource == 0){
                    popupWindow.dismiss();
                    return;
                }
                dwLive.changePlaySource((playSource - 1) % playSourceCount);
                popupWindow.dismiss();
            }
        });
        // The touch interceptor only logs and returns false, so touches go on to the popup's
        // views.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popwin", "onTouch : ");
                return false;
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // 设置PopupWindow退出监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_root_view, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the emoji grid, resets its icon and shows the keyboard for the chat field.
     */
    private void showNormalKeyBoard() {
        gvFace.setVisibility(View.GONE);
        ivSmile.setImageResource(R.drawable.face_img);
        showBottomEditTextSoftInput();
    }

    /**
     * Hides the keyboard but keeps focus on the chat field, so faces picked in the grid go into
     * it.
     */
    private void showSmileKeyboard() {
        hideEditTextSoftInput(etMsg);
        etMsg.requestFocus();
        gvFace.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the text by type: "" reads the chat field, "flower" uses the flower token, "1" and "2"
     * are fast replies, and any other type sends nothing. Non-empty text goes out only while the
     * switch is on. The field is then cleared and the bottom controls reset even when nothing was
     * sent. flag picks toggling over hiding the keyboard.
     */
    private void sendChatMsg(boolean flag, String type) {
        String msg = "";
        if(dwLive != null) {
            if(type.equals("")){
                msg=etMsg.getText().toString().trim();

            }else if(type.equals("flower")){
                msg="[em2_15]";

            }else if(type.equals("1")){
                msg="1";

            }else if(type.equals("2")){
                msg="2";
            }
            if (!"".equals(msg)) {
                if(isSendPublicChatMsg) {
                    dwLive.sendPublicChatMsg(msg);
                }
            }
            etMsg.setText("");
            hideBottomChatView();
            if(flag){
                hideKeyBoardEditTextSoftInput();
            }else{
                hideEditTextSoftInput(etMsg);
            }

        }
    }

    /**
     * The stream is stopped on pause only when the "playBack" preference is false (its default is
     * true); only then does onResume restart it.
     */
    @Override
    protected void onPause() {
        qaMap.clear();
        if(!AppContext.getInstance().getPreference().getBoolean("playBack",true)) {
            if (dwLive != null) {
                dwLive.stop();
                isOnPause = true;
            }
            isPrepared=false;
        }
        super.onPause();
    }

    /**
     * Room info is requested on every resume, including the first one before the init chain has
     * run, which is why its callback checks the optional views for null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLiveRoomInfo();
        // Restarts only a stream that onPause stopped, and not while the play icon says the user
        // declined mobile data.
        if(isOnPause && playIv.getVisibility() != View.VISIBLE){
            dwLive.start(holder.getSurface());
            isOnPause = false;
        }
    }

    /**
     * When the player completes while the live is still on, the session is stopped and started
     * again on the same surface.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.e("demo", "=============================>onCompletion");
        if (dwLive != null && !isStop) {
            qaMap.clear();
            dwLive.stop();
            dwLive.start(holder.getSurface());
        }
    }

    /**
     * Rebuilds the layout for the new orientation. Portrait returns to a third-height player, a
     * fixed-width centered title and the small or large box. Landscape goes full screen, stops
     * flowers, hides the box and sizes the document view to the video. Finally the controllers are
     * shown, and the 5-second hide restarts only once the stream is prepared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivSendBarrage.setVisibility(View.GONE);
            setRelativeLayoutPlay(true);
            llFullscreen.setVisibility(View.GONE);
            fullscreenGvFace.setVisibility(View.GONE);
            changeSoundVideo.setVisibility(View.VISIBLE);
            // This local params shadows the field; the field is reached below as this.params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.length_780),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            liveRoomName.setLayoutParams(params);
            btnFullScreen.setBackgroundResource(R.drawable.fullscreen);
            if(svShow) {
                changeSource.setVisibility(View.VISIBLE);
            }else{
                changeSource.setVisibility(View.GONE);
            }
            if (isSmall) {
                rlPlayCenter.setLayoutParams(this.params);
                barrageStop.setVisibility(View.GONE);
            } else {
                rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
                barrageStop.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setRelativeLayoutPlay(false);

            if (!flowerAnimation.getDestroy()) {
                stopFlowerAnimation();
                flowerAnimation.onDestroy();
            }
            ivSendBarrage.setVisibility(View.GONE);
            changeSoundVideo.setVisibility(View.GONE);
            barrageStop.setVisibility(View.GONE);
            sendFlowerRl.setVisibility(View.INVISIBLE);
            changeSource.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_back);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            liveRoomName.setLayoutParams(lp);
            rlPlayCenter.setVisibility(View.GONE);
            fullscreenDocView.setLayoutParams(getScreenSizeParams());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
            llFullscreen.setLayoutParams(layoutParams);
            btnFullScreen.setBackgroundResource(R.drawable.fullscreen_off);
        }
        // 播放按钮显示时置于最上层
        if (playIv.getVisibility() == View.VISIBLE) {
            playIv.bringToFront();
        }
        // 重置隐藏事件   可以导致被设置成 INVISIBLE GONE  隐藏
        handler.removeCallbacks(playHideRunnable);
        setPlayControllerVisible(true);
        if (isPrepared) {
            hidePlayHander(); // 如果已经准备好 再延时隐藏
        }
    }
    /**
     * Resets the chat bottom to its idle state: grid closed, face icon, fast replies and send
     * button hidden, and consultation shown again for open classes.
     */
    private void hideBottomChatView(){
        showGv = false;
        gvFace.setVisibility(View.GONE);
        ivSmile.setImageResource(R.drawable.face_img);
        fast_reply_layout.setVisibility(View.GONE);
        sendMsgBtn.setVisibility(View.GONE);
        if (mCurrentRoom.getOpen() == 1) {
            btnConsultation.setVisibility(View.VISIBLE);
        }
    }
    /**
     * In portrait, back first closes an open emoji grid and restarts the flowers; only when the
     * grid is closed does it leave. In landscape it rotates back to portrait instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(fullcreenIvSmile != null){
            fullcreenIvSmile.setImageResource(R.drawable.face_img);
        }
        if(isPortrait()) {
            if(gvFace != null && gvFace.getVisibility() == View.VISIBLE){
                hideBottomChatView();
                sendFlowerRl.setVisibility(View.VISIBLE);
                flowerAnimation = new FlowerAnimation(LiveRoomActivity.this, ll_root_view);
                startFlowerAnimation();
            }else {
                stopFlowerAnimation();
                super.onBackPressed();
            }
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * true gives the portrait size of full width by a third of the height, false gives the whole
     * screen.
     */
    private void setRelativeLayoutPlay(boolean i) {
        int w_screen = wm.getDefaultDisplay().getWidth();
        int h_screen = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams lp;
        if (i) {
            lp = new RelativeLayout.LayoutParams(w_screen, h_screen / 3);
        } else {
            lp = new RelativeLayout.LayoutParams(w_screen, h_screen);
        }
        rlPlay.setLayoutParams(lp);
    }

    /** info回调，缓冲开始时延时重启，缓冲结束时取消重启 */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // On code 701 any pending restart is replaced by a new one that stops and starts the
        // session after 10000 ms; code 702 cancels it. Returning false leaves the event unhandled.
        if (what == 701) {
            // 开始缓冲的时候设定延迟runnable来重启
            if (restartRunnable != null) {
                handler.removeCallbacks(restartRunnable);
            }
            restartRunnable = new Runnable() {
                @Override
                public void run() {
                    dwLive.stop();
                    dwLive.start(holder.getSurface());
                }
            };
            handler.postDelayed(restartRunnable, 10000);
        } else if (what == 702) {
            if (restartRunnable != null) {
                handler.removeCallbacks(restartRunnable);
            }
        }
        return false;
    }

    /**
     * Drags the small video box. DOWN returns true so MOVE events follow. Each MOVE shifts the box
     * by the finger's change, clamped between the tab bar under the player and the area above the
     * chat bar. Example: screenHeight 1920 and tab height 120 give a top bound of 760.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                lastX = event.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                float mDx = lastX - event.getRawX();
                float mDy = lastY - event.getRawY();
                float moveY = rlPlayCenter.getY() - mDy;
                float moveX = rlPlayCenter.getX() - mDx;
                if(moveY<screenHeight/3+rgTitle.getHeight()){
                    moveY = screenHeight/3+rgTitle.getHeight();
                }else if(moveY>containerHeight-rlPlayCenter.getHeight()){
                    moveY = containerHeight-rlPlayCenter.getHeight();
                }
                if(moveX<0){
                    moveX = 0;
                }else if(moveX>containerWidth-rlPlayCenter.getWidth()){
                    moveX = containerWidth-rlPlayCenter.getWidth();
                }
                ObjectAnimator objectAnimator_Y = ObjectAnimator.ofFloat(rlPlayCenter, "y", rlPlayCenter.getY(), moveY);
                ObjectAnimator objectAnimator_X = ObjectAnimator.ofFloat(rlPlayCenter, "x", rlPlayCenter.getX(), moveX);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimator_X, objectAnimator_Y);
                // A zero-duration AnimatorSet moves the box at once on both axes.
                animatorSet.setDuration(0);
                animatorSet.start();
                lastY = event.getRawY();
                lastX = event.getRawX();
                return false;
            default:
                return false;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured on focus because sizes are known only after layout; the chat bottom bar's
        // height is taken off so the box cannot be dragged over the input.
        if(hasFocus){
            if(ll_root_view != null) {
                containerHeight = ll_root_view.getHeight() - llChatBottom.getHeight() ;
                containerWidth = ll_root_view.getWidth();
            }
        }
    }

    /**
     * Dismiss code 1 from the score dialog asks for the discount on the stored gift list when one
     * was loaded.
     */
    @Override
    public void onDismissListener(int i) {
        if(i == 1){
            if(scoreGiftUtil.getGiftList() != null){
                scoreGiftUtil.getDiscount(scoreGiftUtil.getGiftList());
            }
        }
    }

    /**
     * Reacts to connectivity: Wi-Fi hides the play prompt, builds everything on the first pass and
     * starts the stream; mobile data stops the stream and asks; no network only shows a toast.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Intent mIntent = new Intent();
            mIntent.setAction(action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        playIv.setVisibility(View.GONE);
                        sv_black.setVisibility(View.GONE);
                        tvPlayMsg.setVisibility(View.VISIBLE);
                        if(networkDialog != null) {
                            networkDialog.dismiss();
                        }
                        if(dwLive == null) {
                            // Init order matters: views, pager pages, player, session with viewer,
                            // then pager and chat adapter, and only then start on the surface.
                            init();
                            initPagerItemView();
                            initPlayer();
                            initDwLive();
                            initRoomShow();
                            dwLive.start(holder.getSurface());
                        }else{
                            dwLive.start(holder.getSurface());

                        }
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (dwLive != null) {
                            dwLive.stop();
                        }
                        showConncthionChangeDialog();
                    }
                } else {
                    Toast.makeText(LiveRoomActivity.this, "网络断开，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds the mobile-data dialog. Declining stops the stream and shows the play icon over a
     * black layer at alpha 76 (255 * 0.3). Accepting hides them and starts the stream, running the
     * same init chain as the receiver, plus a room-info request, the first time.
     */
    private void showConncthionChangeDialog() {
        networkDialog = new CheckNeworkDialog(LiveRoomActivity.this);
        networkDialog.setNegativeButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                networkDialog.dismiss();
                if (dwLive != null) {
                    dwLive.stop();
                }

                playIv.setVisibility(View.VISIBLE);
                playIv.bringToFront();
                sv_black.setVisibility(View.VISIBLE);
                sv_black.getBackground().setAlpha((int) (255 * 0.3));
                tvPlayMsg.setVisibility(View.GONE);
            }
        });
        networkDialog.setPositiveButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                networkDialog.dismiss();
                playIv.setVisibility(View.GONE);
                sv_black.setVisibility(View.GONE);
                tvPlayMsg.setVisibility(View.VISIBLE);
                if(dwLive == null) {
                    init();
                    initPagerItemView();
                    getLiveRoomInfo();
                    initPlayer();
                    initDwLive();
                    initRoomShow();
                    dwLive.start(holder.getSurface());
                }else{
                    dwLive.start(holder.getSurface());

                }
            }
        });
    }

    /**
     * 下载主播头像，涉及网络请求，不能在UI线程调用
     */
    private Bitmap geLiveIcon() throws Exception {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mCurrentRoom.getTeacherImageUrl()).openConnection();
            conn.setConnectTimeout(5000);
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 获取直播间信息
     *
     */
    private void getLiveRoomInfo() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("liveId", mCurrentRoom.getLiveId());
        requestParams.put("liveRoomId", mCurrentRoom.getId());
        requestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_ROOM_INFO, requestParams, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> reqParams, HttpMessage message, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                // Code 9926 skips all UI updates and opens the single-sign-on dialog.
                if(message.code == 9926){
                    showSSODialog();
                }else {
                    final LiveRoomInfo livedto = (LiveRoomInfo) data;
                    // A quiz message enables the message icon; it opens by itself when the
                    // response says the user has not read it yet ("0").
                    if(livedto.isHasSuitangkao()) {
                        if (livedto.getMessage() != null && StringUtil.isNotEmpty(livedto.getMessage()) ){
                            ivMessage.setEnabled(true);
                            ivMessage.setOnClickListener(LiveRoomActivity.this);
                            stkMessage = livedto.getMessage();
                            if (livedto.getHasLookMessage().equals("0")) {
                                showLiveMessageDialog();
                            }
                        }else{
                            ivMessage.setEnabled(false);
                        }
                    }

                    List<ZiYuanInfo>  ziyuanInfo = livedto.getZiyuanInfo();
                    if(picListView!=null)
                    picListView.setAdapter(new MyPicListViewAdapter(LiveRoomActivity.this,ziyuanInfo));
                    //公开课 不会有评价信息
                    isCo = livedto.isFinish();
                    if (isCo && comment_layout!=null) {
                        CommentInfo commentInfo = livedto.getPinglunInfo();
                        ratingBar.setStar(commentInfo.getTeachingAttitude());
                        ratingBar1.setStar(commentInfo.getTeachingContent());
                        ratingBar2.setStar(commentInfo.getClassroomAtmosphere());
                        setCommentViewGone(commentInfo.getEvaluationContent());
                    }
                    // A non-null rbs3 means the quiz page exists, so the paper data and ranking
                    // views can be filled.
                    if(rbs3!=null) {
                        paperId = livedto.getOtsId();
                        mMyRank = livedto.getMyRank();
                        otsName = livedto.getOtsName();

                        if (livedto.getTopThree() != null) {
                            qaListview.setAdapter(new MyQAListViewAdapter(LiveRoomActivity.this, livedto.getTopThree()));
                            ranking_my_layout.setVisibility(View.VISIBLE);
                            qa_list_layout.setVisibility(View.VISIBLE);
                            not_rank_layout.setVisibility(View.GONE);
                            // Without a rank entry the user's own name and avatar show with "- -"
                            // and the score label hidden.
                            if (mMyRank == null) {
                                qaMyName.setText(UserManager.getInstance().getCurrentUser().getNickname());
                                qaMyAchievement.setText("- -");
                                qaMyAchievement.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
                                fractionTv.setVisibility(View.GONE);
                                setMyrankHeaderImage();
                            } else {
                                qaMyRank.setText(mMyRank.getRank());
                                qaMyName.setText(mMyRank.getUserName());
                                qaMyAchievement.setText(mMyRank.getScore());
                                qaMyAchievement.setTextColor(getResources().getColor(R.color.main_color));
                                fractionTv.setVisibility(View.VISIBLE);
                                setMyrankHeaderImage();
                            }
                        } else {
                            ranking_my_layout.setVisibility(View.GONE);
                            qa_list_layout.setVisibility(View.GONE);
                            not_rank_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String response, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
                if(rbs3!=null) {
                    ranking_my_layout.setVisibility(View.GONE);
                    qa_list_layout.setVisibility(View.GONE);
                    not_rank_layout.setVisibility(View.VISIBLE);
                }

            }
        }, LiveRoomInfo.class);
    }

    /**
     * Builds the dialog with the stored quiz message; it cannot be cancelled by back, and both the
     * button and the skip icon dismiss it.
     */
    private void showLiveMessageDialog() {
        LiveMessageDialog dialog = new LiveMessageDialog(LiveRoomActivity.this);
        dialog.setContentTextView(stkMessage);
        dialog.setCancelable(false);
        dialog.setAloneBtnText(R.string.i_know);
        dialog.getmAloneButton().setOnClickListener(v->dialog.dismiss());
        dialog.getSkipIv().setOnClickListener(v->dialog.dismiss());
    }

    /**
     * Time of the last accepted flower click, for the 1-second throttle in onClick.
     */
    private long lastClickTime = 0;
    private boolean isKickOut = false;

    /***********聊天与问答相关*********************/

    private void sendFlower() {
        // Gives the response type to the HTTP utility as a String-to-String map.
        TypeToken<Map<String, String>> requestParamsMappType = new TypeToken<Map<String, String>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("roomId", mCurrentRoom.getRoomId());
        requestParams.put("liveId", mCurrentRoom.getLiveId());
        requestParams.put("studentId", UserManager.getInstance().getCurrentUserId());
        requestParams.put("teacherId", mCurrentRoom.getTeacherId());

        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_FLOWER, requestParams, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> reqParams, HttpMessage message, Object data) {
                if(message.code == 9926){
                    showSSODialog();
                }else {
                    sendChatMsg(false, "flower");
                }
            }

            @Override
            public void onFailure(String response, HttpMessage message) {
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, requestParamsMappType);
    }

    /**
     * Sends only the room id in a new HashMap, unlike the other requests, which start from
     * RequestParamsUtil.getParamsMapper().
     */
    private void getFlowerCount() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", mCurrentRoom.getRoomId());
        WepassHttpUtil.sendAsyncPostRequest(Urls.FLOWER_COUNT, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> reqParams, HttpMessage message, Object data) {
                FLOWER flowerNumber = (FLOWER) data;
                flowerNum.setText( flowerNumber.getFlowerNum());
            }

            @Override
            public void onFailure(String response, HttpMessage message) {
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, FLOWER.class);
    }

    /**
     * Counts occurrences of s by moving one character past each match start. Example:
     * "[em2_01][em2_02]" with "[em2_" gives 2. Overlapping matches count too.
     */
    private int countStr(String source,String s){
        int row=0;
        while(source.length()>0){
            int index=source.indexOf(s);
            if(index == -1){//如果index为-1，说明已经查找完了
                break;
            }
            else{
                row++;
                index++;
                source=source.substring(index);
            }
        }
        return row;
    }
    /**
     * Sends the three star counts and the text as strings; on success it locks the review page and
     * sets isCo so the submit bar stays hidden after the keyboard closes.
     */
    private void submitComment(){
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, String>> requestParamsMappType = new TypeToken<Map<String, String>>() {
        };
        Map<String, String> requestParams = RequestParamsUtil.getParamsMapper();
        requestParams.put("liveId", mCurrentRoom.getLiveId());
        requestParams.put("liveRoomId", mCurrentRoom.getId());
        requestParams.put("student_id", UserManager.getInstance().getCurrentUserId());
        requestParams.put("teacherName", mCurrentRoom.getTeacherName());
        requestParams.put("Evaluation_content", commentEt.getText().toString());
        requestParams.put("teaching_attitude", ratingBar.getStarCount() + "");
        requestParams.put("teaching_content", ratingBar1.getStarCount() + "");
        requestParams.put("classroom_atmosphere", ratingBar2.getStarCount() + "");
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_EVALUATION_CREATE, requestParams, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> reqParams, HttpMessage message, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if(message.code == 9926){
                    showSSODialog();
                }else {
                    Toast.makeText(LiveRoomActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    setCommentViewGone(commentEt.getText().toString());
                    isCo=true;
                }
            }

            @Override
            public void onFailure(String response, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, requestParamsMappType);

    }

    private boolean isCo = false;
    /**
     * Makes the review read-only: no submit bar or total, stars not clickable, the field disabled
     * and holding the saved text, or a hint when that text is empty.
     */
    private void setCommentViewGone(String evaluation_content){
        submit_layout.setVisibility(View.GONE);
        ratingBar.setClickable(false);
        ratingBar1.setClickable(false);
        ratingBar2.setClickable(false);
        total_text.setVisibility(View.GONE);
        if(StringUtil.isEmpty(evaluation_content)){
            commentEt.setHint("你什么也没留下......");
        }else {
            commentEt.setText(evaluation_content);
        }
        commentEt.setEnabled(false);
    }

    /**
     * Loads the current user's avatar at the requested 350 by 250 and falls back to the default
     * logged-in avatar when no bitmap comes back.
     */
    private void setMyrankHeaderImage() {
        LruAsyncImageLoader.getInstance().loadBitmap(UserManager.getInstance().getCurrentUser().getHeadimage(), 350, 250,
                new LruAsyncImageLoader.Callback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView) {
                        if (bitmap != null) {
                            myMankingCircleImage.setImageBitmap(bitmap);
                        } else {
                            myMankingCircleImage.setImageResource(R.mipmap.default_avatar_already_logged_in);
                        }
                    }
                });
    }
    /**
     * Once the dialog has been shown, further calls return early, so it appears at most once.
     */
    private boolean hasSSODialogShowed = false;
    private void showSSODialog() {
        if(hasSSODialogShowed){
            return;
        }
        if (mSSODialog == null) {
            mSSODialog = new CommenUseAlertDialog(this);
            mSSODialog.setCancelable(false);
            mSSODialog.setTitleTextViewGone();
            mSSODialog.setContentTextView(getResources().getString(R.string.sso_info));
            mSSODialog.setAloneBtnText(R.string.got_it);
            mSSODialog.setTwoBtnLayoutInVisible();
            mSSODialog.setAloneBtnLayoutVisible();
            // The only button logs the user out, closes the dialog and restarts the app through
            // AppContext.
            mSSODialog.getmAloneButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().loginOut();
                    mSSODialog.dismiss();
                    AppContext.getInstance().restart();
                }
            });
        } else {
            hasSSODialogShowed=true;
            mSSODialog.show();
        }
    }
}
