/*
 * Lets the signed-in user pick a new birthday and save it. onCreate builds the screen with a
 * header save button and shows the user's stored birthday. Tapping the birthday row opens a wheel
 * picker seeded from that text, and the picker's confirm button only rewrites the text. Tapping
 * save sends the text and the user's id to the server; on success, the in-memory user and its
 * stored copy are updated before the screen closes.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.wepass.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.wepass.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.function.study.fragment.widget.WheelMain;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 功能 修改生日
 *
 */
public class ModifyUserBirthdayActivity extends MainframeActivity {

    private static final String DEFAULT_BIRTHDAY = "";
    
    /** 更改生日页面的Toast */
    private PromptToast mPromptToast;
    /** 生日的TextView */
    private TextView mBirthdayTextView;
    private WheelMain wheelMain ;
    /** 右键按钮 */
    private LinearLayout mLayoutHeaderRightButton;
    /**
     * Parses the shown birthday in setBirthday. Its pattern is the same one passed to
     * JudgeDate.isDate, so text that passes that check can be parsed here.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
       
	    // The header's left button closes the screen without saving.
	    mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 finish();
			}});   
        
    }

    /**
     * 功能 初始化
     */
    private void initView() {
        setContentView(R.layout.activity_modify_user_birthday);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_TextView);
        // The row and the header button both route to this activity's onClick, which tells them
        // apart by id.
        findViewById(R.id.birthday_Layout).setOnClickListener(this);
        
        // 设置头部右按钮View
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        // 设置右按钮事件
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        // 设置头部右按钮文字
        TextView tvHeaderRightButton = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView ivHeaderRightButton = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvHeaderRightButton.setText(R.string.save);
        tvHeaderRightButton.setTextColor(getResources().getColor(R.color.main_color));
        ivHeaderRightButton.setVisibility(View.GONE);
        mTvHeaderTitle.setText(R.string.title_birthday);
        String birthday = UserManager.getInstance().getCurrentUser().getBirthday();
        // Substitutes the default when the user has no birthday or it is null, so the text view is
        // never given null.
        if (TextUtils.isEmpty(birthday)) {
            birthday = DEFAULT_BIRTHDAY;
        }
        mBirthdayTextView.setText(birthday);
        mPromptToast = new PromptToast(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            updateUserBirthday();
        }
    	if(v.getId() == R.id.birthday_Layout){
    		setBirthday();
    		
    	}
    }
    //设置生日
    private void setBirthday(){
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.listenobjectives_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		
		Calendar c = Calendar.getInstance();
		// Slashes become dashes, so a stored 1990/05/17 is parsed as 1990-05-17. Text that is not
		// a valid date, or that fails to parse, leaves the calendar at the current date.
		String date=	mBirthdayTextView.getText().toString().replace('/', '-');
		if (JudgeDate.isDate(date,"yyyy-MM-dd")) {
			try {
				c.setTime(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so May reaches initDateTimePicker as 4.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		final MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder()
				.setView(timepickerview)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		dialog.setPositiveButton("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the shown text changes; nothing is sent until the header save button is
				// tapped.
				mBirthdayTextView.setText(wheelMain.getTime());
				
			}
		});
		dialog.show();
    }
    

    /**
     * 功能 修改用户生日
     */
    public void updateUserBirthday() {
        Map<String, String> map = new HashMap<String, String>();
        
        // Sends whatever the text view shows, so an unchanged birthday is sent again as it is.
        map.put("birthday", mBirthdayTextView.getText().toString());
        map.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        WepassHttpUtil.sendAsyncPostRequest("education.personalData.update", map, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object result) {
                // System errors are shown by the activity and end handling here, leaving the
                // screen open and the user unchanged.
                if (isSysErrorAndShowDialog(msg.code)) {
                    return;
                }
                User newUser = UserManager.getInstance().getCurrentUser();
                newUser.setBirthday(mBirthdayTextView.getText().toString());
                UserManager.getInstance().setCurrentUser(newUser);
                // Also writes the user to preferences under userLoginInfo, so the stored login
                // copy carries the new birthday.
                AppContext.getInstance().getPreference().save("userLoginInfo", newUser);
                mPromptToast.show(ModifyUserBirthdayActivity.this.getResources().getString(R.string.save_sucessed));
                
                LoadingProgressDialog.cancelLoadingDialog();
                ModifyUserBirthdayActivity.this.finish();
            }

            @Override
            public void onFailure(String url, HttpMessage msg) {
                // On failure only the loading dialog is closed. The screen stays open with the
                // edited text, so saving can be tried again.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, CommonEntity.class);
    }
}
