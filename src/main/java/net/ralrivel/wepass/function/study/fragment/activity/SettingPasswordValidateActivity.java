/*
 * Asks the user to re-enter their account password before binding, rebinding or unbinding a mobile
 * number, QQ or WeChat. The SETTING_FLOW extra picks the screen texts and what happens after the
 * password check. Pressing the button posts the password, and the shared handler routes the reply.
 * On success the mobile flows open the number-entry screen, bind flows start a UMShareAPI
 * authorization, and unbind flows revoke it. Bind flows go through qqBindListener, then
 * updateQqInfo, then an update request whose reply returns to the handler. Unbind flows go through
 * umdelAuthListener, then delOpenId. Fields such as loginType, the QQ/WeChat profile values and
 * qqAndwxChangeBind carry state between these asynchronous stages.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SettingPasswordValidateActivity extends MainframeActivity implements View.OnClickListener {

    private Button bindButton;
    private TextView passwordInputInfoText;
    private EditText inputPasswordText;
    private TextView errorInfoText;
    /**
     * Holds the SETTING_FLOW extra; it is compared against SettingFunctionFlowEnum ext values both
     * to pick the labels in initView and to pick the action after a successful password check.
     */
    protected String functionFlowExt;
    /**
     * Forwarded to the number-entry screen only in the MobileBind flow; MobileChangeBind sends the
     * current user's phone number instead.
     */
    protected String mobileNo;
    /**
     * Stays null until the end of onCreate; it must be set before any click can lead to an
     * authorization call.
     */
    private UMShareAPI mShareAPI = null;
    private String TAG="==SettingPasswordValidateActivity==";
    protected String qqAndWXNo;
    /**
     * Set just before a QQ/WeChat authorization starts and read when the bind reply arrives, to
     * choose between the "change bind" and "bind" success toasts.
     */
    private boolean qqAndwxChangeBind=false;
    /**
     * Filled by qqBindListener: the QQ access token, or an empty string when the platform is
     * WeChat.
     */
    private String qqAccessToken;
    /**
     * Taken from the "openid" key of every authorization result, whichever platform produced it.
     */
    private String qqOpenId;
    /**
     * Either "QQ" or "WEIXIN", set by the authorization listeners; it stays null until one of
     * their onComplete callbacks has run, and the bind-result branch and delOpenId both call
     * equals on it.
     */
    private String loginType;
    /**
     * Profile values collected in updateQqInfo, sent to the server and then copied into the
     * current user once the bind succeeds.
     */
    private String qqScreenName;
    private String wxScreenName;
    private String wxUnionid;
    private String qqHeadImageUrl;
    private String wxHeadImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // The extras are read before initView because initView branches on functionFlowExt.
        functionFlowExt=intent.getStringExtra("SETTING_FLOW");
        mobileNo=intent.getStringExtra("MOBILE");
        qqAndWXNo=intent.getStringExtra("OPEN_ID");
        setContentView(R.layout.setting_password_validate);
        initView();
        mShareAPI = UMShareAPI.get(this);
    }

    private void initView() {
        bindButton = (Button)findViewById(R.id.bind_button);
        passwordInputInfoText = (TextView)findViewById(R.id.password_input_info_text);
        // If the flow matches none of the branches, the header, button text and info text keep
        // whatever the layout defines.
        if(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt) || SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_mobile_bind);
            bindButton.setText(R.string.setting_next_step);
            passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_qq_bind);
            bindButton.setText(R.string.setting_confirm_bind);
            passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_qq_bind);
            bindButton.setText(R.string.setting_confirm_bind);
            passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_qq_bind);
            bindButton.setText(R.string.setting_confirm_unbind);
            passwordInputInfoText.setText(R.string.setting_qq_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.WXBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_wx_bind);
            bindButton.setText(R.string.setting_confirm_bind);
            passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.WXChangeBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_wx_bind);
            bindButton.setText(R.string.setting_confirm_bind);
            passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
        }else if(SettingFunctionFlowEnum.WXUnBind.getExt().equals(functionFlowExt)){
            setHeaderTitle(R.string.setting_wx_bind);
            bindButton.setText(R.string.setting_confirm_unbind);
            passwordInputInfoText.setText(R.string.setting_wx_bind_repassword_info);
        }
        // The button starts disabled and dimmed (alpha 150 of 255) until textWatcher sees
        // non-empty input.
        bindButton.setEnabled(false);
        bindButton.setOnClickListener(this);
        bindButton.getBackground().setAlpha(150);
        inputPasswordText = (EditText)findViewById(R.id.input_password_text);
        inputPasswordText.addTextChangedListener(textWatcher);
        errorInfoText = (TextView)findViewById(R.id.error_info_text);
        errorInfoText.setVisibility(View.INVISIBLE);
        // The header back area goes through the same onClick as the bind button.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loading dialog is shown before the result is forwarded. It covers the wait after
        // returning from the QQ/WeChat app and is cancelled later by the listeners'
        // onError/onCancel or by the handler.
        LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.setting_loading), false);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets UMShareAPI deliver the authorization outcome to
        // qqBindListener or umdelAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_button:
                // The entered password is added to the common request parameters. The reply
                // reaches handler with msg.arg1 set to the tag passed here, 589832.
                Map<String, String> mapper=RequestParamsUtil.getParamsMapper();
                mapper .put("password", inputPasswordText.getText().toString());
                WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_CHECKPASSWORD,mapper, handler, 589832, CommonEntity.class);
                break;
            case R.id.btn_header_left_default_Layout:
                this.finish();
                break;
        }
    }

    private void qqAndwxBind(String loginType){
        SHARE_MEDIA plat;
        // The literal "QQ" selects the QQ platform and any other value selects WeChat. The outcome
        // is delivered to qqBindListener.
        plat = loginType=="QQ"?SHARE_MEDIA.QQ:SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(this, plat, qqBindListener);
    }

    private void qqAndwxUnbind(String loginType){
        SHARE_MEDIA plat;
        plat = loginType=="QQ"?SHARE_MEDIA.QQ:SHARE_MEDIA.WEIXIN;
        // Only the local authorization is revoked here. Removing the binding on the server happens
        // afterwards, when umdelAuthListener calls delOpenId.
        mShareAPI.deleteOauth(this, plat, umdelAuthListener);
    }


    /**
     * Receives replies from sendAsyncPostRequest. arg1 is the request tag, arg2 the result code
     * and obj an error text. Every message first goes through isSysErrorAndShowDialog; when that
     * returns true, the dialog is cancelled and nothing else runs.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isSysErrorAndShowDialog(msg.arg2)){
                LoadingProgressDialog.cancelLoadingDialog();
                return;
            }

            switch(msg.arg1) {
                // password check result
                case 589832:
                    // A result code of 0 means the password was accepted, and the flow value
                    // decides the next step.
                    if (msg.arg2 == 0) {
                        if(SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(SettingPasswordValidateActivity.this,SettingInputMobileNoActivity.class);
                            bundle.putString("MOBILE", mobileNo);
                            bundle.putString("SETTING_FLOW", functionFlowExt);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(SettingPasswordValidateActivity.this,SettingInputMobileNoActivity.class);
                            bundle.putString("SETTING_FLOW", functionFlowExt);
                            bundle.putString("MOBILE", UserManager.getInstance().getCurrentUser().getPhonenum());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)){
                            // The change-bind flag has to be set before authorization starts,
                            // because only the later bind reply reads it.
                            qqAndwxChangeBind=false;
                            qqAndwxBind("QQ");
                        }else if(SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)){
                            qqAndwxChangeBind=true;
                            qqAndwxBind("QQ");
                        }else if(SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)){
                            qqAndwxUnbind("QQ");
                        }else if(SettingFunctionFlowEnum.WXBind.getExt().equals(functionFlowExt)){
                            qqAndwxChangeBind=false;
                            qqAndwxBind("WEIXIN");
                        }else if(SettingFunctionFlowEnum.WXChangeBind.getExt().equals(functionFlowExt)){
                            qqAndwxChangeBind=true;
                            qqAndwxBind("WEIXIN");
                        }else if(SettingFunctionFlowEnum.WXUnBind.getExt().equals(functionFlowExt)){
                            qqAndwxUnbind("WEIXIN");
                        }

                    } else {
                        // On failure the message object is treated as the error text to show.
                        String errorInfo = (String)msg.obj;
                        toastShow(errorInfo);
                    }
                    break;
                // QQ / WeChat bind result
                case 589833:

                    // By the time this branch runs, loginType has already been set by
                    // qqBindListener.onComplete, before the update request was sent.
                    if (msg.arg2 == 0) {
                        if(qqAndwxChangeBind){
                            toastShow(getResources().getString(R.string.change_bind_success));
                        }else{
                            toastShow(getResources().getString(R.string.bind_success));
                        }
                        // The stored fields depend on the platform: QQ keeps openId, token,
                        // nickname and head image, while WeChat keeps the union id and nickname.
                        if(loginType.equals("QQ")) {
                            UserManager.getInstance().getCurrentUser().setOpenId(qqOpenId);
                            UserManager.getInstance().getCurrentUser().setAccessToken(qqAccessToken);
                            UserManager.getInstance().getCurrentUser().setQqNickName(qqScreenName);
                            UserManager.getInstance().getCurrentUser().setQqHeadimage(qqHeadImageUrl);
                        }else {
                            UserManager.getInstance().getCurrentUser().setWechatUid(wxUnionid);
                            UserManager.getInstance().getCurrentUser().setWechatNickName(wxScreenName);
                        }
                        // The updated user is stored under "userLoginInfo", so later reads of the
                        // saved login info include the new binding.
                        AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());

                        LoadingProgressDialog.cancelLoadingDialog();
                        Intent intent=new Intent(SettingPasswordValidateActivity.this,SettingAccountSafetyActivity.class);
                        // CLEAR_TOP brings an existing account-safety screen to the front and
                        // removes the screens above it. finish then also closes this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        // Each failure code shows its own message. The dialog is cancelled in
                        // every branch because no other code path closes it for this reply.
                        if(9020==msg.arg2){
                            toastShow(getResources().getString(R.string.qq_has_been_bind));
                            LoadingProgressDialog.cancelLoadingDialog();
                        }else if(400 == msg.arg2){
                            toastShow(getResources().getString(R.string.setting_mobile_duplicate_binded_qq_error));
                            LoadingProgressDialog.cancelLoadingDialog();
                        }else if(500 == msg.arg2){
							toastShow(getResources().getString(R.string.setting_mobile_duplicate_binded_weixin_error));
                            LoadingProgressDialog.cancelLoadingDialog();
						}else{
                            toastShow(getResources().getString(R.string.bind_failed_unknown));
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Only onTextChanged does any work. For example, an empty field disables the button and hides
     * the hint; 3 characters enable the button and show the error hint; 6 or more characters
     * enable the button and hide the hint.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(TextUtils.isEmpty(s)){
                bindButton.setEnabled(false);
                bindButton.getBackground().setAlpha(150);
            }else{
                bindButton.setEnabled(true);
                bindButton.getBackground().setAlpha(255);
            }

            // The length hint is advisory only, because the button is already enabled for any
            // non-empty input.
            if(!TextUtils.isEmpty(s) && (s.length()<6)){
                errorInfoText.setVisibility(View.VISIBLE);
            }else{
                errorInfoText.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Collects the authorization result for bind flows. QQ keeps its access token, while WeChat
     * stores an empty token. It then asks the platform for the profile, which arrives in
     * updateQqInfo.
     */
    private UMAuthListener qqBindListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
            Log.e("umAuthListener", "getting data" + stringStringMap.toString());
            qqOpenId=stringStringMap.get("openid");
            if(share_media==SHARE_MEDIA.QQ){
                qqAccessToken=stringStringMap.get("access_token");
                loginType="QQ";
            }else {
                loginType="WEIXIN";
                qqAccessToken="";
            }
            // Chaining the profile request here means loginType and the token are set before
            // updateQqInfo builds its request.
            mShareAPI.getPlatformInfo( SettingPasswordValidateActivity.this, share_media, updateQqInfo);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancellations only close the dialog, so the user stays on this screen and
            // can press the button again.
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    /**
     * Turns the platform profile into the server update request. A null map sends nothing.
     */
    private UMAuthListener updateQqInfo=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
            if(stringStringMap != null) {
                Map<String, String> params= RequestParamsUtil.getParamsMapper();
                String params2=null;
            // WeChat sends the union id, the user id, a URL-encoded nickname and the head image to
            // the WeChat URL. QQ sends openId, accessToken, the raw nickname and the head image to
            // the other URL.
            if(share_media==SHARE_MEDIA.WEIXIN){
                wxUnionid=stringStringMap.get("unionid");
                params .put("wechatUid", wxUnionid);
                params .put("userId", UserManager.getInstance().getCurrentUserId());
                wxScreenName=stringStringMap.get("screen_name");
                wxHeadImageUrl = stringStringMap.get("profile_image_url");
                // The single-argument URLEncoder.encode uses the platform default charset.
                params .put("nickName",URLEncoder.encode(wxScreenName));
                params .put("headImage", wxHeadImageUrl);
                params2 = Urls.EDUCATION_UPDATEOPENIDBYPHONENUM_WX;
            }else{
                qqScreenName=stringStringMap.get("screen_name");
                qqHeadImageUrl = stringStringMap.get("profile_image_url");

                params .put("openId",qqOpenId);
                params .put("accessToken", qqAccessToken);
                params .put("qqNickName", qqScreenName);
                params .put("qqHeadimage", qqHeadImageUrl);
                params2 = Urls.EDUCATION_UPDATEOPENIDBYPHONENUM;
            }
                // Tag 589833 routes the reply to the handler's bind-result branch. The body is
                // parsed as a string map.
                WepassHttpUtil.sendAsyncPostRequest(params2, params, handler, 589833, new TypeToken<Map<String, String>>() {});
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    /**
     * Runs after the local authorization has been revoked. It records which platform was involved
     * and then asks the server to remove the binding.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if(platform==SHARE_MEDIA.QQ)
                loginType="QQ";
            else
                loginType="WEIXIN";
            delOpenId();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    private void delOpenId(){
        Map<String ,String>mapper=RequestParamsUtil.getParamsMapper();
        String url = null;
        // QQ is identified by the openId stored on the current user, WeChat by the user id; each
        // has its own URL.
        if(loginType.equals("QQ")){
            mapper.put("openId", UserManager.getInstance().getCurrentUser().getOpenId());
            url = Urls.EDUCATION_DELETEOPENID;
        }else{
            mapper.put("userId", UserManager.getInstance().getCurrentUserId());
            url = Urls.EDUCATION_DELETEOPENID_WEIXIN;
        }
        // The dialog opened here is closed first thing in onSuccess or in onFailure.
        LoadingProgressDialog.showLoadingProgressDialog(SettingPasswordValidateActivity.this);
        // This request uses its own callback instead of the handler, so its result code comes from
        // httpMsg.code rather than msg.arg2.
        WepassHttpUtil.sendAsyncPostRequest(url, mapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String action, Map<String, String> params, HttpMessage httpMsg, Object result) {
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(httpMsg.code)){
                    return;
                }

                // A code of 0 clears the platform identifiers on the cached user and saves it
                // again, mirroring how the bind path stores them.
                if(httpMsg.code== 0){
                    toastShow(getResources().getString(R.string.setting_terminate_bind_success));
                    if(loginType.equals("QQ")){
                        UserManager.getInstance().getCurrentUser().setOpenId(null);
                        UserManager.getInstance().getCurrentUser().setAccessToken(null);
                    }else {
                        UserManager.getInstance().getCurrentUser().setWechatUid(null);
                    }
                    AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());

                    // Finishing before starting the account-safety screen has the same effect as
                    // in the bind path: together with CLEAR_TOP, this screen does not remain in
                    // the back stack.
                    SettingPasswordValidateActivity.this.finish();
                    Intent intent=new Intent(SettingPasswordValidateActivity.this,SettingAccountSafetyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    toastShow(httpMsg.message);
                }
            }
            @Override
            public void onFailure(String action, HttpMessage httpMessage) {
                // A transport failure shows a generic message, and the user stays on this screen.
                toastShow(getResources().getString(R.string.terminate_bind_failed));
                LoadingProgressDialog.cancelLoadingDialog();
            }
        },BaseEntity.class);
    }

}
