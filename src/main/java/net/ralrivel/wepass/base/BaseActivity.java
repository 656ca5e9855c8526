/*
 * Shared base for activities. onCreate fixes portrait orientation and the status bar and registers
 * the activity with ActivityManager. onResume marks the activity current and registers, once, a
 * receiver whose login and logout broadcasts call the overridable hooks. onDestroy clears pending
 * handler messages, unregisters that receiver and removes the activity from the manager. Around
 * this lifecycle sit paging defaults, a lazily built message handler, dialogs for server codes
 * that end the session, a quit prompt, a connectivity receiver that stops video caching on mobile
 * data once registered, and navigation helpers, one of which routes users without a login to the
 * login screen.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import net.ralrivel.lib.utils.StatusBarCompat;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.PreferenceService;

/**
 * 基类Activity
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Both fields are filled only after setStatusBar and the orientation calls in onCreate. They
     * are still null inside a subclass override of setStatusBar.
     */
    protected AppContext appContext;
    protected PreferenceService preference;

    protected ActivityManager activityManager;

    protected CommenUseAlertDialog mSSODialog;
    protected CommenUseAlertDialog mAuthorityLimitDialog;
    protected CommenUseAlertDialog mAccountDisabledDialog;
    /**
     * Once true, isSysErrorAndShowDialog opens no further dialogs and showSSODialog returns at
     * once.
     */
    private boolean hasSSODialogShowed = false;

    /**
     * Paging state for subclasses: pages are numbered from 1 and requested 15 at a time.
     */
    protected int pageNo = 1;
    protected int pageSize = 15;
    protected int totalPage = 1;

    private ActivityHandler mActivityHandler;
    /**
     * Declared volatile so that other threads see the flag as soon as onDestroy sets it. It is set
     * before the handler is cleared.
     */
    protected volatile boolean isDestory;
    private IActivityHandleMessage mActivityHandleMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate==========", getLocalClassName());
        super.onCreate(savedInstanceState);
        // Runs before appContext and preference are assigned. Subclasses override setStatusBar to
        // change or skip the status bar treatment.
        setStatusBar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setFitsSystemWindows(true);
        appContext = AppContext.getInstance();
        preference = appContext.getPreference();
        activityManager = ActivityManager.getInstance();
        // Each activity is added here and removed at the end of onDestroy, so the manager's list
        // follows the live activities.
        ActivityManager.getInstance().addActivity(this);
    }

    protected void setStatusBar() {
        StatusBarCompat.compat(this);
    }

    @Override
    protected void onResume() {
        Log.d("onResume==========", getLocalClassName());
        super.onResume();
        MobclickAgent.onResume(this);
        // The current activity is set again on every resume, so the manager points at whichever
        // screen came to the front last.
        ActivityManager.getInstance().setCurrentActivity(this);
        // Registration happens on the first resume only, because the field stays non-null
        // afterwards. The receiver is unregistered only in onDestroy, so the hooks still fire
        // while the activity is paused or stopped.
        registerLoginReciver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy==========", getLocalClassName());
        // The flag is set first, then pending work is dropped. Passing null to
        // removeCallbacksAndMessages removes every callback and message queued on this handler.
        isDestory = true;
        if (mActivityHandler != null) {
            mActivityHandler.removeCallbacksAndMessages(null);
            mActivityHandler = null;
        }
        super.onDestroy();
        // Any exception from unregistering is swallowed, such as the one for a receiver that was
        // never registered because the activity was destroyed before its first onResume.
        try {
            unregisterReceiver(mLoginReciver);
        } catch (Exception e) {
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 收到登录广播时调用，由子类重写
     */
    protected void login() {

    }

    /**
     * 收到登出广播时调用，由子类重写
     */
    protected void logout() {

    }

    private LoginReceiver mLoginReciver;

    /**
     * Creates one receiver for both actions. The null check keeps later onResume calls from
     * registering a second one.
     */
    private void registerLoginReciver() {

        if (mLoginReciver == null) {
            mLoginReciver = new LoginReceiver();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("broadcast.login.action");
            myIntentFilter.addAction("broadcast.logout.action");
            registerReceiver(mLoginReciver, myIntentFilter);
        }
    }

    /**
     * 登录登出广播
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so each delivered intent takes one branch
            // and calls the hook on the enclosing activity.
            if (intent.getAction().equals("broadcast.login.action")) {
                BaseActivity.this.login();
            } else if (intent.getAction().equals("broadcast.logout.action")) {
                BaseActivity.this.logout();
            }
        }
    }


    /**
     * Both buttons share one listener, so the listener tells them apart by its which argument.
     */
    private void popupDialog(String title, String content, String btnOK, String btnNO, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(btnOK, listener);
        builder.setNegativeButton(btnNO, listener);
        builder.create().show();
    }

    protected void showQuitConfirm(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the prompt to the initial press. A held back key sends
        // repeats with higher counts, and those are ignored.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //提示用户是否退出
            popupDialog("", "是否要退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Only the positive button closes the app. The negative button falls
                        // through the switch, and the dialog closes without further action.
                        case AlertDialog.BUTTON_POSITIVE:

                            appContext.closeApp(BaseActivity.this);

                            break;
                    }

                }
            });
        }
    }

    protected void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the soft input mode is exactly STATE_HIDDEN. It also needs a focused
        // view, because the hide call takes that view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public InputMethodManager getSoftKeyBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm;
    }

    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    private NetworkReceiver mNetworkReceiver;

    /**
     * The null check makes repeat calls do nothing, so at most one connectivity receiver is
     * registered.
     */
    private void registerNetworkReciver() {

        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, myIntentFilter);
        }
    }

    /**
     * 网络广播类
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network this is null, and the branch below then does nothing.
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    boolean isWifiConn = false;
                    boolean is3g = false;
                    boolean isEthernet = false;

                    int iWifiConn = ConnectivityManager.TYPE_WIFI;
                    if (netInfo.getType() == iWifiConn) {
                        isWifiConn = true;
                    }
                    int iMobileConn = ConnectivityManager.TYPE_MOBILE;
                    if (netInfo.getType() == iMobileConn) {
                        is3g = true;
                    }
                    int iEthernet = ConnectivityManager.TYPE_ETHERNET;
                    if (netInfo.getType() == iEthernet) {
                        isEthernet = true;
                    }
                    // The network types are exclusive, so this holds exactly when the active
                    // network is mobile. For example, a switch to Wi-Fi sets isWifiConn and skips
                    // this block. On mobile with a caching count above zero, caching stops and the
                    // stopped ids are kept for the dialog.
                    if (!isWifiConn && !isEthernet && is3g) {
                        // 正在缓存视频，显示提示
                        if (CacheManager.getInstance().getCachingNum() > 0) {
                            cachingIds = CacheManager.getInstance().stopCaching();
                            showAlertDialog();
                        }
                    }
                }
            }
        }
    }

    private CommenUseAlertDialog mAlertDialog;

    /**
     * 提示切换到手机网络
     */
    private void showAlertDialog() {
        // Built once and reused after that. The positive button restarts the ids saved from
        // stopCaching, and the negative button only dismisses.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(BaseActivity.this);
            mAlertDialog.setTitleTextView(R.string.network_tip_title);
            mAlertDialog.setContentTextView(R.string.network_tip);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.goon);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // Guards against stopCaching having returned null or an empty array.
                    if (cachingIds != null && cachingIds.length > 0) {
                        CacheManager.getInstance().start(cachingIds);
                    }
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    /**
     * 网络切换后正在缓存的视频id
     */
    private String[] cachingIds;


    /**
     * 获取消息处理类
     *
     * @return
     */
    protected ActivityHandler getActivityHandler() {
        return mActivityHandler;
    }

    public ActivityHandler getActivityHandler(IActivityHandleMessage iActivityInterface) {
        // Compares the callback by reference: a different instance builds a new handler, and the
        // same one reuses the old handler. For example, passing callback A twice returns one
        // handler, then passing B returns a new one bound to B.
        if (mActivityHandler == null || this.mActivityHandleMessage != iActivityInterface) {
            this.mActivityHandleMessage = iActivityInterface;
            mActivityHandler = new ActivityHandler(this, iActivityInterface);
        }
        return mActivityHandler;
    }

    public PreferenceService getPreference() {
        return preference;
    }

    /**
     * 判断是否是统一认证的错误信息（单点登录，账号禁用等）
     *
     * @param code
     * @return
     */
    public boolean isSysErrorAndShowDialog(int code) {
        // Starts as true so that each recognised code returns true, and only the final else clears
        // it. While no dialog has been marked shown, 9926 opens the repeat-login dialog, 9927 the
        // restricted-access dialog and 9925 the disabled-account dialog, and any other code
        // returns false.
        boolean hasSysError = true;
        if (!hasSSODialogShowed) {
            if (code == 9926) { //重复登录（单点登录）
                showSSODialog();
            } else if (code == 9927) { //权限受限
                showAuthorityLimitDialog();
            } else if (code == 9925) {//账号被禁用
                showAccountDisabledDialog();
            } else {
                hasSysError = false;
            }
        }
        return hasSysError;
    }

    public void showSSODialog() {
        // Once a dialog has been marked shown, later repeat-login codes add no dialog.
        if (hasSSODialogShowed) {
            return;
        }
        if (mSSODialog == null) {
            mSSODialog = new CommenUseAlertDialog(this);
            // The dialog is not cancelable, so the back key cannot dismiss it. The user has to
            // press the single button, which logs out, dismisses the dialog and restarts the app.
            mSSODialog.setCancelable(false);
            mSSODialog.setTitleTextViewGone();
            mSSODialog.setContentTextView(getResources().getString(R.string.sso_info));
            mSSODialog.setAloneBtnText(R.string.got_it);
            mSSODialog.setTwoBtnLayoutInVisible();
            mSSODialog.setAloneBtnLayoutVisible();
            mSSODialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appContext.loginOut();
                    mSSODialog.dismiss();
                    appContext.restart();
                }
            });
        } else {
            hasSSODialogShowed = true;
            mSSODialog.show();
        }
    }

    public void showAuthorityLimitDialog() {
        if (mAuthorityLimitDialog == null) {
            mAuthorityLimitDialog = new CommenUseAlertDialog(this);
            mAuthorityLimitDialog.setCancelable(false);
            mAuthorityLimitDialog.setTitleTextViewGone();
            mAuthorityLimitDialog.setContentTextView(getResources().getString(R.string.authority_is_limited));
            mAuthorityLimitDialog.setAloneBtnText(R.string.got_it);
            mAuthorityLimitDialog.setTwoBtnLayoutInVisible();
            mAuthorityLimitDialog.setAloneBtnLayoutVisible();
            mAuthorityLimitDialog.getmAloneButton().setOnClickListener(v -> {
                appContext.loginOut();
                mAuthorityLimitDialog.dismiss();
                appContext.restart();
            });
        } else {
            hasSSODialogShowed = true;
            mAuthorityLimitDialog.show();
        }
    }

    public void showAccountDisabledDialog() {
        if (mAccountDisabledDialog == null) {
            mAccountDisabledDialog = new CommenUseAlertDialog(this);
            mAccountDisabledDialog.setCancelable(false);
            mAccountDisabledDialog.setTitleTextViewGone();
            mAccountDisabledDialog.setContentTextView(getResources().getString(R.string.account_is_disabled));
            mAccountDisabledDialog.setAloneBtnText(R.string.got_it);
            mAccountDisabledDialog.setTwoBtnLayoutInVisible();
            mAccountDisabledDialog.setAloneBtnLayoutVisible();
            mAccountDisabledDialog.getmAloneButton().setOnClickListener(v -> {
                // Logs out and restarts only when a user is signed in. With no current user, the
                // button just closes the dialog.
                if (UserManager.getInstance().getCurrentUser() != null) {
                    appContext.loginOut();
                    mAccountDisabledDialog.dismiss();
                    appContext.restart();
                } else {
                    mAccountDisabledDialog.dismiss();
                }
            });
        } else {
            hasSSODialogShowed = true;
            mAccountDisabledDialog.show();
        }
    }

    public void startActivity(Context context, Intent intent) {
        String className = null;
        // Without a signed-in user, the intent goes to the login screen with its extras intact,
        // including targetActivity. With a user, the class comes from targetActivity, and if that
        // extra is missing nothing is started. For example, a user present and the extra set to a
        // screen class name opens that screen with request code 30030.
        if (UserManager.getInstance().getCurrentUser() == null) {
            className = "net.ralrivel.wepass.function.study.fragment.activity.LoginActivity";
        } else {
            className = intent.getStringExtra("targetActivity");
            if (className == null) {
                return;
            }
        }
        try {
            // The class is resolved by name at run time. An unknown name or an activity that
            // cannot be found is printed and ignored.
            intent.setClass(context, Class.forName(className));
            startActivityForResult(intent, 30030);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接跳转Activity
     *
     * @param cls
     * @param bundle
     */
    public void gotoActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 直接跳转Activity
     *
     * @param cls
     */
    public void gotoActivity(Class<? extends Activity> cls) {
        gotoActivity(cls, null);
    }


    /**
     * 直接跳转Activity
     *
     * @param cls
     * @param requestCode
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 携带数据的跳转
     *
     * @param cls
     * @param bundle
     * @param requestCode
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle adds no extras. The result comes back to onActivityResult with the given
        // requestCode.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
