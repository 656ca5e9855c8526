/*
 * Robolectric tests for the settings screens run against TestBackend. Each test starts logged out
 * with storage mounted, and most then log in through LiveSession with a seed phone number. Each
 * test walks one flow: the logout dialogs, row routing, cache preferences, QQ and WeChat bindings,
 * rebinding the phone, or changing the password. It then checks the screens, PreferenceService,
 * UserManager's current user and a fresh backend reply. The next() helper rebuilds a started
 * screen from its intent, so each flow moves screen by screen. The started() and tap() helpers
 * consume intents and toasts in order.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.SplashActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.PreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.nextToast;
import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: logout, cache, account safety (phone, QQ, WeChat) and the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // Clears the current user so each test begins logged out unless it logs in itself.
        UserManager.getInstance().setCurrentUser(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void logoutOffersTheRatingGiftThenConfirmsClearsTheUserAndRestarts() throws Exception {
        // The exit button is visible only for a logged-in user. The logged-out case is checked in
        // the next test.
        LiveSession.login("13800000001", "123456");
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exit_btn).getVisibility());
        settings.findViewById(R.id.setting_exit_btn).performClick();
        // Logging out first shows the rating dialog with its mPassBy button. The test waits until
        // that dialog is up.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mPassBy) != null);
        // Showing the rating dialog counts up the per-user "u1001_openScoreDialog" preference.
        assertTrue(AppContext.getInstance().getPreference().getInt("u1001_openScoreDialog", 0) > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mPassBy).performClick();

        // Passing on the rating leads to the confirm dialog, whose "确定退出" entry performs the
        // logout.
        TestBackend.findText(TestBackend.latestDialog(), "确定退出").performClick();
        TestBackend.idleUntil(() -> UserManager.getInstance().getCurrentUser() == null);
        PreferenceService preference = AppContext.getInstance().getPreference();
        // The stored login user is removed, but the phone number is kept under "savephonenum" for
        // the next login.
        assertNull(preference.getObject("userLoginInfo", User.class));
        assertEquals("13800000001", preference.getString("savephonenum", null));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The app restarts at SplashActivity. The backend answers code 9926 for u1001's info once
        // the session has ended.
        assertEquals(9926, TestBackend.reply("education.student.findInfo", "studentId", "u1001").get("code").getAsInt());
    }

    @Test
    public void settingRowsOpenTheirScreensAndSafetyAsksForLoginFirst() throws Exception {
        // While logged out the exit button is gone, and the account-safety row sends the user to
        // LoginActivity.
        SettingMainActivity loggedOut = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.setting_exit_btn).getVisibility());
        loggedOut.findViewById(R.id.setting_account_safety_container).performClick();
        assertEquals(LoginActivity.class.getName(), started(loggedOut));

        LiveSession.login("13800000001", "123456");
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_safety_container).performClick();
        assertEquals(SettingAccountSafetyActivity.class.getName(), started(settings));
        // Each started() call consumes one intent, so every row's target is checked right after
        // its own click.
        settings.findViewById(R.id.setting_cache_setting_container).performClick();
        assertEquals(SettingCacheActivity.class.getName(), started(settings));
        settings.findViewById(R.id.setting_about_container).performClick();
        assertEquals(SettingAboutActivity.class.getName(), started(settings));
        settings.findViewById(R.id.feedback_Layout).performClick();
        assertEquals(MyFeedbackActivity.class.getName(), started(settings));
    }

    @Test
    public void cacheSettingsKeepWifiOnlyAndStorageAndShowTheSpace() {
        SettingCacheActivity cache = Robolectric.buildActivity(SettingCacheActivity.class).setup().get();
        assertTrue(text(cache, R.id.setting_mobile_memory_info_text).matches("可用.+ / 共.+"));
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_sd_card_memory_container).getVisibility());
        assertTrue(text(cache, R.id.setting_sd_card_memory_info_text).matches("可用.+ / 共.+"));
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_mobile_memory_check).getVisibility());

        // Turning on the WiFi toggle stores CacheValidNotWifi as true. Choosing the SD card stores
        // CacheSaveInMobile as false and hides the phone-memory check mark.
        cache.findViewById(R.id.setting_wifi_cache_toggle).performClick();
        cache.findViewById(R.id.setting_sd_card_memory_container).performClick();
        assertEquals(View.INVISIBLE, cache.findViewById(R.id.setting_mobile_memory_check).getVisibility());
        PreferenceService preference = AppContext.getInstance().getPreference();
        assertTrue(preference.getBoolean("CacheValidNotWifi", false));
        assertFalse(preference.getBoolean("CacheSaveInMobile", true));

        // A fresh screen reads both preferences back: the toggle is selected and the SD-card check
        // is visible.
        SettingCacheActivity again = Robolectric.buildActivity(SettingCacheActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.setting_wifi_cache_toggle).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_sd_card_memory_check).getVisibility());
        // Choosing phone memory again sets CacheSaveInMobile back to true.
        again.findViewById(R.id.setting_mobile_memory_container).performClick();
        assertTrue(preference.getBoolean("CacheSaveInMobile", false));
    }

    @Test
    public void accountSafetyShowsBindingsAndUnbindsQqAfterThePassword() throws Exception {
        // This seed account has QQ and WeChat both bound.
        LiveSession.login("13800000801", "123456");
        SettingAccountSafetyActivity safety = Robolectric.buildActivity(SettingAccountSafetyActivity.class).setup().get();
        assertEquals("13800000801", text(safety, R.id.mobile_bind));
        assertEquals("已绑定", text(safety, R.id.qq_no_text));
        assertEquals("已绑定", text(safety, R.id.wx_no_text));

        // The WeChat row opens the same SettingQqBindActivity, which shows the WeChat nickname.
        safety.findViewById(R.id.setting_wx_bind_container).performClick();
        SettingQqBindActivity wechat = next(safety, SettingQqBindActivity.class);
        assertEquals("微信小帮", text(wechat, R.id.setting_qq_nick_text));

        safety.findViewById(R.id.setting_qq_bind_container).performClick();
        SettingQqBindActivity qq = next(safety, SettingQqBindActivity.class);
        assertEquals("QQ小帮", text(qq, R.id.setting_qq_nick_text));
        // Unbinding QQ goes through the password screen.
        qq.findViewById(R.id.setting_terminate_bind_btn).performClick();
        SettingPasswordValidateActivity password = next(qq, SettingPasswordValidateActivity.class);
        type(password, R.id.input_password_text, "000000");
        // A wrong password only shows a toast.
        assertEquals("密码错误，请重新输入", tap(password, R.id.bind_button));
        type(password, R.id.input_password_text, "123456");
        // The right password unbinds QQ and returns to account safety. The openId is cleared in
        // the stored user and is absent from a fresh backend login.
        assertEquals("解绑成功", tap(password, R.id.bind_button));
        assertEquals(SettingAccountSafetyActivity.class.getName(), started(password));
        assertNull(AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getOpenId());
        assertFalse(TestBackend.reply("education.student.login", "phone", "13800000801", "password", "123456")
                .getAsJsonObject("data").has("openId"));
        SettingAccountSafetyActivity back = Robolectric.buildActivity(SettingAccountSafetyActivity.class).setup().get();
        assertEquals("未绑定", text(back, R.id.qq_no_text));
    }

    @Test
    public void qqBindingCancelledAtSignInChangesNothing() throws Exception {
        LiveSession.login("13800000001", "123456");
        SettingAccountSafetyActivity safety = Robolectric.buildActivity(SettingAccountSafetyActivity.class).setup().get();
        assertEquals("未绑定", text(safety, R.id.qq_no_text));
        safety.findViewById(R.id.setting_qq_bind_container).performClick();
        SettingPasswordValidateActivity password = next(safety, SettingPasswordValidateActivity.class);
        // A five-character password shows error_info_text before any submit.
        type(password, R.id.input_password_text, "12345");
        assertEquals(View.VISIBLE, password.findViewById(R.id.error_info_text).getVisibility());
        type(password, R.id.input_password_text, "123456");
        // With the full password, the test expects QQ sign-in to end without a result: the screen
        // stays open, nothing is started and the user still has no openId.
        password.findViewById(R.id.bind_button).performClick();
        TestBackend.idleUntil(() -> true);
        assertFalse(password.isFinishing());
        assertNull(shadowOf(password).getNextStartedActivity());
        assertNull(UserManager.getInstance().getCurrentUser().getOpenId());
    }

    @Test
    public void aNewPhoneNumberIsCheckedConfirmedByCodeAndBound() throws Exception {
        LiveSession.login("13800000001", "123456");
        SettingAccountSafetyActivity safety = Robolectric.buildActivity(SettingAccountSafetyActivity.class).setup().get();
        // Rebinding the phone needs the password first. The input screen only starts after the
        // backend accepts that password, so the test waits for it.
        safety.findViewById(R.id.setting_bind_mobile_no_container).performClick();
        SettingMobileBindActivity mobile = next(safety, SettingMobileBindActivity.class);
        mobile.findViewById(R.id.setting_mobile_bind_btn).performClick();
        SettingPasswordValidateActivity password = next(mobile, SettingPasswordValidateActivity.class);
        type(password, R.id.input_password_text, "123456");
        password.findViewById(R.id.bind_button).performClick();
        TestBackend.idleUntil(() -> shadowOf(password).peekNextStartedActivity() != null);
        SettingInputMobileNoActivity input = next(password, SettingInputMobileNoActivity.class);

        // Entering the current number shows the same-number error and keeps the confirm button
        // disabled.
        type(input, R.id.verify_code_text, "13800000001");
        assertEquals("新手机号与当前绑定的手机号相同", text(input, R.id.error_info_text));
        assertFalse(input.findViewById(R.id.confirm_bind_button).isEnabled());
        // 13800000002 belongs to another account, so confirming only shows a dialog.
        type(input, R.id.verify_code_text, "13800000002");
        input.findViewById(R.id.confirm_bind_button).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBackend.findText(TestBackend.latestDialog(), "该手机号已绑定其他账号") != null);

        // A free number leads to the code screen.
        type(input, R.id.verify_code_text, "13900000808");
        input.findViewById(R.id.confirm_bind_button).performClick();
        TestBackend.idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        SettingVerifyCodeActivity verify = next(input, SettingVerifyCodeActivity.class);
        // The code entered is the one the test reads from the "VERIFY_CODE" preference.
        type(verify, R.id.verify_code_text, AppContext.getInstance().getPreference().getString("VERIFY_CODE", ""));
        assertEquals("更换绑定成功", tap(verify, R.id.confirm_bind_button));
        // After the rebind the current user holds the new number, and the backend accepts a login
        // with it, answering code 0.
        assertEquals("13900000808", UserManager.getInstance().getCurrentUser().getPhonenum());
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13900000808", "password", "123456")
                .get("code").getAsInt());
    }

    @Test
    public void passwordIsChangedAfterTheOldOneAndAMatchingConfirmation() throws Exception {
        LiveSession.login("13800000001", "123456");
        SettingAccountSafetyActivity safety = Robolectric.buildActivity(SettingAccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.setting_update_password_container).performClick();
        SettingUpdatePasswordActivity update = next(safety, SettingUpdatePasswordActivity.class);
        // A mismatched confirmation is reported first, even though the old password is right.
        type(update, R.id.old_password_text, "123456");
        type(update, R.id.new_password_text, "654321a");
        type(update, R.id.confirm_password_text, "654321b");
        assertEquals("两次输入的密码不一致", tap(update, R.id.update_password_button));
        // With a matching confirmation, a wrong old password gives its own toast.
        type(update, R.id.old_password_text, "1234567");
        type(update, R.id.confirm_password_text, "654321a");
        assertEquals("原密码错误", tap(update, R.id.update_password_button));
        type(update, R.id.old_password_text, "123456");
        int toasts = ShadowToast.shownToastCount();
        update.findViewById(R.id.update_password_button).performClick();
        // Success returns to SettingMainActivity, and the backend then accepts the new password,
        // answering code 0.
        assertEquals("密码修改成功", nextToast(toasts));
        assertEquals(SettingMainActivity.class.getName(), started(update));
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13800000001", "password", "654321a")
                .get("code").getAsInt());
    }

    /** The class of the next activity the screen started. */
    private static String started(Activity screen) {
        // Consumes the screen's next started intent and throws NullPointerException if none was
        // started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent of the given screen, checks its class and builds that
        // screen from the same intent so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the toast that follows. */
    private static String tap(Activity screen, int id) {
        // The count is taken before the click, so nextToast returns only a toast shown after the
        // tap.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        return nextToast(toasts);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
