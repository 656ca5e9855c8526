/*
 * Drives the profile-editing fragment inside a MainActivity under Robolectric. Setup starts the
 * test backend, reports storage as mounted, signs a user in and adds the fragment to the
 * activity's content view. The single test checks the loaded form and picks a head image through
 * the gallery and crop requests, which appear on MainActivity. It then commits the form through
 * the listener MainActivity holds and checks that the backend's login reply carries the new
 * nickname, the unchanged birthday and the uploaded image.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.islistener.IsUserInfoListener;
import net.ralrivel.wepass.function.study.fragment.widget.ModifyUserInfoView;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older profile page, attached to MainActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MudifyUserInfoFragmentTest {

    private MainActivity main;

    private MudifyUserInfoFragment page;

    @Before
    public void attach() throws Exception {
        // Order matters: the activity and fragment are built only after the login, so the form is
        // filled from a signed-in user, as the first assertions expect.
        TestBackend.start();
        // Storage is reported mounted before anything is built, because the crop step below writes
        // to the output path taken from the crop intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LiveSession.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        page = new MudifyUserInfoFragment();
        // commitNow runs the transaction at once, so page.getView() is already non-null when the
        // test starts.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @Test
    public void picksACroppedHeadImageThroughMainActivityAndCommitsTheForm() throws Exception {
        assertEquals("小明", view(R.id.fragment_mudifyuserinfo_nickname_modifyuserinfoview).getRightEditTextText());
        assertEquals("1998-05-12", view(R.id.fragment_mudifyuserinfo_birthday_modifyuserinfoview).getMidTextViewText());

        // The head-icon button opens a dialog, and its gallery entry is found by its text and
        // tapped.
        page.getView().findViewById(R.id.fragment_mudifyicon_modify_headicon_btn).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "从相册上传").performClick();
        // The fragment's requests are read from MainActivity's shadow, and the results are
        // delivered back to MainActivity.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        // The gallery result hands back the cached picture as a file Uri in the result data, which
        // is followed by a crop request.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // This plays the crop screen: a picture is written at the EXTRA_OUTPUT path of the crop
        // intent before the crop result is delivered.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        ImageView head = (ImageView) page.getView().findViewById(R.id.fragment_mudifyuserinfo_headicon_imageview);
        // Clearing the drawable first means the non-null check below can pass only if the crop
        // result set a new image.
        head.setImageDrawable(null);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertNotNull(head.getDrawable());

        view(R.id.fragment_mudifyuserinfo_nickname_modifyuserinfoview).setRightEditTextText("小明同学");
        // The commit goes through a private field of MainActivity read by reflection, so renaming
        // that field breaks this test.
        IsUserInfoListener form = ReflectionHelpers.getField(main, "isUserInfoListener");
        form.commitUserInfo();
        // The first wait ends when the current user's head image points at an uploaded path
        // containing "files". The second wait ends when the nickname has been saved.
        TestBackend.idleUntil(() -> {
            String image = UserManager.getInstance().getCurrentUser().getHeadimage();
            return image != null && image.contains("files");
        });
        TestBackend.idleUntil(() -> "小明同学".equals(UserManager.getInstance().getCurrentUser().getNickname()));
        JsonObject user = TestBackend.reply("education.student.login", "phone", "13800000001", "password", "123456")
                .getAsJsonObject("data");
        assertEquals("小明同学", user.get("nickname").getAsString());
        assertEquals("1998-05-12", user.get("birthday").getAsString());
        // The stored head image name is polled rather than read once, so it may arrive after the
        // nickname has already been saved.
        TestBackend.idleUntil(() -> {
            return TestBackend.reply("education.student.login", "phone", "13800000001", "password", "123456")
                    .getAsJsonObject("data").get("headimage").getAsString().endsWith("u1001.png");
        });
        assertTrue(UserManager.getInstance().getCurrentUser().getHeadimage().endsWith("u1001.png"));
    }

    private ModifyUserInfoView view(int id) {
        return (ModifyUserInfoView) page.getView().findViewById(id);
    }

    /** Writes a small picture, as the gallery or the crop screen would. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
