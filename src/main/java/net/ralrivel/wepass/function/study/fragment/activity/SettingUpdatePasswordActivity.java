/*
 * Lets the user change their password from three fields: old, new and repeated new. A shared text
 * watcher enables the submit button only once every field holds at least six characters. On click,
 * onClick checks the fields in order, then posts the old and new password asynchronously. The
 * reply reaches handler under request code 589830. Success returns to SettingMainActivity; failure
 * toasts the message carried in the reply.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 修改密码页面
 *
 */
public class SettingUpdatePasswordActivity extends MainframeActivity implements View.OnClickListener{

	/**
	 * 修改密码按钮
	 */
	private Button updatePasswordButton;
	/**旧密码*/
	private EditText passwordText;
	/**新密码*/
	private EditText newPasswordText;
	/**重复新密码*/
	private EditText confirmPasswordText;
	/**错误提示*/
	private TextView errorInfoText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_password);
		
		 initView();
		
	}
	private void initView() {
		updatePasswordButton=(Button)findViewById(R.id.update_password_button);
        setHeaderTitle(R.string.setting_update_passord);
        // The button starts disabled; textWatcher enables it once all three lengths reach six.
        updatePasswordButton.setEnabled(false);
		updatePasswordButton.setOnClickListener(this);
		passwordText = (EditText)findViewById(R.id.old_password_text);
		setCursorColor(passwordText);
		newPasswordText = (EditText)findViewById(R.id.new_password_text);
		setCursorColor(newPasswordText);
		confirmPasswordText = (EditText)findViewById(R.id.confirm_password_text);
		setCursorColor(confirmPasswordText);
		
		// One watcher is shared by all three fields, so any edit re-evaluates all three lengths
		// whatever order they are typed in.
		passwordText.addTextChangedListener(textWatcher);
		newPasswordText.addTextChangedListener(textWatcher);
		confirmPasswordText.addTextChangedListener(textWatcher);
		errorInfoText = (TextView)findViewById(R.id.error_info_text);
		// INVISIBLE rather than GONE keeps the hint's space reserved, so the form does not shift
		// when it appears.
		errorInfoText.setVisibility(View.INVISIBLE);
		
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}
	
    /**
     * Sets the cursor drawable by writing TextView's private field mCursorDrawableRes through
     * reflection; any exception is swallowed, leaving the default cursor.
     */
    private void setCursorColor(EditText editText){
        try{
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.cursor);
        }catch(Exception e){}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.update_password_button:
			// resId 0 means no rule failed. The checks run in order, so only the first failure is
			// shown: old filled and new empty gives the "input new password" message.
			int resId=0;
			if(passwordText.length()==0){
				resId=R.string.setting_please_input_old_password;
			}else if(newPasswordText.length()==0){
				resId=R.string.setting_please_input_new_password;
			}else if(confirmPasswordText.length()==0){
				resId=R.string.setting_please_input_confirm_password;
			}else if(!newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())){
				resId=R.string.setting_password_not_same;
			}
			if(resId>0){
				toastShow(new String[]{getResources().getString(resId)});
				return;
			}
			
			Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
			paramsMapper.put("oldPassword", passwordText.getText().toString());
			paramsMapper.put("password", newPasswordText.getText().toString());
			
			// 589830 is also the case the handler matches on msg.arg1, so the two values must
			// change together.
			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEPASSWORD, paramsMapper, handler
					, 589830, CommonEntity.class);
			break;
		default:
			break;
		}
	}
	
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When the base-class check on arg2 reports a system error, it handles the dialog and
			// nothing further is done here.
			if(SettingUpdatePasswordActivity.this.isSysErrorAndShowDialog(msg.arg2)){
				return;
			}
			switch (msg.arg1) {
			case 589830 :
				// arg2 of 0 means success; any other value treats msg.obj as a String and shows
				// it.
				if(msg.arg2 == 0) {
					Toast.makeText(SettingUpdatePasswordActivity.this, R.string.setting_password_update_success_info, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingUpdatePasswordActivity.this, SettingMainActivity.class);
					
					// CLEAR_TOP brings an existing SettingMainActivity forward and removes
					// activities above it; finish also ends this one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					
				} else {
					String errorInfo = (String)msg.obj;
					toastShow(new String[]{errorInfo});
				}
				break;
			}
		}
	};
	
	/**
	 * 文本监听，监听密码输入
	 */
	TextWatcher textWatcher = new TextWatcher(){
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: lengths 6/6/6 enable the button and hide the hint. All empty disables it
			// with the hint hidden. Mixed lengths such as 6/3/0 disable it and show the hint.
			if(passwordText.length()>=6 && newPasswordText.length()>=6 && confirmPasswordText.length()>=6){
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(true);
			} else if(passwordText.length()==0 && newPasswordText.length()==0 && confirmPasswordText.length()==0){
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(false);
			}else {
				errorInfoText.setVisibility(View.VISIBLE);
				updatePasswordButton.setEnabled(false);
			}
		}
		
	};
}
