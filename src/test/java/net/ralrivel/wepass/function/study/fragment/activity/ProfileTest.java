/*
 * Robolectric tests drive the personal-data screen and its edit screens against TestBackend, then
 * check the views, the stored "userLoginInfo" user and what the backend itself now answers. Every
 * test that uses the profile goes through open(), which builds the screen and waits for the
 * passed-subject count to load, so later asserts see loaded data. An edit screen is reached by
 * clicking a profile row and rebuilding the started intent with next(). A save is judged by the
 * toast that save() captures. The controller is kept so one test can cycle the same screen through
 * its lifecycle and watch it reload.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.live.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.nextToast;
import static net.ralrivel.wepass.function.study.fragment.activity.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal data screen and its edit screens, as the logged-in student 小明 (u1001). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set by open() and kept so a test can drive the same profile instance through pause, stop,
     * restart and resume.
     */
    private ActivityController<ModifyUserInfoActivity> controller;

    /**
     * Null until open() runs, so next() and any view lookup on the profile require open() to have
     * been called first.
     */
    private ModifyUserInfoActivity profile;

    /**
     * Runs before each test, so every test starts with a fresh backend and the same logged-in
     * student.
     */
    @Before
    public void login() throws Exception {
        TestBackend.start();
        // Reports external storage as mounted, so the screen sees storage as available during the
        // head-image flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LiveSession.login("13800000001", "123456");
    }

    @Test
    public void profileShowsDataAndPassedSubjectsAndTakesANewHeadImage() throws Exception {
        open();
        assertEquals("王小明", text(profile, R.id.realname_TextView));
        assertEquals("1998-05-12", text(profile, R.id.birthday_TextView));
        assertEquals("专升本", text(profile, R.id.participate_in_level_tv));
        // The exam-area row opens the area chooser and passes the area name currently shown as the
        // "chooseAreaName" extra.
        profile.findViewById(R.id.exam_area_ll).performClick();
        Intent area = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChooseAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(text(profile, R.id.exam_area_tv), area.getStringExtra("chooseAreaName"));

        // The head-image tap first requests permissions through PermissionsActivity. Returning
        // PERMISSIONS_GRANTED is what lets the screen go on to show its picker dialog.
        profile.findViewById(R.id.headicon_Layout).performClick();
        ShadowActivity.IntentForResult permission = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), permission.intent.getComponent().getClassName());
        shadowOf(profile).receiveResult(permission.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // The album entry asks for content with ACTION_GET_CONTENT, and the test answers that
        // request with a file URI.
        TestBackend.findText(TestBackend.latestDialog(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery result must point at a readable PNG, so a real image is written into the
        // cache directory.
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // A picked image leads to a crop request that names its output file in EXTRA_OUTPUT. The
        // test writes a picture to that path itself before answering RESULT_OK.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        // The toast count is taken before the crop result, so nextToast returns only a toast shown
        // after it.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals("上传成功", nextToast(toasts));

        // Both the stored user and a fresh backend login must carry the same new URL, ending in
        // the user's id u1001 plus ".png".
        String headImage = AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).getHeadimage();
        assertTrue(headImage, headImage.contains("/files/") && headImage.endsWith("u1001.png"));
        assertEquals(headImage, user("13800000001", "123456").get("headimage").getAsString());
    }

    @Test
    public void aCompleteProfileGetsItsCouponOnce() throws Exception {
        // The card id and exam card number are completed directly through the backend before the
        // screen opens, so the screen finds a complete profile and offers the coupon.
        TestBackend.reply("education.personalData.update", "studentId", "u1001", "card_id", "110101199003071234",
                "examCardNum", "0123456789");
        open();
        // The coupon row only turns visible after the screen's backend calls return, so the test
        // waits for it.
        TestBackend.idleUntil(() -> profile.findViewById(R.id.receive_coupon_ll).getVisibility() == View.VISIBLE);
        int toasts = ShadowToast.shownToastCount();
        profile.findViewById(R.id.receive_coupon_tv).performClick();
        assertEquals("领取成功", nextToast(toasts));
        // After a successful claim the row hides and the stored user's has-got flag is set.
        assertEquals(View.GONE, profile.findViewById(R.id.receive_coupon_ll).getVisibility());
        assertTrue(AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).isHasGetPerfectData());
        // A later query for the same event answers code 400 inside "data". The test expects that
        // answer once the coupon has been taken.
        assertEquals(400, TestBackend.reply("education.preferentialEvent.findUserHas", "type", "3", "userId", "u1001",
                "eventId", "e801").getAsJsonObject("data").get("code").getAsInt());
    }

    /**
     * The three edits run in sequence, and each edit screen is built from the intent the profile
     * started.
     */
    @Test
    public void nicknameIdCardAndBirthdayAreSavedAndShownAgain() throws Exception {
        open();
        profile.findViewById(R.id.nickname_Layout).performClick();
        ModifyUserNickNameActivity nickname = next(ModifyUserNickNameActivity.class);
        // The nickname screen opens prefilled with the current nickname.
        assertEquals("小明", text(nickname, R.id.nickname_EditText));
        type(nickname, R.id.nickname_EditText, "明明");
        assertEquals("保存成功", save(nickname));

        profile.findViewById(R.id.id_card_number_ll).performClick();
        ModifyUserRealNameActivity idCard = next(ModifyUserRealNameActivity.class);
        // An 18-character number whose last character is X is accepted.
        type(idCard, R.id.realname_EditText, "11010119900307123X");
        assertEquals("保存成功", save(idCard));

        profile.findViewById(R.id.birthday_Layout).performClick();
        ModifyUserBirthdayActivity birthday = next(ModifyUserBirthdayActivity.class);
        birthday.findViewById(R.id.birthday_Layout).performClick();
        // The birthday chooser is an AlertDialog holding year, month and day NumberPickers.
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        // the wheels open at the stored birthday, 1998-05-12
        assertEquals(1998, ((NumberPicker) wheel.findViewById(R.id.year)).getValue());
        assertEquals(5, ((NumberPicker) wheel.findViewById(R.id.month)).getValue());
        assertEquals(12, ((NumberPicker) wheel.findViewById(R.id.day)).getValue());
        ((NumberPicker) wheel.findViewById(R.id.year)).setValue(1999);
        ((NumberPicker) wheel.findViewById(R.id.month)).setValue(3);
        ((NumberPicker) wheel.findViewById(R.id.day)).setValue(7);
        // Confirming writes the date as 1999/03/07, zero-padded with slashes, unlike the
        // 1998-05-12 form the profile first showed.
        wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> true);
        assertEquals("1999/03/07", text(birthday, R.id.birthday_TextView));
        assertEquals("保存成功", save(birthday));

        User stored = AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class);
        assertEquals("明明", stored.getNickname());
        assertEquals("1999/03/07", stored.getBirthday());
        // Cycling the same controller brings the profile back to the foreground, and the test
        // waits for the new nickname before reading the other fields.
        controller.pause().stop().restart().start().resume();
        TestBackend.idleUntil(() -> "明明".equals(text(profile, R.id.nickname_TextView)));
        assertEquals("11010119900307123X", text(profile, R.id.id_card_number_tv));
        assertEquals("1999/03/07", text(profile, R.id.birthday_TextView));
    }

    /**
     * The ID-card screen is built directly from its intent extras, with type 2 and title 身份证号.
     */
    @Test
    public void idNumberMustHaveFifteenOrEighteenCharacters() throws Exception {
        Intent intent = new Intent().putExtra("type", 2).putExtra("title", "身份证号").putExtra("message", "");
        ModifyUserRealNameActivity idCard = Robolectric.buildActivity(ModifyUserRealNameActivity.class, intent).setup().get();
        // Sixteen characters are rejected with a toast, and the screen stays open.
        type(idCard, R.id.realname_EditText, "1101011990030712");
        assertEquals("请输入正确身份证号", save(idCard));
        assertEquals(false, idCard.isFinishing());
        // Fifteen characters pass, and the backend's studentInfo.cardId then holds exactly that
        // value.
        type(idCard, R.id.realname_EditText, "110101900307123");
        assertEquals("保存成功", save(idCard));
        assertEquals("110101900307123",
                TestBackend.reply("education.student.findInfo", "studentId", "u1001")
                        .getAsJsonObject("data").getAsJsonObject("studentInfo").get("cardId").getAsString());
    }

    private void open() {
        controller = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup();
        profile = controller.get();
        // The profile counts as loaded once "1科" appears, because the passed-subject count comes
        // from a backend reply.
        TestBackend.idleUntil(() -> "1科".equals(text(profile, R.id.already_exam_subject_tv)));
        assertEquals("小明", text(profile, R.id.nickname_TextView));
    }

    private <T extends Activity> T next(Class<T> type) {
        // Consumes the profile's next started intent, so each call returns a different screen. It
        // fails on a wrong class and throws if nothing was started.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so extras such as the current value reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the header's 保存 and returns the toast that follows. */
    private static String save(Activity screen) {
        // The count is taken before the tap, so only a toast shown after the tap is returned.
        int toasts = ShadowToast.shownToastCount();
        ((View) TestBackend.findText(screen.getWindow().getDecorView(), "保存").getParent()).performClick();
        return nextToast(toasts);
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user as the backend answers a later login. */
    private static JsonObject user(String phone, String password) throws Exception {
        // Logs in again through the backend and returns the reply's "data" object, which is the
        // server's current copy of the user.
        return TestBackend.reply("education.student.login", "phone", phone, "password", password).getAsJsonObject("data");
    }

    /** Writes a small picture, as the photo picker or the crop screen would. */
    private static File picture(File file) throws Exception {
        // The crop output's directory may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        // An 8x8 bitmap filled with one colour is enough to form a valid PNG. PNG is lossless, so
        // the quality argument 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
