/*
 * Tests the feedback screen for the first seed user: writing text, adding a photo from the gallery
 * picker or the camera, sending it to TestBackend, and the empty-text and logged-out cases. Flows
 * started for a result are finished by hand: the test builds the started activity from its intent,
 * or hands a result back through receiveResult. The camera test registers a camera activity in the
 * package manager so the capture intent resolves, and recreates the screen before the photo
 * returns.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {

    private MyFeedbackActivity feedback;

    @Before
    public void openFeedback() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
        feedback = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
    }

    @Test
    public void feedbackWithAPickedPhotoIsUploadedAndSaved() throws Exception {
        EditText content = feedback.findViewById(R.id.feedback_content_EditText);
        content.setText("视频有时卡顿");
        // The counter text updates as soon as setText changes the content.
        assertEquals("294", ((TextView) feedback.findViewById(R.id.num_TextView)).getText().toString());

        // Writes a 40 by 30 PNG into the public pictures folder, so the picker has exactly this
        // photo to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "screen.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.upload_picture_ImageView).performClick();
        // The gallery option starts SelectedPhotoActivity for a result; the test builds it from
        // that same intent.
        TestBackend.findText(TestBackend.latestDialog(), "从相册上传").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(SelectedPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectedPhotoActivity picker = Robolectric.buildActivity(SelectedPhotoActivity.class, pick.intent).setup().get();
        ListView photos = findList(picker.getWindow().getDecorView());
        // The first photo row is clicked and confirmed, then the picker's result intent is handed
        // back to the feedback screen as RESULT_OK.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        TestBackend.findText(picker.getWindow().getDecorView(), "确定").performClick();
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        GridView grid = feedback.findViewById(R.id.upload_picture_GridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());   // the photo and the "add" cell

        int toasts = ShadowToast.shownToastCount();
        // The toast count is taken before committing, so the wait ends on the upload's own toast.
        feedback.findViewById(R.id.my_feedback_commit_Button).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", TestBackend.latestToast());
        // A successful upload finishes the screen.
        assertTrue(feedback.isFinishing());

        // A new feedback list loaded from the backend must show the text just sent as its first
        // item.
        FeedBackActivity list = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView feedbacks = list.findViewById(R.id.feedback_ListView);
        TestBackend.idleUntil(() -> feedbacks.getAdapter() != null && feedbacks.getAdapter().getCount() > 0);
        assertEquals("视频有时卡顿", ((FeedbackItem) feedbacks.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltIsStillShown() throws Exception {
        // On a device the public picture folder lies inside external storage, which the file
        // provider shares.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes the parent of the public pictures folder the external storage directory, so the
        // camera's output file lies under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // A resolvable activity for ACTION_IMAGE_CAPTURE is registered, so the screen can find a
        // camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // A separate controller is built because recreate needs one; the screen from setUp plays
        // no part in this test.
        ActivityController<MyFeedbackActivity> controller = Robolectric.buildActivity(MyFeedbackActivity.class).setup();
        controller.get().findViewById(R.id.upload_picture_ImageView).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "拍摄").performClick();
        ShadowActivity.IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The capture must be started with request code 694, which the result below is delivered
        // under.
        assertEquals(694, shot.requestCode);

        // The camera writes its photo while the system rebuilds the screen behind it.
        File[] taken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("IMG_"));
        // Starting the capture created exactly one IMG_ file; the test fills it with a JPEG in
        // place of the camera.
        assertEquals(1, taken.length);
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is recreated before the result arrives, so the new instance must still know
        // the photo's path and add it to the grid.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        GridView grid = controller.get().findViewById(R.id.upload_picture_GridView);
        assertEquals(2, grid.getAdapter().getCount());   // the photo and the "add" cell
        // the photo is stored anew in the app's picture folder
        assertEquals(new File(MyFeedbackActivity.getAppPictureDirectoryOnExternalStorage(), taken[0].getName()).getAbsolutePath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void emptyTextAndLoggedOutUserGetTheirMessages() {
        feedback.findViewById(R.id.my_feedback_commit_Button).performClick();
        // Committing with no text only shows a toast and sends nothing.
        assertEquals("请输入反馈内容", TestBackend.latestToast());

        MineTestSupport.logout();
        ((EditText) feedback.findViewById(R.id.feedback_content_EditText)).setText("希望增加夜间模式");
        // Counting dialogs first proves that the logged-out commit shows exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        feedback.findViewById(R.id.my_feedback_commit_Button).performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        View ask = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(ask, "登录后可以查看反馈的回复，是否去登录？"));
        TestBackend.findText(ask, "登录").performClick();
        ShadowActivity.IntentForResult login = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result under request code 40002.
        assertEquals(40002, login.requestCode);
    }

    /**
     * Searches depth first and returns the first ListView in tree order, or null if the tree has
     * none; the picker's list is found this way because no id is used for it.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
