/*
 * Robolectric tests of the app's entry flow and main screen: splash into MainActivity, tab
 * switching, header buttons, area choice, the new-user gift, the study report, unread marks,
 * learning-objective prompts, the daily study record and version updates. Each test starts the
 * test backend, clears the current user and the cached area list, and stores a default area in the
 * common_info preferences. Teardown logs out and resets the location property and the version
 * fields on AppContext. Most tests open MainActivity through open, which waits until no loading
 * dialog shows. The static loginAs and logout helpers are shared with the package's other test
 * classes.
 */
package net.ralrivel.wepass.function.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.live.activity.ReplayLiveActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCouponActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // UserManager is a singleton, so a user left by an earlier test is dropped before each
        // test.
        UserManager.getInstance().setCurrentUser(null);
        // The area list is cached statically, and it is cleared so each test starts without one.
        CacheDataManager.getInstance().setAreaList(null);
        // Every test starts with this stored area, except the one that clears common_info to
        // exercise the located province. commit writes synchronously, so the values are in place
        // before the activity reads them.
        commonInfo().edit().putString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a").putString("AREA_NAME", "北京市").commit();
    }

    @After
    public void noLocationNoNewVersion() {
        logout();
        // Removes the province that withNoAreaStoredTheLocatedProvincePicksIt sets as a system
        // property.
        System.clearProperty("baidu.location.province");
        // The update tests raise the version code and force flag on the AppContext singleton, and
        // both are set back to zero here.
        AppContext.getInstance().setVersionCode(0);
        AppContext.getInstance().setForceUpdate(0);
    }

    /** Logs in the seed user as the app keeps one (userLoginInfo and UserManager). */
    public static User loginAs(String id, String nickname, boolean hasGetGift, int hasQk) {
        // The user is parsed from JSON, so its fields go through Gson just as a reply would. The
        // phone number appends the id after its fourth character, so "u1001" gives "1380000000" +
        // "1" = "13800000001". Ids shorter than four characters make substring throw. The id and
        // nickname are pasted in unescaped, so a quote in either would break the JSON.
        User user = GsonUtils.fromJson("{\"id\":\"" + id + "\",\"nickname\":\"" + nickname + "\",\"phonenum\":\"1380000000"
                + id.substring(4) + "\",\"hasGetGift\":" + hasGetGift + ",\"hasQk\":" + hasQk + ",\"isTarget\":true}", User.class);
        // The user is set in both places the Javadoc names: the stored userLoginInfo and
        // UserManager. The gift test later reads the stored copy back.
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }

    /** Leaves no user behind for the next test (UserManager and the stored login are kept statically). */
    public static void logout() {
        TestBackend.logout();
        // The cast picks the Object overload of save; a bare null literal would not choose between
        // overloads.
        AppContext.getInstance().getPreference().save("userLoginInfo", (Object) null);
    }

    /**
     * The common_info preferences hold AREA_ID and AREA_NAME, which the tests seed and read
     * directly.
     */
    static SharedPreferences commonInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("common_info", Context.MODE_PRIVATE);
    }

    private static MainActivity open(Intent intent) {
        // setup runs create, start and resume. The helper then waits until no loading dialog
        // shows, so callers get the screen after its first requests have been answered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> LoadingIdle.done());
        return main;
    }

    /** No loading dialog left showing (every request of the screen answered). */
    static class LoadingIdle {
        static boolean done() {
            // Reads the static dialog field of LoadingProgressDialog. A null field means no dialog
            // was ever created, which counts as idle.
            net.ralrivel.lib.widget.dialog.LoadingProgressDialog d =
                    net.ralrivel.lib.widget.dialog.LoadingProgressDialog.mLoadingProgressDialog;
            return d == null || !d.isShowing();
        }
    }

    /** The latest dialog shown that holds the text, or null. */
    public static android.app.Dialog shownWith(String text) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so the latest dialog holding the text
        // wins. Dialogs without a window are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getWindow() != null && TestBackend.findText(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Intent startedAfter(Activity activity, Class<?> screen) {
        Intent next;
        // Drains started intents until one targets the given class. Every intent skipped over is
        // consumed, so a second search for the same class only finds a later start. Returns null
        // once the queue is empty.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void loggedInUserStartsFromSplashIntoMainOnTheHomeTab() {
        loginAs("u1001", "小明", true, 0);
        // Leaves the user only in the stored login, as on a cold start, so the splash has to work
        // from the stored copy.
        UserManager.getInstance().setCurrentUser(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.idleUntil(() -> splash.adList != null);
        // Skip is pressed only if the splash has not already asked for permissions on its own.
        // Either way, the permission request is then the next started-for-result intent.
        if (shadowOf(splash).peekNextStartedActivityForResult() == null) {
            splash.findViewById(R.id.skip_btn).performClick();
        }
        Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
        // Answers the permission request as granted, which lets the splash start its next screen.
        shadowOf(splash).receiveResult(asked, PermissionsActivity.PERMISSIONS_GRANTED, null);
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = open(next);
        assertTrue(((RadioButton) main.findViewById(R.id.main_home)).isChecked());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_fragment_container)).getCurrentItem());
        // The area name comes from the AREA_NAME seeded in backend().
        assertEquals("北京市", ((TextView) main.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void tabsSwitchThePagerAndTabIndexPicksTheTabAlsoOnANewIntent() {
        loginAs("u1001", "小明", true, 0);
        // A tabIndex of 2 at creation must select page 2 and the find tab's radio button.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tabIndex", 2)).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_fragment_container);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.main_find)).isChecked());

        // The tabs are listed in pager order, so clicking tabs[i] must show page i.
        int[] tabs = {R.id.main_home, R.id.main_mall, R.id.main_find, R.id.main_live, R.id.main_my};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(((RadioButton) main.findViewById(tabs[i])).isChecked());
        }

        // MyCouponActivity's "go shopping" sends tabIndex 1 to the running MainActivity
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tabIndex", 1));
        // newIntent delivers the intent to the running activity, so the same pager must move
        // without a new activity being created.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.main_mall)).isChecked());
    }

    @Test
    public void headerButtonsOpenSettingsTheCartAndTheReplays() {
        loginAs("u1001", "小明", true, 0);
        MainActivity main = open(new Intent());
        main.findViewById(R.id.main_live).performClick();
        ((android.view.ViewGroup) main.findViewById(R.id.layout_header_right_button)).getChildAt(0).performClick();
        assertNotNull(startedAfter(main, ShoppingCartActivity.class));

        main.findViewById(R.id.main_find).performClick();
        main.findViewById(R.id.layout_header_left_customs_button).performClick();
        // openType follows the tab the left custom button was pressed on: 1 from the find tab, 0
        // from the home tab.
        Intent replays = startedAfter(main, ReplayLiveActivity.class);
        assertEquals(1, replays.getIntExtra("openType", -1));
        main.findViewById(R.id.main_home).performClick();
        main.findViewById(R.id.layout_header_left_customs_button).performClick();
        assertEquals(0, startedAfter(main, ReplayLiveActivity.class).getIntExtra("openType", -1));

        // Calls the fragment callback directly with 3010 and 0. After that the default left header
        // button must be visible and must lead to settings.
        main.fragmentCallback(3010, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_header_left_default_button).getVisibility());
        main.findViewById(R.id.btn_header_left_default_button).performClick();
        assertNotNull(startedAfter(main, SettingMainActivity.class));
    }

    @Test
    public void pickingAnAreaStoresItTellsTheTabsAndSavesTheInterest() throws Exception {
        loginAs("u1001", "小明", true, 0);
        MainActivity main = open(new Intent());
        List<String> heard = new ArrayList<String>();
        // A local receiver records every area-change broadcast, so the test can count them.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("broadcast.area.change.action"));

        main.findViewById(R.id.layout_area).performClick();
        // The area popup appears only after queued work, so the test waits for it before reading
        // the province grid.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.grv_province);
        // The backend's province list is expected to hold four entries.
        assertEquals(4, grid.getAdapter().getCount());
        // Clicks position 1 with id 1. The test expects this entry to store AREA_ID a701 and show
        // its name in the header.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        TestBackend.idleUntil(() -> true);

        assertEquals("a701", commonInfo().getString("AREA_ID", ""));
        assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_area)).getText().toString());
        // Picking an area must broadcast the change exactly once.
        assertEquals(1, heard.size());
        // The interest is saved asynchronously, so the test polls the backend's interest reply for
        // this user until it names the new area.
        TestBackend.idleUntil(() -> {
            return TestBackend.reply("education.interest.list", "userId", "u1001", "type", "5").toString().contains("上海市");
        });
    }

    @Test
    public void withNoAreaStoredTheLocatedProvincePicksIt() {
        loginAs("u1001", "小明", true, 0);
        // Clearing common_info removes the default area, so the screen has to fall back on the
        // province located through the system property.
        commonInfo().edit().clear().commit();
        System.setProperty("baidu.location.province", "广东省");
        MainActivity main = open(new Intent());
        // The located area is stored asynchronously, so the test waits on the stored name before
        // checking the id and header.
        TestBackend.idleUntil(() -> "广东省".equals(commonInfo().getString("AREA_NAME", "")));
        assertEquals("a702", commonInfo().getString("AREA_ID", ""));
        assertEquals("广东省", ((TextView) main.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void newUserGiftShowsTheSummedDiscountAndReceivingItLeadsToTheCoupons() throws Exception {
        // With hasGetGift false, the new-user gift dialog is expected to show, its text carrying
        // the summed discount.
        loginAs("u1001", "小明", false, 0);
        MainActivity main = open(new Intent());
        TestBackend.idleUntil(() -> shownWith("80元优惠券等你来领取") != null);
        android.app.Dialog gift = shownWith("80元优惠券等你来领取");
        assertEquals("80元优惠券等你来领取", ((TextView) gift.findViewById(R.id.discount_info_tv)).getText().toString());

        gift.findViewById(R.id.immediately_receive_tv).performClick();
        // The record link becoming visible marks the claim as answered.
        TestBackend.idleUntil(() -> gift.findViewById(R.id.check_receive_record_tv).getVisibility() == View.VISIBLE);
        assertEquals("领取成功", TestBackend.latestToast());
        // The claim must update the stored login too, not only the dialog.
        assertTrue(AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getHasGetGift());
        // A further query for the same user and event is expected to answer with code 400 once the
        // gift has been claimed.
        assertTrue(TestBackend.reply("education.preferentialEvent.findUserHas", "type", "1", "userId", "u1001", "eventId", "e701")
                .toString().contains("\"code\":400"));

        // The same button, pressed after the claim, is expected to lead to the coupon list.
        gift.findViewById(R.id.immediately_receive_tv).performClick();
        assertNotNull(startedAfter(main, MyCouponActivity.class));
    }

    @Test
    public void theRecordLinkShownAfterAClaimLeadsToTheCoupons() {
        loginAs("u1001", "小明", false, 0);
        MainActivity main = open(new Intent());
        TestBackend.idleUntil(() -> shownWith("80元优惠券等你来领取") != null);
        android.app.Dialog gift = shownWith("80元优惠券等你来领取");
        gift.findViewById(R.id.immediately_receive_tv).performClick();
        TestBackend.idleUntil(() -> gift.findViewById(R.id.check_receive_record_tv).getVisibility() == View.VISIBLE);
        gift.findViewById(R.id.check_receive_record_tv).performClick();
        // The record link closes the dialog as well as opening the coupons.
        assertFalse(gift.isShowing());
        assertNotNull(startedAfter(main, MyCouponActivity.class));
    }

    @Test
    public void studyReportPopsUpOnceAWeekAndItsButtonEncouragesByRate() {
        // The seed user here has hasQk 1, which is what this test relies on for the study report
        // to pop up.
        loginAs("u1001", "小明", true, 1);
        // Built directly rather than through open. The test waits instead on the preference that
        // records the report's date.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // USER_PRESENTATION_IN_ followed by the user id holds the date the report was shown. A
        // non-empty value means the report has been shown, and the date must be today's short
        // date.
        TestBackend.idleUntil(() -> AppContext.getInstance().getPreference().getString("USER_PRESENTATION_IN_u1001", "").length() > 0);
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(report.isShowing());
        // The brush count shown is the value the seeded report is expected to display.
        assertEquals("356", ((TextView) report.getContentView().findViewById(R.id.brush_textview)).getText().toString());
        assertEquals(DateUtils.getStringDateShort(), AppContext.getInstance().getPreference().getString("USER_PRESENTATION_IN_u1001", ""));

        report.getContentView().findViewById(R.id.gotit_textview).performClick();
        assertFalse(report.isShowing());
        // Dismissing the report opens an encouragement dialog. Its title image must be the
        // excellent-students one for the seeded user.
        View encourage = TestBackend.latestDialog();
        assertEquals(R.mipmap.excellent_students_title,
                shadowOf(encourage.findViewById(R.id.title_iv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void unreadMessagesMarkTheHomeAndMyTabs() {
        loginAs("u1001", "小明", true, 0);
        MainActivity main = open(new Intent());
        // UNREAD_INFO reads as -1 until a count has been stored, so the wait ends once any count
        // arrives.
        TestBackend.idleUntil(() -> AppContext.getInstance().getPreference().getInt("UNREAD_INFO", -1) >= 0);
        assertTrue(AppContext.getInstance().getPreference().getInt("UNREAD_INFO", 0) > 0);
        // A positive unread count is expected to switch the home message icon and the my-tab dot
        // to their marked images.
        assertEquals(R.mipmap.info_icon,
                shadowOf(main.findViewById(R.id.system_message_iv).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.my_info_red_dot,
                shadowOf(main.findViewById(R.id.goto_learning_objectives_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aVisitorWithoutObjectivesIsSentToSetThem() {
        // No user is logged in and the cached objectives are cleared. The screen must send the
        // visitor to set them, with no back button offered.
        CacheDataManager.getInstance().setLearningObjectiveDatas(null);
        MainActivity main = open(new Intent());
        Intent objectives = startedAfter(main, LearningObjectivesActivity.class);
        assertFalse(objectives.getBooleanExtra("isShowLeftReturnButton", true));
    }

    @Test
    public void aUserWithIncompleteObjectivesIsAskedToCompleteThem() {
        // The second seed user is the one whose objectives the test expects to be incomplete.
        loginAs("u1002", "小红", true, 0);
        MainActivity main = open(new Intent());
        TestBackend.idleUntil(() -> shownWith("学习目标未完善") != null);
        TestBackend.findText(shownWith("学习目标未完善").getWindow().getDecorView(), "立即完善").performClick();
        assertNotNull(startedAfter(main, LearningObjectivesActivity.class));
    }

    @Test
    public void theStudyDayIsRecordedOnceADay() throws Exception {
        loginAs("u1001", "小明", true, 0);
        // A past study date means today has not been recorded yet. The stored date moving to today
        // marks the record as written.
        AppContext.getInstance().getPreference().save("USER_SAVE_STUDY_DATE_IN_u1001", "2020-01-01");
        open(new Intent());
        TestBackend.idleUntil(() -> DateUtils.getStringDateShort().equals(
                AppContext.getInstance().getPreference().getString("USER_SAVE_STUDY_DATE_IN_u1001", "")));
        // The check-in user is stored alongside the date.
        assertEquals("u1001", AppContext.getInstance().getPreference().getString("CURRENT_CHECK_IN_USER", ""));
        // After the record, the backend's presentation for the user is expected to report 43
        // learning days.
        assertTrue(TestBackend.reply("education.study.presentation", "userId", "u1001").toString().contains("\"theLearningDays\":\"43\""));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        loginAs("u1001", "小明", true, 0);
        // A version code of 2 with force flag 0 is expected to bring up the optional update
        // dialog.
        AppContext.getInstance().setVersionCode(2);
        AppContext.getInstance().setVersionName("2.0");
        AppContext.getInstance().setForceUpdate(0);
        AppContext.getInstance().setPackageUrl(Urls.APP_ROOT_HTTP + "files/wepass-2.0.apk");
        // Lets the app request package installs, so the install step is not stopped by that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // the FileProvider's external-path root, where Robolectric keeps the public directories
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        MainActivity main = open(new Intent());
        android.app.Dialog update = shownWith("发现新版本");
        View offer = TestBackend.findText(update.getWindow().getDecorView(), "更新");
        offer.performClick();
        // The download runs in the background. The progress bar in the latest dialog reaching 100
        // marks it finished, after which the positive button hands the file to the installer.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(net.ralrivel.lib.R.id.pb_download) != null
                && ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(net.ralrivel.lib.R.id.pb_download)).getProgress() == 100);
        ShadowDialog.getLatestDialog().findViewById(net.ralrivel.lib.R.id.positive_Button).performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name checked is guola.apk, not the name in the package URL.
        assertTrue(install.getData().toString().endsWith("guola.apk"));
    }

    @Test
    public void aForcedUpdateOffersOnlyClosingOrUpdating() {
        loginAs("u1001", "小明", true, 0);
        AppContext.getInstance().setVersionCode(2);
        // Force flag 1 replaces the optional dialog. Only closing or updating is offered, and the
        // optional dialog must not show.
        AppContext.getInstance().setForceUpdate(1);
        open(new Intent());
        android.app.Dialog forced = shownWith("重要升级提示");
        assertNotNull(TestBackend.findText(forced.getWindow().getDecorView(), "关闭程序"));
        assertNotNull(TestBackend.findText(forced.getWindow().getDecorView(), "立即更新"));
        assertNull(shownWith("发现新版本"));
    }
}
