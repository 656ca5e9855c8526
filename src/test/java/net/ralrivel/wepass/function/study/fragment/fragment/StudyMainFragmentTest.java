/*
 * Tests the signed-in and signed-out states of MainActivity's "my" tab. Each test builds a fresh
 * MainActivity, clicks the tab and idles the main looper before reading views. Setup signs out and
 * clears the cached learning-objective data, so every test starts signed out with no chosen exam
 * time. The tests cover where each row leads, the unread dot, the exam countdown and its prompt,
 * the learning report popup and the profile-completion prompt. They also cover the background
 * image flow: permission, gallery, crop and upload.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ExamScoreEditAndShowActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyMainFragmentTest {

    /**
     * Every test starts from a running backend with no session and no cached objectives. Without
     * this, a login or objective left by an earlier test would change what the tab shows.
     */
    @Before
    public void backend() throws Exception {
        TestBackend.start();
        LiveSession.logout();
        CacheDataManager.getInstance().setLearningObjectiveDatas(null);
    }

    /**
     * A new activity is built on every call, so a test that changes the session or the cache calls
     * this again to see the change. Idling the main looper lets work posted by the tab click run
     * before the views are read.
     */
    private MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so every click is matched to
     * its own start. A click that starts nothing yields null here.
     */
    private String nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void myTabShowsLoginOrUserAndOpensItsRows() throws Exception {
        MainActivity main = openMyTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_study_unlogin_linearlayout).getVisibility());
        // the messages entry (it reads the signed-in user) shows only after login
        assertEquals(View.GONE, main.findViewById(R.id.goto_learning_objectives_image).getVisibility());
        // While signed out, the login button, the coupon row and the questions row all lead to
        // LoginActivity.
        main.findViewById(R.id.fragment_study_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.coupon_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.my_put_questions_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        LiveSession.login("13800000001", "123456");
        // The count is set to -1 first, so the wait below can tell when MainActivity has stored a
        // fresh count from the backend (0 or more).
        AppContext.getInstance().getPreference().save("UNREAD_INFO", -1);
        main = openMyTab();
        assertEquals(View.GONE, main.findViewById(R.id.fragment_study_unlogin_linearlayout).getVisibility());
        assertEquals("小明", ((TextView) main.findViewById(R.id.fragment_study_alreadylogin_nickname_textview)).getText().toString());
        // the unread dot follows the count MainActivity stores from the backend
        TestBackend.idleUntil(() -> AppContext.getInstance().getPreference().getInt("UNREAD_INFO", -1) >= 0);
        // The expected icon follows the stored count: for example, a count of 3 picks the red-dot
        // drawable and a count of 0 picks the plain one.
        int dot = AppContext.getInstance().getPreference().getInt("UNREAD_INFO", 0) > 0 ? R.mipmap.my_info_red_dot : R.mipmap.my_info;
        assertEquals(dot, shadowOf(main.findViewById(R.id.goto_learning_objectives_image).getBackground()).getCreatedFromResId());
        String study = "net.ralrivel.wepass.function.study.fragment.activity.";
        // Each row pairs a view id with the class name it should start. Classes that are not
        // imported are given as strings, and the attendance and completion rows both lead to the
        // same activity.
        Object[][] rows = {
                {R.id.coupon_layout, MyCouponActivity.class.getName()},
                {R.id.my_cache_layout, "net.ralrivel.wepass.function.cache.activity.CacheMainActivity"},
                {R.id.my_collection_layout, study + "MyCollectionActivity"},
                {R.id.my_live_layout, "net.ralrivel.wepass.function.live.activity.MyLiveListActivity"},
                {R.id.my_order_layout, "net.ralrivel.wepass.function.commodity.activity.MyOrderActivity"},
                {R.id.my_test_layout, study + "MyTestActivity"},
                {R.id.my_videotape_layout, study + "MyLessonActivity"},
                {R.id.my_attendance_layout, study + "AttendanceOrCurriculumCompletionActivity"},
                {R.id.my_cewcd_layout, study + "AttendanceOrCurriculumCompletionActivity"},
                {R.id.my_data_layout, study + "MyMaterialsActivity"},
                {R.id.my_exam_results_layout, ExamScoreEditAndShowActivity.class.getName()},
                {R.id.my_follow_layout, study + "MyAttentionActivity"},
                {R.id.my_headmaster_layout, study + "MyHeadMasterActivity"},
                {R.id.my_put_questions_layout, study + "MyQuestionsActivity"},
                {R.id.my_study_target_layout, study + "LearningObjectivesActivity"},
                {R.id.shop_cart_layout, "net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity"},
                {R.id.goto_setting_Layout, study + "SettingMainActivity"},
                {R.id.learning_objectives_Layout, study + "MessageActivity"},
                {R.id.fragment_study_headicon_imageview, study + "ModifyUserInfoActivity"}};
        // Rows are clicked in table order, and each click must start exactly one activity. A row
        // that starts nothing, or one that starts two, breaks the match for this row or the next
        // one.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], nextStarted(main));
        }
    }

    @Test
    public void countdownShowsDaysToNextExamAndItsPrompt() throws Exception {
        LiveSession.login("13800000001", "123456");
        MainActivity main = openMyTab();
        TextView days = (TextView) main.findViewById(R.id.fragment_left_study_learning_days);
        TextView prompt = (TextView) main.findViewById(R.id.prompt_TextView);
        TestBackend.idleUntil(() -> prompt.getText().length() > 0);
        String exam = ((TextView) main.findViewById(R.id.exam_time_TextView)).getText().toString();
        // The heading must name a four-digit exam term. The day count is checked against bounds
        // rather than an exact value, because it is measured from the current time.
        assertTrue(exam, exam.matches("距离\\d{4}期考试还有"));
        long left = Long.parseLong(days.getText().toString());
        assertTrue(left > 90 && left < 400);
        assertEquals("时间充裕，先通读教材打好基础。", prompt.getText().toString());

        // an exam time chosen in the learning objectives that has passed
        LearningObjective past = new LearningObjective();
        past.setId("et901");
        // The objective's name carries the exam time as epoch milliseconds in a string. 86400000
        // ms is one day, so this is ten days before now, a time that has already passed.
        past.setName(String.valueOf(System.currentTimeMillis() - 86400000L * 10));
        LearningObjectiveData data = new LearningObjectiveData(8);
        data.setContent(Collections.singletonList(past));
        // Caching this objective and reopening the tab switches the heading to the ended text and
        // hides the day count.
        CacheDataManager.getInstance().setLearningObjectiveDatas(Collections.singletonList(data));
        main = openMyTab();
        assertEquals("考试已结束", ((TextView) main.findViewById(R.id.exam_time_TextView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_left_study_learning_days).getVisibility());
    }

    @Test
    public void learningReportOpensUnderItsEntryAndIsDated() throws Exception {
        // The user returned by the login is marked as lacking the report and due for a check.
        // After the tab opens, the entry appears and the stored login info holds hasQk 1.
        User user = LiveSession.login("13800000901", "123456");
        user.setHasQk(0);
        user.setNeedCheckHasQk(true);
        MainActivity main = openMyTab();
        View report = main.findViewById(R.id.mHasQkLinearLayout);
        TestBackend.idleUntil(() -> report.getVisibility() == View.VISIBLE);
        assertEquals(1, AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getHasQk());
        // Tapping the entry shows a popup window, and the preference under the key asserted below
        // holds the value asserted there.
        report.performClick();
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("u901", AppContext.getInstance().getPreference().getString("CURRENT_PRESENTATION_IN_USER_", ""));
    }

    @Test
    public void profileBelowEightyPercentIsPrompted() throws Exception {
        // This user's profile completion is low enough for the prompt row to appear. Its text
        // starts with the completion-degree prefix, and tapping it opens the profile editor.
        LiveSession.login("13800000901", "123456");
        MainActivity main = openMyTab();
        View prompt = main.findViewById(R.id.perfect_data_layout);
        TestBackend.idleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) main.findViewById(R.id.data_completion_degree_tv)).getText().toString().startsWith("您的资料完成度为"));
        prompt.performClick();
        assertEquals("net.ralrivel.wepass.function.study.fragment.activity.ModifyUserInfoActivity", nextStarted(main));
    }

    @Test
    public void backgroundIsPickedCroppedUploadedAndKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the paths as a fresh start of the app computes them (the class may have been loaded under an earlier test's storage)
        HeadImageTools.path = Environment.getExternalStorageDirectory() + File.separator + "wepass/headIcon";
        // These fields are static, and the two file paths are built from path, so both are
        // recomputed after path has been reassigned.
        HeadImageTools.cameraPhonePath = HeadImageTools.path + File.separator + "head.jpg";
        HeadImageTools.galleryCachPath = HeadImageTools.path + File.separator + "Cach.jpg";
        LiveSession.login("13800000001", "123456");
        MainActivity main = openMyTab();
        main.findViewById(R.id.headicon_bg_ImageView).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "更换背景").performClick();
        // Choosing the background entry first requests permissions through PermissionsActivity for
        // result.
        ShadowActivity.IntentForResult permissions = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), permissions.intent.getComponent().getClassName());
        // A result code of 1 is answered with the camera-permission toast checked below. The whole
        // tap sequence is then repeated and answered with PERMISSIONS_GRANTED, after which the
        // dialog offers the gallery.
        shadowOf(main).receiveResult(permissions.intent, 1, null);
        assertEquals("请开启相机权限，否则无法修改背景图片！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.headicon_bg_ImageView).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "更换背景").performClick();
        permissions = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(permissions.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        TestBackend.findText(TestBackend.latestDialog(), "从相册中选择").performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        writePng(picked);
        // The gallery result points at a PNG in external storage, and the screen follows it with a
        // crop request.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The picture the crop would produce is written in advance as u1001.png under the
        // head-image directory, before the crop result arrives.
        writePng(new File(HeadImageTools.path, "u1001.png"));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload is complete once its success toast shows. The stored login info must then
        // hold a background path under "/files/".
        TestBackend.idleUntil(() -> "上传成功".equals(TestBackend.latestToast()));
        String bg = AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getBgImage();
        assertTrue(bg, bg.contains("/files/"));
        // A fresh login returning the same background shows that the backend kept the upload.
        assertEquals(bg, LiveSession.login("13800000001", "123456").getBgImage());
    }

    /**
     * Writes a 20x20 bitmap as PNG, creating any missing parent directories first.
     */
    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
