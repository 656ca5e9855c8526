/*
 * Shows the account-safety settings screen, listing the bound mobile number and whether QQ and
 * WeChat accounts are bound, and sends each row tap to the matching settings screen. initView
 * wires the rows once in onCreate. onResume rereads the current user from UserManager each time
 * the screen comes back, so changes made in the screens it opens show on return. onClick rereads
 * the user as well and hands the mobile number or the QQ/WeChat id to the next screen through
 * Bundle extras. The password, QQ and WeChat rows are shown only while a mobile number is bound.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

public class SettingAccountSafetyActivity extends MainframeActivity {
    /**
     * Views are looked up once in initView and kept as fields because onResume and onClick both
     * use them after creation.
     */
    private TextView mobileBind;
    private RelativeLayout qqBindContainer;
    private TextView qqNoText;
    private RelativeLayout wxBindContainer;
    private TextView wxNoText;
    private RelativeLayout updatePasswordContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Contentview allocate here
        setContentView(R.layout.setting_account_safety);
        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_account_safety);
        
        // The mobile row is kept only as a local View; its text child mobileBind is what onResume
        // updates.
        View mobile_bind_rl = findViewById(R.id.setting_bind_mobile_no_container);
        mobile_bind_rl.setOnClickListener(this);
        mobileBind = (TextView) findViewById(R.id.mobile_bind);
        
        qqBindContainer = (RelativeLayout) findViewById(R.id.setting_qq_bind_container);
        qqBindContainer.setOnClickListener(this);
        qqNoText = (TextView) findViewById(R.id.qq_no_text);
        wxBindContainer = (RelativeLayout) findViewById(R.id.setting_wx_bind_container);
        wxBindContainer.setOnClickListener(this);
        wxNoText = (TextView) findViewById(R.id.wx_no_text);

        updatePasswordContainer = (RelativeLayout) findViewById(R.id.setting_update_password_container);
        updatePasswordContainer.setOnClickListener(this);
        
        // The header back button shares onClick, where it finishes the activity.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果没绑定手机号，隐藏更改密码和qq的绑定
        User userInfo = UserManager.getInstance().getCurrentUser();
        // A null user and an empty phone number both count as unbound. In that case the three
        // dependent rows become GONE, so they take no space and cannot be tapped, and the label
        // shows the unbound text.
        if(userInfo != null && StringUtil.isNotEmpty(userInfo.getPhonenum())){
            updatePasswordContainer.setVisibility(View.VISIBLE);
            qqBindContainer.setVisibility(View.VISIBLE);
            wxBindContainer.setVisibility(View.VISIBLE);
            mobileBind.setText(userInfo.getPhonenum());
        }else{
            updatePasswordContainer.setVisibility(View.GONE);
            qqBindContainer.setVisibility(View.GONE);
            wxBindContainer.setVisibility(View.GONE);
            mobileBind.setText(R.string.setting_unbind);
        }
        // The QQ and WeChat labels only say bound or unbound; the ids themselves are never
        // displayed.
        if(userInfo != null && StringUtil.isNotEmpty(userInfo.getOpenId())){
            qqNoText.setText(R.string.setting_binded);
            
        }else{
            qqNoText.setText(R.string.setting_unbind);
        }
        if(userInfo != null && StringUtil.isNotEmpty(userInfo.getWechatUid())){
            wxNoText.setText(R.string.setting_binded);
            
        }else{
            wxNoText.setText(R.string.setting_unbind);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        User user = UserManager.getInstance().getCurrentUser();
        // Empty strings are the defaults when no user is logged in, so the extras below carry ""
        // in that case; for a logged-in user these are replaced by whatever the getters return.
        String phonenum = "";
        String openId = "";
        String weChatId = "";
        if(user != null){
            phonenum = user.getPhonenum();
            openId = user.getOpenId();
            weChatId = user.getWechatUid();
        }
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            case R.id.setting_bind_mobile_no_container:
                intent.setClass(this, SettingMobileBindActivity.class);
                bundle.putString("MOBILE", phonenum);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.setting_qq_bind_container:
                // A non-empty openId means QQ is already bound, so the QQ bind screen opens with
                // LOGIN_TYPE 0. Otherwise the password validation screen opens first, with
                // SETTING_FLOW set to the QQBind ext so it knows which flow to continue.
                if(openId!=null && openId.length()>0){
                    intent.setClass(this, SettingQqBindActivity.class);
                    bundle.putString("OPEN_ID", openId);
                    bundle.putInt("LOGIN_TYPE", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    intent.setClass(this, SettingPasswordValidateActivity.class);
                    bundle.putString("OPEN_ID", openId);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQBind.getExt());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.setting_wx_bind_container:
                // WeChat reuses SettingQqBindActivity and the OPEN_ID key and is told apart by
                // LOGIN_TYPE 2 instead of 0. An unbound WeChat account goes through password
                // validation with the WXBind flow.
                if(weChatId!=null && weChatId.length()>0){
                    intent.setClass(this, SettingQqBindActivity.class);
                    bundle.putString("OPEN_ID", weChatId);
                    bundle.putInt("LOGIN_TYPE", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    intent.setClass(this, SettingPasswordValidateActivity.class);
                    bundle.putString("OPEN_ID", weChatId);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.WXBind.getExt());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.setting_update_password_container:
                // Changing the password needs no extras; this row can only be tapped when onResume
                // has made it visible, that is, when a phone number is bound.
                startActivity(new Intent(this, SettingUpdatePasswordActivity.class));
                break;
            default:
                break;
        }
    }
}
