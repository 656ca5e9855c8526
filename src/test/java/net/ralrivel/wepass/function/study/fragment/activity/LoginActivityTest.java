/*
 * Runs LoginActivity under Robolectric against TestBackend for each outcome of a sign-in attempt.
 * Setup starts the backend, clears the current user and opens the screen with MainActivity as its
 * target. passwordLogin fills both fields, taps the button and waits for a toast, new dialogs or a
 * started activity; tests then check the toast or dialog text, stored login info, broadcasts,
 * local objectives and the next screen. Code login and account-status codes have their own tests.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivity;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        TestBackend.start();
        // Clears any user left signed in by an earlier test, since the manager is a singleton.
        UserManager.getInstance().setCurrentUser(null);
        Intent intent = new Intent().putExtra("targetActivity", MainActivity.class.getName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void passwordLoginRefusesBadInput() {
        // Checks run in order: both fields empty, then a 10-digit phone, then a 5-character
        // password.
        assertEquals("请输入手机号和密码", passwordLogin("", ""));
        assertEquals("请输入11位手机号", passwordLogin("1380000000", "123456"));
        assertEquals("请输入6~16位密码", passwordLogin("13800000001", "12345"));
    }

    @Test
    public void unknownPhoneAndWrongPasswordGetTheirMessages() {
        passwordLogin("13900000000", "123456");
        // An unregistered number gets a dialog offering registration, not a toast.
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "该手机号尚未注册，是否立即注册？"));
        for (int i = 0; i < 3; i++) {
            // The first three wrong passwords each give a toast.
            assertEquals("密码错误，请重新输入", passwordLogin("13800000001", "000000"));
        }
        // The fourth try shows a dialog instead, so the count is taken first and the test waits
        // for it to grow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        passwordLogin("13800000001", "000000");
        TestBackend.idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "密码错误次数过多，是否找回密码？"));
    }

    @Test
    public void rightPasswordStoresUserLoadsObjectivesAndGoesOn() throws Exception {
        passwordLogin("13800000001", "123456");
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // The logged-in user is stored in preferences under userLoginInfo.
        User stored = AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class);
        assertEquals("u1001", stored.getId());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcast.login.action".equals(i.getAction())));
        // The user's eight saved objectives are copied into the local database.
        assertEquals(8, new LearningObjectivesDao().findAllListenObject().size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The login screen finishes after starting its target.
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeIsMadeSentAndChecked() {
        // Switches to code login; requesting a code stores it under VERIFY_CODE and starts the
        // countdown.
        login.findViewById(R.id.verifycodelogin_rb).performClick();
        ((EditText) login.findViewById(R.id.verifylogin_phone)).setText("13800000002");
        login.findViewById(R.id.verify_code_tv).performClick();
        String code = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
        assertEquals(6, code.length());
        assertEquals(View.VISIBLE, login.findViewById(R.id.count_down_text).getVisibility());

        EditText typed = (EditText) login.findViewById(R.id.verifylogin_verifycode);
        // Always differs from the real code: a code starting with 1 gets 222222, any other gets
        // 111111.
        typed.setText(code.startsWith("1") ? "222222" : "111111");
        login.findViewById(R.id.verifylogin_button).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        typed.setText(code);
        login.findViewById(R.id.verifylogin_button).performClick();
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals("u1002", UserManager.getInstance().getCurrentUserId());
        // This user goes to the objectives wizard, not to the target MainActivity.
        assertEquals(LearningObjectivesActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sessionCodesShowTheirDialogsAndTheirButtonLogsOutAndRestarts() {
        passwordLogin("13800000003", "123456");
        View disabled = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(disabled, "您的账号已被禁用，请联系客服"));
        TestBackend.findText(disabled, "我知道了").performClick();
        // Dismissing the disabled-account dialog starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        passwordLogin("13800000004", "123456");
        View limited = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(limited, "您的账号权限受限，请联系客服"));
        TestBackend.findText(limited, "我知道了").performClick();
        // Dismissing the limited-account dialog broadcasts a logout and restarts at
        // SplashActivity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcast.logout.action".equals(i.getAction())));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // 9926 (signed in elsewhere) as every screen passes a reply code on
        assertTrue(login.isSysErrorAndShowDialog(9926));
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "您的账号已在其他设备登录，如非本人操作，请尽快修改密码"));
    }

    /** Types phone and password, taps 登录, and returns the next toast's text (null when none comes). */
    private String passwordLogin(String phone, String password) {
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview))
                .setRightEditTextString(phone);
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview))
                .setRightEditTextString(password);
        // Counts taken before the tap let the wait tell new toasts and dialogs from old ones.
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        // The dialog branch needs at least two new dialogs; one new dialog alone does not end the
        // wait.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts
                || ShadowDialog.getShownDialogs().size() > dialogs + 1
                || shadowOf(login).peekNextStartedActivityForResult() != null);
        // Returns the latest toast only if a new one appeared, otherwise null.
        return ShadowToast.shownToastCount() > toasts ? TestBackend.latestToast() : null;
    }
}
