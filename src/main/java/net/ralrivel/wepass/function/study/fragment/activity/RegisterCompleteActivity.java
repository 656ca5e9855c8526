/*
 * Last step of phone registration: it checks a nickname and password, posts a registration
 * request, and on success logs in at once with the same phone and password. A successful login
 * sets the current user and re-initialises the database and DataSet for that user's id. It then
 * moves any visitor learning objectives from preferences into the cache, the local database and
 * the server, saves the login info and broadcasts a login action. Last, it closes all child
 * activities, first opening LearningObjectivesActivity when the user has no target. The screen is
 * registered with ChildActivityManager, so the back key and the header-left button close it
 * through that manager.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.RegeditTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class RegisterCompleteActivity extends MainframeActivity implements View.OnClickListener {
    private String TAG = "registerComplete";
    private InputEditTextView nicknameInputEditTextView, passwordInputEditTextView;
    private Button completeButton;
    private String receivedPhone;
    private String digits;
    /**
     * The nickname watcher cuts input longer than 20 characters back to its first 20.
     */
    private int maxNickNameLength = 20;//昵称最大长度
    /**
     * A password passes the check on click only if its length is from minpassword to maxpassword,
     * 6 to 16; the watcher also cuts typed text longer than 16.
     */
    private int maxpassword = 16;
    private int minpassword = 6;
    /**
     * The password watcher enables the complete button once the length exceeds this value, that is
     * at 2 characters; nothing in this class disables it again.
     */
    private int inputFirstLetter = 1; //可输入第一字符
    private PromptToast mPromptToast;
    /**
     * The launching intent is kept so that its extras go along when it is reused to start
     * LearningObjectivesActivity after login.
     */
    private Intent overallIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);
        initview();
    }

    public void initview() {
        // Registering here lets finishChildActivity and finishAllActivity close this screen
        // together with the rest of the flow.
        ChildActivityManager.getInstance().addActivity(this);
        overallIntent = getIntent();
        setHeaderTitle("注册");
        // A tap on the root layout hides the soft keyboard; see onClick.
        findViewById(R.id.activity_register_complete_linearlayout).setOnClickListener(this);
        nicknameInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview);
        nicknameInputEditTextView.setViewBackGround(true);
        nicknameInputEditTextView.setLeftImageViewInvisibility();
        nicknameInputEditTextView.setMiddleTextViewText(R.string.registercompleteactivity_fragment_study_nickname);
        nicknameInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.main_color));
        nicknameInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        nicknameInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.main_color));
        nicknameInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_nickname_hint);
        nicknameInputEditTextView.setGetcodeBtnInvisibility();
        nicknameInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting 25 characters sets the text to the first 20, moves the cursor
                // to the end and shows a toast; setting the text fires this watcher again with
                // length 20, which passes the check.
                if (s.length() > maxNickNameLength) {
                    nicknameInputEditTextView.setRightEditTextString(s.subSequence(0, maxNickNameLength).toString());
                    nicknameInputEditTextView.setRightEditSelection(maxNickNameLength);
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_nickname_20));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
        passwordInputEditTextView.setViewBackGround(true);
        passwordInputEditTextView.setLeftImageViewInvisibility();
        passwordInputEditTextView.setMiddleTextViewText(R.string.password);
        passwordInputEditTextView.setRightEditTextInputType(true);
        passwordInputEditTextView
                .setRightEditTextLinkColor(getResources().getColor(R.color.main_color));
        passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(
                R.color.common_text_color_ccc));
        passwordInputEditTextView.setRightEditTextTextColor(getResources().getColor(
                R.color.main_color));
        passwordInputEditTextView
                .setRightEditTextHint(R.string.registercompleteactivity_fragment_study_password_hint);
        passwordInputEditTextView.setGetcodeBtnInvisibility();
        passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers read mPromptToast, and this one also reads digits; both fields are
                // assigned only at the end of initview.
                if (s.length() > inputFirstLetter) {
                    completeButton.setEnabled(true);
                }
                // A password of 17 or more characters is cut to 16 and the cursor is placed after
                // the last character.
                if (s.length() > maxpassword) {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_right_letter));
                    passwordInputEditTextView.setRightEditTextString(s.subSequence(0, maxpassword).toString());
                    passwordInputEditTextView.setRightEditSelection(maxpassword);
                }
                // Each character is looked up in the allowed set taken from common_name_digits;
                // any character not found clears the whole field and shows the toast.
                for (int i = 0; i < s.length(); i++) {
                    if (digits.indexOf(s.charAt(i)) >= 0) {
                    } else {
                        mPromptToast.show(getResources().getString(R.string.text_alternative_non_input_chinese));
                        passwordInputEditTextView.setRightEditTextString("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The header back layout is handled in onClick through ChildActivityManager, the same way
        // as the back key in onKeyDown.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn);
        // The button starts disabled, and only the password watcher enables it.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);
        // The phone number passed from the previous step is used both for registration and for the
        // automatic login that follows it.
        receivedPhone = getIntent().getStringExtra("phone");

        digits = getResources().getString(R.string.common_name_digits);
        mPromptToast = new PromptToast(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            ChildActivityManager.getInstance().finishChildActivity(RegisterCompleteActivity.this);
        }
        // The header back layout is compared by reference before this switch, so it is handled
        // apart from the id cases.
        switch (v.getId()) {

            case R.id.activity_register_complete_linearlayout:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.registercompleteactivity_fragment_study_registercomplete_btn:
                String nickname = nicknameInputEditTextView.getRightEditTextString();
                String password = passwordInputEditTextView.getRightEditTextString();
                // Checks run in order: an empty nickname first, then the password length. An empty
                // password has length 0 and so fails the length check of 6; a 17-character
                // password cannot normally reach this point, because the watcher cuts it to 16.
                if (TextUtils.isEmpty(nickname)) {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_nickname));
                } else if (password.length() < minpassword || password.length() > maxpassword) {
                    mPromptToast.show(getResources().getString(R.string.password_format_error_info));
                } else {
                    registerComplete(nickname, password);
                }
                break;
            default:
                break;
        }
    }

    private void registerComplete(final String nickname, final String password) {
        // The loading dialog stays up during the request, and both callbacks cancel it.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        // If the stored source equals the SEVEN_APP value, it is sent as it is. Otherwise,
        // including when no source is stored, the THREE_APP value is sent and saved, so later
        // reads return it.
        if (RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))) {
            params.put("source",
                    AppContext.getInstance().getPreference().getString("source", null));
        } else {
            params.put("source",
                    RegeditTypeEnum.THREE_APP.getValue());
            AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
        }
        params.put("phone", receivedPhone);
        params.put("nickname", nickname);
        params.put("password", password);
        // The device number comes from the xg_token preference and is an empty string when none is
        // stored; login sends it the same way.
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));

        // On success, a toast is shown and login is chained with the phone and the typed password.
        // On failure, an alert dialog is shown and no login is attempted.
        WepassHttpUtil.sendAsyncPostRequest(Urls.REGISTER_ACCOUNT_URL, params, new HttpResponseCallback<CommonEntity>() {
            @Override
            public void onSuccess(String request, Map<String, String> params,
                                  HttpMessage message, Object obj) {
                LoadingProgressDialog.cancelLoadingDialog();
                mPromptToast.show(getResources().getString(R.string.registercompleteactivity_fragment_study_register_successful));
                login(receivedPhone, password);
            }

            @Override
            public void onFailure(String request, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                PromptDialog.showAlertDialog(RegisterCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
            }
        }, CommonEntity.class);
    }

    /**
     * 登陆
     */
    private void login(String mobile, final String password) {
        // Login parameters start from RequestParamsUtil.getParamsMapper(), while registration uses
        // a plain HashMap.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", mobile);
        params.put("password", password);
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));

        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback<User>() {
            @Override
            public void onSuccess(String request, Map<String, String> params,
                                  HttpMessage message, Object obj) {
                // Codes 9927 and 9925 arrive through onSuccess and go to their dialogs; in those
                // cases no user is set and the screen stays open.
                if (message.code == 9927) {
                    showAuthorityLimitDialog();
                } else if (message.code == 9925) {
                    showAccountDisabledDialog();
                } else {
                    User currentUser = (User) obj;
                    //登陆成功后数据库唯一化处理
                    UserManager.getInstance().setCurrentUser(currentUser);
                    // The current user is set first, then the database helper is re-initialised
                    // and DataSet is set up for this user's id.
                    DbOpenHelper.getInstance().reInit();
                    DataSet.init(RegisterCompleteActivity.this, currentUser.getId());

                    /** 获取本地存储的兴趣点 */
                    List<LearningObjectiveData> localeLearningObjectiveDataList = null;
                    // Visitor objectives are stored as a JSON list; when the string is empty the
                    // list stays null, and that null is still written to the cache.
                    String learningObjectiveDataStr = AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "");
                    if (StringUtil.isNotEmpty(learningObjectiveDataStr)) {
                        localeLearningObjectiveDataList = GsonUtils.fromJson(learningObjectiveDataStr, new TypeToken<List<LearningObjectiveData>>() {
                        });

                    }
                    /** 将兴趣点缓存到缓存管理器中 */
                    CacheDataManager.getInstance().setLearningObjectiveDatas(localeLearningObjectiveDataList);

                    /** 如果兴趣点有，就保存在本地数据库，同时传递到网络服务器 */
                    if (localeLearningObjectiveDataList != null
                            && localeLearningObjectiveDataList.size() > 0) {
                        /** 如果有兴趣点，user的IsTarget变为true */
                        currentUser.setIsTarget(true);
                        // The user is set again after the target flag changes, so the manager
                        // holds the flagged user.
                        UserManager.getInstance().setCurrentUser(currentUser);
                        //将兴趣点保存至本地数据库
                        LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
                        try {
                            // A local save failure is only printed, and the server sync below
                            // still runs.
                            learningObjectivesDao.saveAll(localeLearningObjectiveDataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //将兴趣点保存至网络服务器
                        saveDataToNet(CacheDataManager.getInstance().getLearningObjectiveDatas());

                    }
                    // The login info is saved after the target flag is updated, so the stored user
                    // reflects any objectives found.
                    AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                    AppContext.getInstance().getPreference().save("isQQLogin", false);
                    Intent broadIntent = new Intent();
                    //定义intent的action,对应接收页面registerreceiver中的action
                    broadIntent.setAction("broadcast.login.action");
                    //sendbroadcast发出一条广播
                    sendBroadcast(broadIntent);
                    MobclickAgent.onProfileSignIn(currentUser.getId());
                    // Two result codes are set: 30051 through ChildActivityManager and 30031 on
                    // this activity itself.
                    ChildActivityManager.getInstance().setResult(RegisterCompleteActivity.this, 30051);
                    setResult(30031);
                    // When the user has no target, that is no visitor objectives were found and
                    // the server value was false, LearningObjectivesActivity opens with the
                    // original intent. setClass changes overallIntent itself, and its extras such
                    // as phone are carried along.
                    if (!currentUser.isTarget()) {
                        Intent listenObjectIntent = overallIntent;
                        listenObjectIntent.setClass(RegisterCompleteActivity.this, LearningObjectivesActivity.class);
                        startActivity(listenObjectIntent);
                    }
                    // All child activities, this one included, are closed after any new screen has
                    // started.
                    ChildActivityManager.getInstance().finishAllActivity();
                }
            }

            @Override
            public void onFailure(String request, HttpMessage message) {
                // A failed login logs the code and shows the same alert as a failed registration;
                // the loading dialog was already cancelled in the registration callback.
                Log.e(TAG, "==onFailure==" + message.code);
                PromptDialog.showAlertDialog(RegisterCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
            }
        }, User.class);
    }

    /**
     * The user id and the list are put in one map, serialised to JSON and sent as a single data
     * parameter, so a current user must already be set. The response is only logged, and the
     * failure path also cancels any loading dialog.
     */
    public void saveDataToNet(List<LearningObjectiveData> learningObjectiveDatas) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", UserManager.getInstance().getCurrentUser().getId());
        map.put("data", learningObjectiveDatas);
        String jsonStr = GsonUtils.toJson(map);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonStr);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, new HttpResponseCallback<CommonEntity>() {

            @Override
            public void onSuccess(String request, Map<String, String> params,
                                  HttpMessage message, Object obj) {
                Log.e(TAG, "saveDataToNet--onFailure");
            }

            @Override
            public void onFailure(String request, HttpMessage message) {
                Log.e(TAG, "onFailure");
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, CommonEntity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key goes through ChildActivityManager and is consumed; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ChildActivityManager.getInstance().finishChildActivity(RegisterCompleteActivity.this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
