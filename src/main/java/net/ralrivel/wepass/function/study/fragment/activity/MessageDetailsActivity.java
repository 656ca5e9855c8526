/*
 * Shows the detail of one message whose id arrives in the "messageId" extra, fetched
 * asynchronously once the screen is created. After the entity arrives, initView fills the title
 * and content and uses the entity's message type to choose the action button's icon and its click
 * target. A "redirectSource" of "splashActivity" makes both the header back button and the Back
 * key start MainActivity before closing. The header's right button shares the loaded message
 * through UmShareUtil.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.UmShareUtil;

/**
 * @desc 消息详情界面
 */
public class MessageDetailsActivity extends MainframeActivity implements
        View.OnClickListener {
    private TextView  mMessageDetailsTitleTv;
    private TextView  mMessageDetailsContentTv;
    /**
     * Hidden for message types without an action; the click listener on it dispatches on
     * mCustomType.
     */
    private ImageView mStartActivityButton;// 按消息类型跳转的按钮
    /**
     * Stays null until the detail request succeeds, and both initView and the share click read it.
     */
    private FindMessageListEntity mFindMessageListEntity;
    private String            messageId;
    private String            mRedirectSource;
    /**
     * Stays -1 until initView reads the message type; the switch in initView and the click
     * listener must handle the same type values.
     */
    private int mCustomType=-1;
    private LinearLayout mLayoutHeaderRightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // When launched from the splash screen, leaving this page goes to the main screen instead
        // of only closing it.
        mRedirectSource = getIntent().getStringExtra("redirectSource");
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if ("splashActivity".equals(mRedirectSource)) {
                    startActivity(new Intent(MessageDetailsActivity.this,
                            MainActivity.class));
                }
                MessageDetailsActivity.this.finish();
            }
        });
        setHeaderTitle(getString(R.string.system_message_details));
        // The message id is sent to the server as the "id" parameter.
        messageId=getIntent().getStringExtra("messageId");
        initData();
    }

    /**
     * 方法描述：初始化相关数据
     */
    private void initData() {
    	Map<String, String> paramsMapper = new HashMap<String,String>();
    	paramsMapper.put("id", messageId);
    	LoadingProgressDialog.showLoadingProgressDialog(this);
        // The response is decoded into a single FindMessageListEntity, and 0 is the tag returned
        // with it.
        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageDetail", paramsMapper, new Handler(){
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		LoadingProgressDialog.cancelLoadingDialog();
        		if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
        		// arg2 of 0 with a non-null object is the success case; anything else falls to
        		// showNoCouponLayout from the base class.
        		if (msg.arg2 == 0  && msg.obj != null) {
        			mFindMessageListEntity = (FindMessageListEntity) msg.obj;
                    if (mFindMessageListEntity == null) {
                        showNoCouponLayout();
                        return;
                    }
                    // The views are filled only here, after the entity exists, because initView
                    // dereferences mFindMessageListEntity.
                    initView();
        		}else{
        			showNoCouponLayout();
        		}
        	};
        }, 0, FindMessageListEntity.class);
    }

    /**
     * 方法描述：初始化相关view
     */
    private void initView() {
        mMessageDetailsTitleTv = (TextView) findViewById(R.id.message_details_title_tv);
        mMessageDetailsContentTv = (TextView) findViewById(R.id.message_details_content_tv);
        
        mMessageDetailsTitleTv.setText(mFindMessageListEntity.getTitle());
        mStartActivityButton = (ImageView) findViewById(R.id.mStartActivityButton);
        // The type chooses the button icon and the content text: types 2 and 17 show the server
        // content, types 10 and 11 build their text from the user's nickname, and other types hide
        // the button.
        mCustomType=mFindMessageListEntity.getmMessageType();
        switch (mCustomType) {
			case 2:
				mStartActivityButton.setVisibility(View.VISIBLE);
				mStartActivityButton.setImageResource(R.mipmap.online_customer_service);
				mMessageDetailsContentTv.setText(mFindMessageListEntity.getContent());
				break;
			// For type 10 the content is built locally instead of taken from the server, and the
			// button leads to a teacher's question and answer page.
			case 10:
				mStartActivityButton.setVisibility(View.VISIBLE);
				mStartActivityButton.setImageResource(R.mipmap.goto_answer);
				SpannableStringBuilder builder10 = new SpannableStringBuilder(UserManager.getInstance().getCurrentUser().getNickname()+"老师,有学员向你发起了提问,请及时解答哦!!!");
		        // The blue span runs from 0 to the first "老师"; for a 3-character nickname the
		        // index is 3, so only the nickname is coloured.
		        int position10=builder10.toString().indexOf("老师");
		        ForegroundColorSpan foreSpan10 = new ForegroundColorSpan(Color.BLUE);
		        builder10.setSpan(foreSpan10, 0, position10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        mMessageDetailsContentTv.setText(builder10);
				break;
			case 11:
				mStartActivityButton.setVisibility(View.VISIBLE);
				mStartActivityButton.setImageResource(R.mipmap.check_the_answers);
				// Type 11 uses the same scheme as type 10, with the nickname coloured up to the
				// first "同学", and the button leads to the user's own questions.
				SpannableStringBuilder builder11 = new SpannableStringBuilder(UserManager.getInstance().getCurrentUser().getNickname()+"同学,你的提问老师已经解答了,请及时查阅。");
		        int position11=builder11.toString().indexOf("同学");
		        ForegroundColorSpan foreSpan11 = new ForegroundColorSpan(Color.BLUE);
		        builder11.setSpan(foreSpan11, 0, position11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        mMessageDetailsContentTv.setText(builder11);
				break;
			case 17:
				mStartActivityButton.setVisibility(View.VISIBLE);
				mStartActivityButton.setImageResource(R.mipmap.goto_studuy);
				mMessageDetailsContentTv.setText(mFindMessageListEntity.getContent());
				break;
			// Any other type, including -1, hides the action button and shows only the server
			// content.
			default: 
				mStartActivityButton.setVisibility(View.GONE);
				mMessageDetailsContentTv.setText(mFindMessageListEntity.getContent());
			break;
        
        }
        // The click listener reads mCustomType when tapped, so it matches the branch that the
        // switch above selected.
        mStartActivityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Type 10 needs the entity's objectId, which is passed as "teacherId"; when the id
				// is empty the tap does nothing.
				if(10 == mCustomType){
					if (TextUtils.isEmpty(mFindMessageListEntity.getObjectId())) {
                        return;
                    }
					intent.putExtra("teacherId", mFindMessageListEntity.getObjectId());
					intent.setClass(MessageDetailsActivity.this, TeacherQuestionAndAnswerActivity.class);
					startActivity(intent);
				}else if(17 == mCustomType){
					// Type 17 passes a LiveEntity that carries only the objectId as its live id;
					// when the id is empty nothing starts.
					LiveEntity liveEntity=new LiveEntity();
					if (TextUtils.isEmpty(mFindMessageListEntity.getObjectId())) {
                        return;
                    }
					liveEntity.setLiveId(mFindMessageListEntity.getObjectId());
					intent.putExtra("liveEntity", liveEntity);
					intent.setClass(MessageDetailsActivity.this, LiveLessonDetailActivity.class);
					startActivity(intent);
				}else if(2 == mCustomType){
					//打开在线客服
					AppContext.getInstance().customerService();
				}else if(11 == mCustomType){
					//跳到我的问答列表
					intent.setClass(MessageDetailsActivity.this, MyQuestionsActivity.class);
					startActivity(intent);
				}
			}
		});
    }

    /**
     * The Back key follows the same rule as the header back button: coming from the splash screen
     * starts MainActivity, finishes this page and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("splashActivity".equals(mRedirectSource)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == mLayoutHeaderRightButton.getId()){
            // Nothing is shared until the detail has loaded.
            if(mFindMessageListEntity == null){
                return;
            }
            // The share link is the H5 root plus "wechat-sharing.html?id=" and the message id,
            // sent with the message's title, content and cover picture.
            String mMessageShareUrl = Urls.H5_ROOT;
            String id = mFindMessageListEntity.getId();
            UmShareUtil.shareUsingUmeng(this, mFindMessageListEntity.getTitle(), 
                    mFindMessageListEntity.getContent(), mMessageShareUrl+"wechat-sharing.html?id=" + id, mFindMessageListEntity.getCoverPicUrl());
        }
    }
}
