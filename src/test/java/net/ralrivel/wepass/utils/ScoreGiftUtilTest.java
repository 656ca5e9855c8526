/*
 * Checks the rate-us gift dialog that appears when leaving from SettingMainActivity. Before each
 * test, u1001 is logged in through MainActivityTest, u1001_openScoreDialog is reset to 0 and the
 * settings screen is built. scoreDialog returns the showing dialog that contains mConfirmButton,
 * or null. The first test follows the dialog's store button through to the coupon and the saved
 * user flag. The second shows that a recent stamp keeps the dialog away, while the exit dialog
 * 确定退出 still appears in both.
 */
package net.ralrivel.wepass.utils;

import android.content.Intent;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivityTest;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreGiftUtilTest {

    private SettingMainActivity settings;

    @Before
    public void settings() throws Exception {
        TestBackend.start();
        MainActivityTest.loginAs("u1001", "小明", true, 0);
        // The stamp is in seconds, as the check against System.currentTimeMillis() / 1000 shows. A
        // value of 0 lets the dialog show.
        AppContext.getInstance().getPreference().save("u1001_openScoreDialog", 0);
        settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
    }

    private static android.app.Dialog scoreDialog() {
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.getWindow().getDecorView().findViewById(R.id.mConfirmButton) != null) {
                return shown;
            }
        }
        return null;
    }

    @After
    public void loggedOut() {
        MainActivityTest.logout();
    }

    @Test
    public void leavingShowsTheRateUsGiftWhoseStoreButtonGivesTheCoupon() throws Exception {
        settings.findViewById(R.id.setting_exit_btn).performClick();
        TestBackend.idleUntil(() -> scoreDialog() != null);
        int shownAt = AppContext.getInstance().getPreference().getInt("u1001_openScoreDialog", 0);
        // The exit must have written the time the dialog was shown, less than 60 seconds ago.
        assertTrue(System.currentTimeMillis() / 1000 - shownAt < 60);

        scoreDialog().findViewById(R.id.mConfirmButton).performClick();
        // The store button must start an ACTION_VIEW intent. The coupon arrives later, with the
        // toast 评价优惠领取成功.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        TestBackend.idleUntil(() -> "评价优惠领取成功".equals(TestBackend.latestToast()));
        assertTrue(AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).isHasGetScoreGift());
        // After the gift is taken, the backend's findUserHas check for event e702 must answer with
        // code 400.
        assertTrue(TestBackend.reply("education.preferentialEvent.findUserHas", "type", "5", "userId", "u1001",
                "eventId", "e702").toString().contains("\"code\":400"));
        assertNotNull(MainActivityTest.shownWith("确定退出"));
    }

    @Test
    public void theGiftIsNotShownAgainWithinThreeDays() {
        // A stamp two days (2 × 86400 seconds) old is within the three-day window, so the dialog
        // must stay hidden.
        AppContext.getInstance().getPreference().save("u1001_openScoreDialog", (int) (System.currentTimeMillis() / 1000) - 2 * 86400);
        settings.findViewById(R.id.setting_exit_btn).performClick();
        // The condition holds at once, so the wait ends as soon as idleUntil first checks it.
        TestBackend.idleUntil(() -> true);
        assertNull(scoreDialog());
        assertNotNull(MainActivityTest.shownWith("确定退出"));
    }
}
