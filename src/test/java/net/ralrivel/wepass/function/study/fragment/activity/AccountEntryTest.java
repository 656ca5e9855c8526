/*
 * Robolectric tests of the ways into an account that start from the login screen. The setup opens
 * LoginActivity for a visitor on a faked Wi-Fi connection, with MainActivity as the screen to
 * continue to. Register and password-reset screens are built from the intents that login or reset
 * recorded, instead of being started for real. getCode taps the code button and reads the newest
 * code from the screen's own verfyCodeList, so a test can type the right code. submit and
 * nextToast read a button's result from the toast count, and TestBackend.reply checks which
 * passwords the backend now accepts.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.nextToast;
import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ways into an account from the login screen: QQ/WeChat, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {

    /**
     * The login screen opened in openLogin; the register and reset screens are built from the
     * intents it starts.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        TestBackend.start();
        // A null current user makes the login screen start as a visitor.
        UserManager.getInstance().setCurrentUser(null);
        // The code buttons check connectivity (see codesAreRefusedOfflineAndAfterFiveADay), so a
        // connected Wi-Fi network is faked for every test.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // targetActivity names the screen login goes on to; the forgotten-password test checks
        // that MainActivity is started next.
        Intent intent = new Intent().putExtra("targetActivity", MainActivity.class.getName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void qqAndWeChatSignInCancelledLeavesTheLoginScreenReady() {
        login.findViewById(R.id.loginactivity_fragment_study_qqlogin_imageview).performClick();
        login.findViewById(R.id.loginactivity_fragment_study_wxlogin_textview).performClick();
        TestBackend.idleUntil(() -> true);
        // Cancelled QQ and WeChat sign-ins start no screen, set no user and leave the login screen
        // open with its QQ/WeChat row still shown.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.qq_wx_login_layout).getVisibility());

        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview))
                .setRightEditTextString("13800000001");
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview))
                .setRightEditTextString("123456");
        login.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        // A start for result only appears once the login reply has come back, so this is the wait
        // for the password login.
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // On the test backend this phone and password belong to u1001.
        assertEquals("u1001", UserManager.getInstance().getCurrentUserId());
    }

    @Test
    public void registerChecksTheCodeCreatesTheAccountLogsInAndAsksForObjectives() throws Exception {
        NewRegisterActivity register = openRegister();
        type(register, R.id.nickname_text, "新同学");
        type(register, R.id.mobile_text, "13900000801");
        String code = getCode(register);
        type(register, R.id.verify_code_text, code);
        type(register, R.id.password_text, "abc123");
        type(register, R.id.password_confirm_text, "abc123");
        register.findViewById(R.id.setting_bind_mobile_btn).performClick();
        // The register screen finishes itself once the account is created and logged in.
        TestBackend.idleUntil(register::isFinishing);

        // lastStarted drains every start the application recorded, so this is the final screen
        // launched: the learning objectives screen.
        assertEquals(LearningObjectivesActivity.class.getName(), lastStarted().getComponent().getClassName());
        // The new account is stored under the userLoginInfo preference with the typed nickname and
        // phone.
        User stored = AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class);
        assertEquals("新同学", stored.getNickname());
        assertEquals("13900000801", stored.getPhonenum());
        assertTrue(register.isFinishing());
        // Login finishes as well, since a registration also logs the new account in.
        assertTrue(login.isFinishing());
        // The backend now accepts the new phone and password, replying with code 0.
        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13900000801", "password", "abc123")
                .get("code").getAsInt());
    }

    @Test
    public void registerRefusesBadInputAndKnownPhones() {
        NewRegisterActivity register = openRegister();
        // With an empty form the first check that fails is the nickname. The checks that follow
        // are phone, code length, code match, password length and password match, tried here in
        // that order.
        assertEquals("请输入昵称", submit(register));
        type(register, R.id.nickname_text, "新同学");
        // Ten digits are refused as a phone number.
        type(register, R.id.mobile_text, "1390000080");
        assertEquals("请输入正确的手机号", submit(register));
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.verify_code_get_text).performClick();
        // The get-code button runs the same phone check before any request goes out.
        assertEquals("请输入正确的手机号", nextToast(toasts));

        type(register, R.id.mobile_text, "13900000801");
        type(register, R.id.verify_code_text, "12345");
        // A five-digit code is refused for its length before it is compared.
        assertEquals("请输入6位验证码", submit(register));
        String code = getCode(register);
        // Any six-digit code that differs from the real one is refused as wrong.
        type(register, R.id.verify_code_text, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", submit(register));
        type(register, R.id.verify_code_text, code);
        type(register, R.id.password_text, "abc12");
        type(register, R.id.password_confirm_text, "abc12");
        // A five-character password is refused; six characters pass at the next step.
        assertEquals("请输入6~16位密码", submit(register));
        type(register, R.id.password_text, "abc123");
        type(register, R.id.password_confirm_text, "abc124");
        assertEquals("两次输入的密码不一致", submit(register));

        // a registered phone gets its dialog; its button goes back to the login screen
        type(register, R.id.mobile_text, "13800000002");
        register.findViewById(R.id.verify_code_get_text).performClick();
        TestBackend.idleUntil(() -> dialogShows("该手机号已注册，是否直接登录？"));
        // PromptDialog keeps the dialog it shows in a static field, which is how its positive
        // button is reached.
        PromptDialog.mAlertDialog.getmPositiveButton().performClick();
        // That button finishes the register screen, which returns to login.
        assertTrue(register.isFinishing());
    }

    @Test
    public void codesAreRefusedOfflineAndAfterFiveADay() {
        NewRegisterActivity register = openRegister();
        type(register, R.id.mobile_text, "13900000802");
        ConnectivityManager cm = connectivity();
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the code button shows a toast and sends no request; the
        // connected info is put back right afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.verify_code_get_text).performClick();
        assertEquals("网络不可用，请检查网络设置", nextToast(toasts));
        shadowOf(cm).setActiveNetworkInfo(online);

        CheckVerfyCode today = new CheckVerfyCode();
        today.setPhone("13900000802");
        today.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        today.setNo(5);
        List<CheckVerfyCode> codes = new ArrayList<CheckVerfyCode>();
        codes.add(today);
        CheckVerfyListCode all = new CheckVerfyListCode();
        all.setCheckVerfyCodes(codes);
        // Seeds the stored request count for this phone with five requests on today's day of the
        // month. The next request for that phone is then over the daily limit.
        AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", all);
        toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.verify_code_get_text).performClick();
        assertEquals("今天获取验证码的次数已达上限", nextToast(toasts));
        // A refused request starts no countdown.
        assertEquals(View.GONE, register.findViewById(R.id.count_down_text).getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetAndLogsInWithTheNewOne() throws Exception {
        login.findViewById(R.id.loginactivity_fragment_study_forgetpassword_textview).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // Forgotten password is started for result with request code 30060; the reset screen is
        // built from that intent.
        assertEquals(30060, asked.requestCode);
        ModifyPasswordPhoneActivity reset = Robolectric.buildActivity(ModifyPasswordPhoneActivity.class, asked.intent)
                .setup().get();

        // an unknown phone: its dialog offers to register, with the number handed on
        type(reset, R.id.mobile_text, "13900000999");
        reset.findViewById(R.id.verify_code_get_text).performClick();
        TestBackend.idleUntil(() -> dialogShows("该手机号尚未注册，是否立即注册？"));
        // The positive button starts the register screen with the unknown number carried over, as
        // the register screen's phone field shows.
        PromptDialog.mAlertDialog.getmPositiveButton().performClick();
        Intent toRegister = shadowOf(reset).getNextStartedActivity();
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class, toRegister).setup().get();
        assertEquals("13900000999", ((TextView) register.findViewById(R.id.mobile_text)).getText().toString());

        type(reset, R.id.mobile_text, "13800000001");
        String code = getCode(reset);
        type(reset, R.id.verify_code_text, code);
        type(reset, R.id.password_text, "newpass1");
        type(reset, R.id.password_confirm_text, "newpass1");
        // objectives a guest picked earlier on this phone
        AppContext.getInstance().getPreference().save("VISITOR_LEARNING_OBJECTIVES", "[{\"type\":1,\"content\":[]}]");
        reset.findViewById(R.id.setting_bind_mobile_btn).performClick();
        TestBackend.idleUntil(reset::isFinishing);
        // Overwrites the guest objectives once the reset screen has finished.
        AppContext.getInstance().getPreference().save("VISITOR_LEARNING_OBJECTIVES", "");
        assertEquals("u1001", UserManager.getInstance().getCurrentUserId());
        // u1001 has objectives of its own: the guest's do not replace them
        assertNull(CacheDataManager.getInstance().getLearningObjectiveDatas());
        assertEquals(30031, shadowOf(reset).getResultCode());
        // The reset sets result code 30031. Handing that result back to login makes it go on to
        // MainActivity, the targetActivity given in openLogin.
        shadowOf(login).receiveResult(asked.intent, 30031, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

        assertEquals(0, TestBackend.reply("education.student.login", "phone", "13800000001", "password", "newpass1")
                .get("code").getAsInt());
        // The old password is now refused with code 9002.
        assertEquals(9002, TestBackend.reply("education.student.login", "phone", "13800000001", "password", "123456")
                .get("code").getAsInt());
    }

    /** The last activity the app started. */
    private static Intent lastStarted() {
        Intent last = null;
        // getNextStartedActivity removes each start it returns, so the loop stops on null. It
        // returns null if nothing was started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean dialogShows(String text) {
        // True only when the latest dialog exists, is showing and contains the text.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestBackend.findText(TestBackend.latestDialog(), text) != null;
    }

    private NewRegisterActivity openRegister() {
        login.findViewById(R.id.loginactivity_fragment_study_to_registeractivity_textview).performClick();
        // Register is started for result by login; the screen is built from that recorded intent.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NewRegisterActivity.class, intent).setup().get();
    }

    /** Taps 获取验证码 and returns the code the screen made and sent (as read from the SMS). */
    private static String getCode(android.app.Activity screen) {
        // The field holds the screen's live list of codes it has sent, so the list grows when the
        // screen sends another code.
        List<String> sent = ReflectionHelpers.getField(screen, "verfyCodeList");
        int before = sent.size();
        screen.findViewById(R.id.verify_code_get_text).performClick();
        TestBackend.idleUntil(() -> sent.size() > before);
        // A sent code starts the visible countdown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.count_down_text).getVisibility());
        return sent.get(sent.size() - 1);
    }

    /** Taps the register button and returns the toast it shows. */
    private static String submit(NewRegisterActivity register) {
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.setting_bind_mobile_btn).performClick();
        // Reads the first toast shown after the count taken before the tap.
        return nextToast(toasts);
    }
}
