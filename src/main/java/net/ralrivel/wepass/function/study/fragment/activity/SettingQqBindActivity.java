/*
 * Shows the QQ or WeChat account bound to the current user, and lets the user change or remove
 * that binding. onCreate reads the open id and login type from the launching Intent. initView then
 * fills the header, title, nickname and change-button text by login type. Both action buttons open
 * SettingPasswordValidateActivity with the open id and a SETTING_FLOW value chosen from the login
 * type.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;

/**
 * QQ绑定页面
 *
 */
public class SettingQqBindActivity extends MainframeActivity implements View.OnClickListener {

	/**OPENID */
	private String openId;
	
	/**QQ账号昵称*/
	private TextView qqNicknNameText;
	
	/**更换绑定按钮*/
	private Button changeQqBtn;
	
	/**解除绑定按钮*/
	private Button terminateBindBtn;
	
	/**绑定标题*/
	private TextView bindTvTitle;
	
	/**登录类型  0：qq登录  2：微信登录*/
	private int loginType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.setting_qq_bind);
    	Intent intent = getIntent();
    	// Both extras must be read before initView, which branches on loginType; a missing
    	// LOGIN_TYPE defaults to 0, the QQ case.
    	openId = intent.getStringExtra("OPEN_ID");
    	loginType = intent.getIntExtra("LOGIN_TYPE", 0);
    	
    	initView();
    	
	}
	
	private void initView() {
    	qqNicknNameText = (TextView)findViewById(R.id.setting_qq_nick_text);
    	bindTvTitle = (TextView)findViewById(R.id.bind_tv_title);
    	changeQqBtn = (Button)findViewById(R.id.setting_change_qq_btn);
    	changeQqBtn.setOnClickListener(this);
    	
    	terminateBindBtn = (Button)findViewById(R.id.setting_terminate_bind_btn);
    	terminateBindBtn.setOnClickListener(this);
    	
    	mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    	
    	// Only 0 and 2 set the header, title, nickname and button text; any other value leaves
    	// them as the layout defines them.
    	if(loginType==0){
    		this.setHeaderTitle(R.string.setting_qq_bind);
    		bindTvTitle.setText(this.getResources().getString(R.string.setting_qq_bind));
        	
        	qqNicknNameText.setText(UserManager.getInstance().getCurrentUser().getQqNickName());
        	changeQqBtn.setText(this.getResources().getString(R.string.setting_change_qq));
        	
    	}else if(loginType==2){
    		this.setHeaderTitle(R.string.setting_wx_bind);
    		bindTvTitle.setText(this.getResources().getString(R.string.setting_wx_bind));
        	
        	qqNicknNameText.setText(UserManager.getInstance().getCurrentUser().getWechatNickName());
        	changeQqBtn.setText(this.getResources().getString(R.string.setting_change_wx));
        	
    	}
    	
    	// The unbind button shows only when a current user exists and has a non-empty phone
    	// number; otherwise it is GONE and takes no space.
    	if(UserManager.getInstance().getCurrentUser()!=null && StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getPhonenum()))
    		terminateBindBtn.setVisibility(View.VISIBLE);
    	else
    		terminateBindBtn.setVisibility(View.GONE);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}


	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		// The header's back area simply closes this page.
		case R.id.btn_header_left_default_Layout:
			finish();
			break;
		case R.id.setting_change_qq_btn:
			intent.setClass(this, SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			// Any loginType other than 0, not just 2, picks the WeChat flow here, unlike initView,
			// which handles only 0 and 2.
			if(loginType==0){
				bundle.putString("SETTING_FLOW",SettingFunctionFlowEnum.QQChangeBind.getExt());
			}else{
				bundle.putString("SETTING_FLOW",SettingFunctionFlowEnum.WXChangeBind.getExt());
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.setting_terminate_bind_btn:
			// Same extras as the change case; only the SETTING_FLOW value tells unbinding apart
			// from changing the binding.
			intent.setClass(this, SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			if(loginType==0){
				bundle.putString("SETTING_FLOW",SettingFunctionFlowEnum.QQUnBind.getExt());
			}else{
				bundle.putString("SETTING_FLOW",SettingFunctionFlowEnum.WXUnBind.getExt());
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			
			break;
		}
	}
}
