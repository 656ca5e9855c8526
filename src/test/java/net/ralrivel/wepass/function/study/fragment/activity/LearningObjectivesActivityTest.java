/*
 * Drives the learning-objectives wizard (level, profession and exam-time pages) under Robolectric
 * against TestBackend, both for a signed-in user and for a visitor who signs in later. Setup logs
 * out and empties the visitor preferences and every cached option list, so each test loads choices
 * afresh from the backend. The pick helpers find a page's fragment by class, wait for its options
 * to load, then tap one. savedObjectives reads what the backend kept, grouped by type code: "3"
 * levels, "1" professions, "8" exam times. The first test also rebuilds the wizard after clearing
 * the cache singleton, to check that saved choices come back on the management page and can be
 * edited.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveLevelFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveManagementFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveProfessionalInterestFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveSelfStudyExaminationTimeFragment;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.manager.CacheDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningObjectivesActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // Tests start as a visitor; those that need a user log in themselves.
        LiveSession.logout();
        AppContext.getInstance().getPreference().save("VISITOR_LEARNING_OBJECTIVES", "");
        AppContext.getInstance().getPreference().save("VISITOR_ID", "");
        // These caches are static singletons, and Robolectric keeps statics between tests, so
        // options from one test would otherwise leak into the next.
        CacheDataManager.getInstance().setLearningObjectiveDatas(null);
        LearningObjectiveCacheManager cache = LearningObjectiveCacheManager.getInstance();
        cache.setDegreeDatas(null);
        cache.setProfessionDatas(null);
        cache.setExamDatas(null);
        cache.setLocaleDatas(null);
        cache.setSubjectDatas(null);
        cache.setDayTimeDatas(null);
        cache.setHourTimeDatas(null);
        cache.setIsExamDatas(null);
        cache.setSeveralYears(null);
    }

    private LearningObjectivesActivity open() {
        // The extra hides the left return button, as when the wizard opens with no screen to
        // return to.
        return Robolectric.buildActivity(LearningObjectivesActivity.class,
                new Intent().putExtra("isShowLeftReturnButton", false)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(LearningObjectivesActivity wizard, Class<T> type) {
        // Returns the first attached fragment of the class; a missing page fails with an
        // AssertionError naming the class.
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getName());
    }

    private static ListView listOf(Fragment page) {
        // The level and exam-time pages share this list id, so one lookup serves both.
        return (ListView) page.getView().findViewById(R.id.listenobjectives_exam_listview);
    }

    /** Level page: ticks the option at index. */
    private static void pickLevel(LearningObjectivesActivity wizard, int index) {
        Fragment level = page(wizard, LearningObjectiveLevelFragment.class);
        // Options load asynchronously; three means the level list is complete. Index 0 is 专科, 1 is
        // 专升本 and 2 is 本科, as the tests show.
        TestBackend.idleUntil(() -> listOf(level) != null && listOf(level).getAdapter() != null && listOf(level).getAdapter().getCount() == 3);
        // performItemClick with a null view still runs the list's item listener.
        listOf(level).performItemClick(null, index, index);
    }

    private static void pickProfession(LearningObjectivesActivity wizard, int index) {
        Fragment professions = page(wizard, LearningObjectiveProfessionalInterestFragment.class);
        // Professions are views in a flow layout, so the wait is for more children than the index.
        TestBackend.idleUntil(() -> professions.getView().findViewById(R.id.profession_flowLayout) != null
                && ((ViewGroup) professions.getView().findViewById(R.id.profession_flowLayout)).getChildCount() > index);
        ((ViewGroup) professions.getView().findViewById(R.id.profession_flowLayout)).getChildAt(index).performClick();
    }

    private static void pickExamTime(LearningObjectivesActivity wizard, int index) {
        Fragment exam = page(wizard, LearningObjectiveSelfStudyExaminationTimeFragment.class);
        TestBackend.idleUntil(() -> listOf(exam) != null && listOf(exam).getAdapter() != null && listOf(exam).getAdapter().getCount() == 3);
        ListView times = listOf(exam);
        // Exam times are chosen by their own check text view, built here through getView, not by
        // an item click.
        times.getAdapter().getView(index, null, times).findViewById(R.id.listenobjectives_exam_item_check_textview).performClick();
    }

    /** The objectives the backend keeps for a user or visitor id, by type. */
    static JsonObject savedObjectives(String id) throws Exception {
        // Builds a map from type code to a JSON array of names, e.g. "3" to ["专升本"].
        JsonObject byType = new JsonObject();
        for (JsonElement e : TestBackend.call("education.interest.list", "userId", id).getAsJsonArray()) {
            JsonArray names = new JsonArray();
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("content")) {
                names.add(c.getAsJsonObject().get("name"));
            }
            // A type that appears twice keeps only its last list.
            byType.add(e.getAsJsonObject().get("type").getAsString(), names);
        }
        return byType;
    }

    @Test
    public void newUserWalksTheStepsAndGoesToMain() throws Exception {
        LiveSession.login("13800000002", "654321");
        LearningObjectivesActivity wizard = open();
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        // Next with no level picked stays put and shows a toast.
        assertEquals("请选择打算参加的层次", ShadowToast.getTextOfLatestToast());
        pickLevel(wizard, 1);
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        pickProfession(wizard, 0);
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        // Only the last page shows the complete button.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.learning_objectives_complete_btn).getVisibility());
        pickExamTime(wizard, 1);
        wizard.findViewById(R.id.learning_objectives_complete_btn).performClick();
        // Saving is asynchronous; the wait ends once the next activity is started.
        TestBackend.idleUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);

        assertEquals(MainActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        // The stored login info is marked as having objectives.
        assertTrue(AppContext.getInstance().getPreference().getObject("userLoginInfo", User.class).isTarget());
        JsonObject saved = savedObjectives("u1002");
        assertEquals("[\"专升本\"]", saved.get("3").toString());
        assertEquals("[\"汉语言文学\"]", saved.get("1").toString());
        // The exam-time entry holds one millisecond timestamp string, parsed below.
        assertEquals(1, saved.getAsJsonArray("8").size());
        // The chosen objectives are also kept in the local database: four rows here.
        assertEquals(4, new LearningObjectivesDao().findAllListenObject().size());

        // after a restart the profile opens the wizard on the management page
        ReflectionHelpers.setStaticField(LearningObjectiveCacheManager.class, "instance", null);
        LearningObjectivesActivity edit = open();
        View rows = page(edit, LearningObjectiveManagementFragment.class).getView();
        TestBackend.idleUntil(() -> listOf(page(edit, LearningObjectiveLevelFragment.class)).getAdapter() != null);
        String examTime = saved.getAsJsonArray("8").get(0).getAsString();
        // The row shows the month of the saved timestamp, e.g. 2025年03月 for a March value, in the
        // device time zone.
        assertNotNull(TestBackend.findText(rows, "自考时间：" + new SimpleDateFormat("yyyy年MM月").format(new Date(Long.parseLong(examTime))) + "考期"));
        // Tapping a summary row reopens that page; picking index 1 adds 行政管理 to the profession
        // already chosen.
        TestBackend.findText(rows, "专业：汉语言文学").performClick();
        pickProfession(edit, 1);
        edit.findViewById(R.id.learning_objectives_complete_btn).performClick();
        // Chosen names are joined with 、 in the summary row.
        TestBackend.idleUntil(() -> TestBackend.findText(rows, "专业：汉语言文学、行政管理") != null);
        // the restored levels count as chosen: still shown, and kept when their page is completed untouched
        TestBackend.findText(rows, "层次：专升本").performClick();
        edit.findViewById(R.id.learning_objectives_complete_btn).performClick();
        // The complete button hides when the wizard returns to the management page.
        TestBackend.idleUntil(() -> edit.findViewById(R.id.learning_objectives_complete_btn).getVisibility() == View.GONE);
        assertEquals("[\"专升本\"]", savedObjectives("u1002").get("3").toString());
    }

    @Test
    public void skippingTheProfessionKeepsTheLevel() throws Exception {
        LiveSession.login("13800000002", "654321");
        LearningObjectivesActivity wizard = open();
        pickLevel(wizard, 0);
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        pickProfession(wizard, 0);
        // Skip moves on from the profession page without keeping its pick.
        wizard.findViewById(R.id.learning_objectives_skip_btn).performClick();
        pickExamTime(wizard, 2);
        wizard.findViewById(R.id.learning_objectives_complete_btn).performClick();
        TestBackend.idleUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        JsonObject saved = savedObjectives("u1002");
        assertEquals("[\"专科\"]", saved.get("3").toString());
        // With the profession skipped, no type "1" entry is saved at all.
        assertFalse(saved.has("1"));
    }

    @Test
    public void visitorChoicesAreKeptAndSentAfterLogin() throws Exception {
        LearningObjectivesActivity wizard = open();
        pickLevel(wizard, 2);
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        pickProfession(wizard, 1);
        wizard.findViewById(R.id.learning_objectives_next_btn).performClick();
        pickExamTime(wizard, 1);
        wizard.findViewById(R.id.learning_objectives_complete_btn).performClick();
        // A visitor's choices are kept in preferences under a generated visitor id.
        TestBackend.idleUntil(() -> !AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "").isEmpty());
        String visitor = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
        // Visitor ids carry the v9 prefix.
        assertTrue(visitor.startsWith("v9"));
        TestBackend.idleUntil(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // a visitor is asked to sign in on the way to the main screen
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is told to go on to MainActivity afterwards.
        assertEquals(MainActivity.class.getName(), next.getStringExtra("targetActivity"));
        // The backend already holds the visitor's choices under the visitor id.
        assertEquals("[\"行政管理\"]", savedObjectives(visitor).get("1").toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("targetActivity", MainActivity.class.getName())).setup().get();
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview))
                .setRightEditTextString("13800000002");
        ((InputEditTextView) login.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview))
                .setRightEditTextString("654321");
        login.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        // idleUntil's lambda cannot throw checked exceptions, so backend failures are rethrown as
        // AssertionError.
        TestBackend.idleUntil(() -> {
            try {
                return savedObjectives("u1002").has("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject saved = savedObjectives("u1002");
        // After login all three choice types are saved under the user's id.
        assertEquals("[\"行政管理\"]", saved.get("1").toString());
        assertEquals("[\"本科\"]", saved.get("3").toString());
        assertNotNull(saved.get("8"));
    }
}
