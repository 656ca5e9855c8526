/*
 * Each test opens a study screen directly, often a viewer and then its editor. It changes
 * something there, waits for the editor to finish, and checks the result on the backend or on a
 * fresh viewer. The setup starts the backend, logs in a fixed account and clears any cached
 * learning objectives. headerButton clicks the parent of a screen's tv_text title view, which is
 * where these screens put their header action.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.FreeSubjectActivity;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The study screens that nothing in the app starts, launched with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class DirectStudyScreensTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        // Clears the cached learning objectives so no screen reads objectives from an earlier
        // test.
        CacheDataManager.getInstance().setLearningObjectiveDatas(null);
    }


    private static void headerButton(android.app.Activity screen) {
        ((View) screen.findViewById(R.id.tv_text).getParent()).performClick();
    }

    @Test
    public void oldScorePairShowsEveryLevelsSubjectsAndSavesAScore() throws Exception {
        ExamScoreActivity view = Robolectric.buildActivity(ExamScoreActivity.class).setup().get();
        AdapterView<?> rows = (AdapterView<?>) view.findViewById(R.id.exam_score_lv);
        // With no level picked, the score list holds 3 rows.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        AdapterView<?> levels = (AdapterView<?>) view.findViewById(R.id.apply_profession_lv);
        levels.getAdapter().getView(1, null, levels).findViewById(R.id.profession_iv).performClick();
        // Picking level 1 narrows the score list to 1 row.
        TestBackend.idleUntil(() -> rows.getAdapter().getCount() == 1);
        headerButton(view);
        // The header action opens the score editor; it is built from the recorded intent.
        Intent edit = shadowOf(view).getNextStartedActivity();

        ExamScoreEditActivity editor = Robolectric.buildActivity(ExamScoreEditActivity.class, edit).setup().get();
        AdapterView<?> fields = (AdapterView<?>) editor.findViewById(R.id.exam_score_lv);
        // Waits until the editor has laid out its three score fields.
        TestBackend.idleUntil(() -> fields.getChildCount() == 3);
        ((EditText) fields.getChildAt(2).findViewById(R.id.input_exam_score_et)).setText("92");
        headerButton(editor);
        TestBackend.idleUntil(editor::isFinishing);
        // The backend now holds 92 as the third subject grade for u1001 in profession p01 and
        // level l902.
        assertEquals("92", TestBackend.call("education.studentSubjectGrade.findListByProfessionId", "studentId", "u1001", "professionId", "p01", "levelId", "l902").getAsJsonArray()
                .get(2).getAsJsonObject().get("subjectGrade").getAsString());
    }

    @Test
    public void flushLessonListsTheCoursesOfTheListenedSubjects() {
        ListenObjectJsonData s01 = new ListenObjectJsonData();
        s01.setId("s01");
        ListenObjectJsonData s03 = new ListenObjectJsonData();
        s03.setId("s03");
        ListenObjectData subjects = new ListenObjectData();
        subjects.setType(4);
        List<ListenObjectJsonData> ids = new ArrayList<>();
        ids.add(s01);
        ids.add(s03);
        subjects.setContent(ids);
        // Caches listened subjects of type 4 with ids s01 and s03; the flush lesson screen lists
        // courses for those subjects.
        CacheDataManager.getInstance().setListenObjectDatas(Collections.singletonList(subjects));

        FlushLessonActivity flush = Robolectric.buildActivity(FlushLessonActivity.class).setup().get();
        TestBackend.idleUntil(() -> flush.findViewById(R.id.activity_flushlesson_listview) != null);
        ListView lessons = (ListView) flush.findViewById(R.id.activity_flushlesson_listview);
        // Two courses are listed; tapping the second opens FreeSubjectActivity with that course's
        // subject name.
        assertEquals(2, lessons.getAdapter().getCount());
        lessons.getAdapter().getView(1, null, lessons).performClick();
        Intent course = shadowOf(flush).getNextStartedActivity();
        assertEquals(FreeSubjectActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("行政管理学", course.getStringExtra("subjectName"));
    }

    @Test
    public void learningExperienceIsWrittenAndShownAgain() throws Exception {
        LearningExperienceActivity shown = Robolectric.buildActivity(LearningExperienceActivity.class).setup().get();
        TextView content = (TextView) shown.findViewById(R.id.learning_experience_content_tv);
        TestBackend.idleUntil(() -> content.getText().length() > 0);
        // With no experience saved, the screen shows its placeholder text.
        assertEquals("写下你的学习经验吧", content.getText().toString());
        headerButton(shown);
        Intent edit = shadowOf(shown).getNextStartedActivity();

        LearningExperienceEditActivity editor = Robolectric.buildActivity(LearningExperienceEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.learning_experience_edit_content_et)).setText("每天背一章，周末做真题");
        headerButton(editor);
        TestBackend.idleUntil(editor::isFinishing);

        LearningExperienceActivity again = Robolectric.buildActivity(LearningExperienceActivity.class).setup().get();
        TextView text = (TextView) again.findViewById(R.id.learning_experience_content_tv);
        // A freshly built viewer shows the text the editor saved.
        TestBackend.idleUntil(() -> "每天背一章，周末做真题".contentEquals(text.getText()));
    }

    @Test
    public void subjectPickerTakesAtMostFour() throws Exception {
        LearningObjectiveSubjectActivity picker = Robolectric.buildActivity(LearningObjectiveSubjectActivity.class).setup().get();
        ViewGroup chips = (ViewGroup) picker.findViewById(R.id.subject_flowLayout);
        // Six subject chips are offered; the loop taps five of them.
        TestBackend.idleUntil(() -> chips.getChildCount() == 6);
        for (int i = 0; i < 5; i++) {
            chips.getChildAt(i).performClick();
        }
        // The fifth tap shows the at-most-four dialog.
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "最多只能选择4个科目"));
        picker.findViewById(R.id.learning_objective_subject_btn).performClick();
        TestBackend.idleUntil(picker::isFinishing);
        // Saving keeps only four subjects under key "4" of u1001's saved objectives.
        assertEquals(4, LearningObjectivesActivityTest.savedObjectives("u1001").getAsJsonArray("4").size());
    }

    @Test
    public void oldObjectivesWizardStepsSkipsAndCommits() throws Exception {
        // Logs in a second account, u1002, whose saved objectives are read at the end.
        LiveSession.login("13800000002", "654321");
        ListenobjetiviesActivity wizard = Robolectric.buildActivity(ListenobjetiviesActivity.class,
                new Intent().putExtra("isfirstlogin", true)).setup().get();
        ListView degrees = null;
        for (android.support.v4.app.Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (f instanceof net.ralrivel.wepass.function.study.fragment.fragment.DegreeListenobjectivesFragment) {
                // The degree list lives in the DegreeListenobjectivesFragment, so it is found by
                // walking the wizard's fragments.
                degrees = (ListView) f.getView().findViewById(R.id.listenobjectives_exam_listview);
            }
        }
        // Copied into a local that is never reassigned, so the lambda below can read it.
        ListView levels = degrees;
        TestBackend.idleUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);
        // Next is tapped before any level is picked; the level is picked afterwards and its page
        // is then skipped.
        wizard.findViewById(R.id.activity_listenobject_nextstep_btn).performClick();
        levels.performItemClick(null, 1, 1);
        wizard.findViewById(R.id.activity_listenobject_skip_btn).performClick();
        // Four more skips, for pages 3 to 6, reach the last page, where the commit button shows.
        for (int page = 3; page < 7; page++) {
            wizard.findViewById(R.id.activity_listenobject_skip_btn).performClick();
        }
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.activity_listenobject_commit_btn).getVisibility());
        wizard.findViewById(R.id.activity_listenobject_commit_btn).performClick();
        TestBackend.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && TestBackend.findText(TestBackend.latestDialog(), "学习目标已生成，可以到 学习中心----学习目标 查看喲") != null);
        // the level picked on the skipped page is dropped; the area goes with the default
        com.google.gson.JsonObject saved = LearningObjectivesActivityTest.savedObjectives("u1002");
        // Nothing is saved under key "3"; the area under key "5" is the default.
        org.junit.Assert.assertFalse(saved.has("3"));
        assertEquals("[\"北京市\"]", saved.get("5").toString());
    }

    @Test
    public void oldObjectivesWizardAreaPageListsEveryArea() {
        // Supplies the province the location lookup reports; it is cleared once the area list has
        // appeared.
        System.setProperty("baidu.location.province", "北京市");
        ListenobjetiviesActivity wizard = Robolectric.buildActivity(ListenobjetiviesActivity.class,
                new Intent().putExtra("isfirstlogin", true)).setup().get();
        TestBackend.idleUntil(() -> wizard.findViewById(R.id.country_lvcountry) != null);
        System.clearProperty("baidu.location.province");
        ListView areas = (ListView) wizard.findViewById(R.id.country_lvcountry);
        // the location header, then every area in pinyin order, 上海市 last
        assertEquals(TestBackend.call("education.areaList").getAsJsonArray().size() + 1, areas.getAdapter().getCount());
        assertNotNull(TestBackend.findText(areas.getAdapter().getView(areas.getAdapter().getCount() - 1, null, areas), "上海市"));
    }

    @Test
    public void feedbackListLeadsToMyFeedbackAndShowsIt() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.my_feedback_Button).performClick();
        Intent write = shadowOf(feedback).getNextStartedActivity();
        // The my-feedback button opens MyFeedbackActivity; the screen is built from the recorded
        // intent.
        assertEquals(MyFeedbackActivity.class.getName(), write.getComponent().getClassName());

        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class, write).setup().get();
        ((EditText) mine.findViewById(R.id.feedback_content_EditText)).setText("希望增加夜间模式");
        mine.findViewById(R.id.my_feedback_commit_Button).performClick();
        // Committing the typed text finishes the screen.
        TestBackend.idleUntil(mine::isFinishing);

        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView shown = (ListView) again.findViewById(R.id.feedback_ListView);
        TestBackend.idleUntil(() -> shown.getAdapter() != null);
        // A fresh feedback screen lists the one submitted entry and shows the my/all switch text.
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_or_all_TextView).getVisibility());
    }
}
