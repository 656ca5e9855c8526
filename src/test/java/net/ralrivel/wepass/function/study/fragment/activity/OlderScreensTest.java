/*
 * Launches account screens directly, feeding each one the Intent extras it reads, against the test
 * backend. The tests cover a three-step registration, a password reset, binding a phone to a
 * QQ-login account, and closing the mood-signature screen. Before each test, no user is logged in
 * and the device reports a connected Wi-Fi network. Each multi-step flow passes the Intent that
 * one screen started into the next screen it builds. A flow is checked through dialogs, toasts and
 * the stored user, and finally by logging in at the backend with the new credentials.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.nextToast;
import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Older account screens that nothing in the app starts, launched with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // Each test starts with no current user, so the screens cannot pick up a user left over
        // from an earlier test.
        UserManager.getInstance().setCurrentUser(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The screens are given a connected Wi-Fi network, so any that check connectivity before
        // calling the backend go ahead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void threeStepRegisterSendsTheCodeChecksItAndRegisters() throws Exception {
        RegisterActivity phone = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        input(phone, R.id.activity_register_fragment_study_phone_inputedittextview, "13900000810");
        phone.findViewById(R.id.registeractivity_fragment_study_nextstep_btn).performClick();
        // The code request goes to the backend asynchronously, so the test peeks for the started
        // verify screen before taking its Intent.
        TestBackend.idleUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent toVerify = shadowOf(phone).getNextStartedActivity();
        assertEquals(RegisterVerfyActivity.class.getName(), toVerify.getComponent().getClassName());
        // The code sent is carried in the Intent extra, so the verify step can compare against it
        // without reading any message.
        String sms = toVerify.getStringExtra("verfycode");

        RegisterVerfyActivity verify = Robolectric.buildActivity(RegisterVerfyActivity.class, toVerify).setup().get();
        // A wrong code is always chosen by picking whichever of two fixed strings differs from the
        // real code. If the real code is 000000, the test types 111111.
        type(verify, R.id.verify_code_text, sms.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.confirm_bind_button).performClick();
        // A wrong code shows the error text inline and starts nothing, so the later
        // getNextStartedActivity returns the Intent from the correct attempt.
        assertEquals("验证码错误", ((android.widget.TextView) verify.findViewById(R.id.error_info_text)).getText().toString());
        type(verify, R.id.verify_code_text, sms);
        verify.findViewById(R.id.confirm_bind_button).performClick();
        Intent toComplete = shadowOf(verify).getNextStartedActivity();

        RegisterCompleteActivity complete = Robolectric.buildActivity(RegisterCompleteActivity.class, toComplete).setup().get();
        input(complete, R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview, "老同学");
        input(complete, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "pass0123");
        complete.findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn).performClick();
        // Finishing the last step also finishes the two earlier screens, so the whole registration
        // leaves the back stack.
        TestBackend.idleUntil(complete::isFinishing);
        assertTrue(phone.isFinishing() && verify.isFinishing());
        assertEquals("老同学", UserManager.getInstance().getCurrentUser().getNickname());
        // A backend login with the new phone and password returning code 0 shows that the account
        // was really created.
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13900000810", "password", "pass0123")
                .get("code").getAsInt());
    }

    @Test
    public void resetPasswordStepTwoResetsAndLogsIn() throws Exception {
        // The reset screen reads only the phone extra, so a bare Intent carrying that extra is
        // enough to open it.
        Intent intent = new Intent().putExtra("phone", "13800000001");
        ModifyPasswordCompleteActivity reset = Robolectric.buildActivity(ModifyPasswordCompleteActivity.class, intent)
                .setup().get();
        input(reset, R.id.registercompleteactivity_fragment_study_input_password_inputedittextview, "pass0123");
        input(reset, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "pass0124");
        reset.findViewById(R.id.Complete_modify_study_resetbtn).performClick();
        // Mismatched passwords raise a prompt dialog. Its positive button is reached through a
        // static field on the dialog class and tapped to dismiss it before retrying.
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "两次输入的密码不一致，请重新输入"));
        net.ralrivel.wepass.function.study.fragment.widget.PromptDialog.mAlertDialog.getmPositiveButton().performClick();

        input(reset, R.id.registercompleteactivity_fragment_study_input_password_inputedittextview, "pass0123");
        input(reset, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "pass0123");
        reset.findViewById(R.id.Complete_modify_study_resetbtn).performClick();
        TestBackend.idleUntil(reset::isFinishing);
        // A successful reset logs in and stores the user under the login-info preference key, so
        // the stored user's id must match the phone's existing account.
        assertEquals("u1001", AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getId());
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13800000001", "password", "pass0123")
                .get("code").getAsInt());
    }

    @Test
    public void mobileBindScreenBindsAPhoneToAQqAccount() throws Exception {
        // The QQ user is built from the backend's reply to a QQ login, so it has the fields the
        // bind screen expects. The user is also set as the current user, because success is later
        // detected by the current user's phone changing.
        User qqUser = GsonUtils.fromJson(TestBackend.reply("education.student.qqLogin", "openId", "qq-open-new",
                "nickName", "QQ新人", "headImage", "", "accessToken", "t").get("data").toString(), User.class);
        UserManager.getInstance().setCurrentUser(qqUser);
        MobileBindActivity bind = Robolectric.buildActivity(MobileBindActivity.class, new Intent().putExtra("user", qqUser))
                .setup().get();
        type(bind, R.id.mobile_text, "13900000809");
        bind.findViewById(R.id.verify_code_get_text).performClick();
        // Asking for a code stores it in the preferences under VERIFY_CODE, and the test reads the
        // expected code from there.
        String code = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
        type(bind, R.id.verify_code_text, code.equals("000000") ? "111111" : "000000");
        type(bind, R.id.password_text, "abc123");
        // The toast count is recorded before the tap, so nextToast reads the toast raised by this
        // tap and not an older one.
        int toasts = ShadowToast.shownToastCount();
        bind.findViewById(R.id.setting_bind_mobile_btn).performClick();
        assertEquals("验证码错误", nextToast(toasts));

        type(bind, R.id.verify_code_text, code);
        bind.findViewById(R.id.setting_bind_mobile_btn).performClick();
        // Binding is asynchronous: the current user's phone updates first, then a dialog names the
        // bound number, and only after that does the screen finish.
        TestBackend.idleUntil(() -> "13900000809".equals(UserManager.getInstance().getCurrentUser().getPhonenum()));
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "已绑定手机号：13900000809"));
        TestBackend.idleUntil(bind::isFinishing);
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13900000809", "password", "abc123")
                .get("code").getAsInt());
    }

    @Test
    public void moodSignatureScreenClosesFromItsHeaderButton() {
        ModifyMoodSigActivity mood = Robolectric.buildActivity(ModifyMoodSigActivity.class).setup().get();
        // The header back button is read from a private field by reflection and is clicked
        // directly.
        android.view.View back = org.robolectric.util.ReflectionHelpers.getField(mood, "mLayoutHeaderLeftButton");
        assertFalse(mood.isFinishing());
        back.performClick();
        assertTrue(mood.isFinishing());
    }

    /**
     * Input rows are custom views, so text goes in through their setter and not through an
     * EditText found by id.
     */
    private static void input(android.app.Activity screen, int id, String text) {
        ((InputEditTextView) screen.findViewById(id)).setRightEditTextString(text);
    }
}
