/*
 * Runs the exam-score screen under Robolectric against TestBackend as a signed-in user who already
 * has saved scores and one score picture. Setup starts the backend, logs in, builds the activity
 * and waits until score rows render. The helpers reach the score list, the picture tiles, a row's
 * score field and the header button that switches between view and edit. Tests cover score
 * checking and saving with an album image, keeping typed text across expansion, deleting a picture
 * at the backend, and expanding or switching level.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamScoreEditAndShowActivityTest {

    /**
     * Built fresh by backend() before every test; every helper reads views from it.
     */
    private ExamScoreEditAndShowActivity scores;

    @Before
    public void backend() throws Exception {
        // The backend must be up before login and before the activity is built, because the
        // activity loads scores as it starts.
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        scores = Robolectric.buildActivity(ExamScoreEditAndShowActivity.class).setup().get();
        // Rows arrive asynchronously, so without this wait tests would see an empty list.
        TestBackend.idleUntil(() -> scoreRows().getChildCount() > 0);
    }

    private AdapterView<?> scoreRows() {
        // Cast to AdapterView so tests can compare the adapter's item count with the rendered
        // child count.
        return (AdapterView<?>) scores.findViewById(R.id.exam_score_lv);
    }

    /** The screenshot tiles (the horizontal list's row of views). */
    private ViewGroup pictures() {
        // The count is 1 in view mode and reaches 3 after an album image is added in edit mode, as
        // the first test shows.
        return (ViewGroup) ((ViewGroup) scores.findViewById(R.id.exam_score_picture_lv)).getChildAt(0);
    }

    private EditText score(int row) {
        // getChildAt counts rendered rows, so the index matches the adapter position only while
        // the list starts at its first item.
        return (EditText) scoreRows().getChildAt(row).findViewById(R.id.input_exam_score_et);
    }

    /**
     * The tappable header is tv_text's parent; each click toggles edit mode, with tv_text reading
     * 保存 while editing.
     */
    private void headerButton() {
        ((View) scores.findViewById(R.id.tv_text).getParent()).performClick();
    }


    @Test
    public void scoresAreEditedCheckedAndSavedWithANewScreenshot() throws Exception {
        // Collapsed start: two levels, three of the subjects, the toggle shown, scores shown with
        // the 分 suffix.
        assertEquals(2, ((AdapterView<?>) scores.findViewById(R.id.apply_profession_lv)).getAdapter().getCount());
        assertEquals(3, scoreRows().getAdapter().getCount());
        assertEquals("78分", score(0).getText().toString());
        assertEquals(View.VISIBLE, scores.findViewById(R.id.subject_expand_and_collected_tv).getVisibility());
        assertEquals(1, pictures().getChildCount());
        // the seed's score picture loads from the stand-in
        ImageView seed = pictures().getChildAt(0).findViewById(R.id.screenshot_iv);
        // The image loads asynchronously, so the test waits for a bitmap 120 pixels wide.
        TestBackend.idleUntil(() -> seed.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) seed.getDrawable()).getBitmap().getWidth() == 120);

        headerButton();
        assertEquals("保存", ((TextView) scores.findViewById(R.id.tv_text)).getText().toString());
        // 101 fails the check and nothing is sent, so the screen stays in edit mode and 88 can be
        // saved later.
        score(1).setText("101");
        headerButton();
        assertEquals("请输入正确的考试成绩", ShadowToast.getTextOfLatestToast());

        // a screenshot from the photo picker
        pictures().getChildAt(0).findViewById(R.id.screenshot_iv).performClick();
        // Tapping a tile first asks PermissionsActivity; only the PERMISSIONS_GRANTED reply opens
        // the dialog with the album option.
        ShadowActivity.IntentForResult permissions = shadowOf(scores).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), permissions.intent.getComponent().getClassName());
        shadowOf(scores).receiveResult(permissions.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        TestBackend.findText(TestBackend.latestDialog(), "从相册上传").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scores).getNextStartedActivityForResult();
        // A real 20 by 20 PNG is written, because the picker reply carries only file paths, under
        // the extra_data key.
        File shot = new File(Environment.getExternalStorageDirectory(), "grade.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(shot.getAbsolutePath());
        shadowOf(scores).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_data", paths));
        // The picked image adds a tile, bringing the count to 3.
        assertEquals(3, pictures().getChildCount());

        score(1).setText("88");
        headerButton();
        TestBackend.idleUntil(() -> "上传成功".equals(TestBackend.latestToast()));
        // contentEquals because getText returns a CharSequence; the label goes back to 编辑 once
        // saving ends.
        TestBackend.idleUntil(() -> "编辑".contentEquals(((TextView) scores.findViewById(R.id.tv_text)).getText()));

        // The backend stores the bare number: row 0 stays 78 even though the field showed 78分.
        JsonArray grades = TestBackend.call("education.studentSubjectGrade.findListByProfessionId", "studentId", "u1001", "professionId", "p01", "levelId", "l902").getAsJsonArray();
        assertEquals("78", grades.get(0).getAsJsonObject().get("subjectGrade").getAsString());
        assertEquals("88", grades.get(1).getAsJsonObject().get("subjectGrade").getAsString());
        JsonArray pics = TestBackend.call("education.studentGradePic.list", "studentId", "u1001", "professionId", "p01", "levelId", "l902").getAsJsonArray();
        assertEquals(2, pics.size());
        // The new picture's URL points under /files/, so the image was uploaded, not stored as a
        // local path.
        assertTrue(pics.get(1).getAsJsonObject().get("gradePicUrl").getAsString().contains("/files/"));
    }

    @Test
    public void typedScoresStayWhenTheListIsExpanded() {
        headerButton();
        shadowOf(Looper.getMainLooper()).idle();
        // 90分 keeps its suffix, and 88 comes back as 88分 after expanding, so typed values survive
        // the rebuild and gain the suffix.
        score(0).setText("90分");
        score(1).setText("88");
        scores.findViewById(R.id.subject_expand_and_collected_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90分", score(0).getText().toString());
        assertEquals("88分", score(1).getText().toString());
    }

    @Test
    public void screenshotIsDeletedAtTheBackend() throws Exception {
        headerButton();
        // Tile 1 is deleted in edit mode; the wait covers the backend call before the tile goes.
        pictures().getChildAt(1).findViewById(R.id.screenshot_delete_iv).performClick();
        TestBackend.idleUntil(() -> pictures().getChildCount() == 1);
        // The only saved picture for this level is gone at the backend.
        assertEquals(0, TestBackend.call("education.studentGradePic.list", "studentId", "u1001", "professionId", "p01", "levelId", "l902").getAsJsonArray().size());
    }

    @Test
    public void expandShowsEverySubjectAndAnotherLevelItsOwn() {
        scores.findViewById(R.id.subject_expand_and_collected_tv).performClick();
        // Expanding shows all four subjects, not the first three.
        assertEquals(4, scoreRows().getAdapter().getCount());
        AdapterView<?> levels = (AdapterView<?>) scores.findViewById(R.id.apply_profession_lv);
        // The row is built from the adapter, not from a rendered child, and its profession_iv
        // click switches level.
        levels.getAdapter().getView(1, null, levels).findViewById(R.id.profession_iv).performClick();
        TestBackend.idleUntil(() -> scoreRows().getAdapter().getCount() == 1);
        // The second level has a single subject, so the expand toggle is hidden.
        assertEquals(View.GONE, scores.findViewById(R.id.subject_expand_and_collected_tv).getVisibility());
    }
}
