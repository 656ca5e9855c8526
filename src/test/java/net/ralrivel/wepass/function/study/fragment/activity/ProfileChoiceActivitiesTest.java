/*
 * Covers the profile's choice screens: exam area, planned levels, whether the student has sat the
 * exam before, and passed subjects. Before each test, the backend is started, a session is logged
 * in, and the profile screen opens and waits for the nickname. row() taps a profile row and hands
 * the Intent it started to the choice screen built from it. save() taps the header save control.
 * One test saves all three choices and reopens the profile to read them back. Another triggers
 * each screen's validation. The last two save levels that were checked beforehand, and count
 * passed subjects after a grade is saved.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionListEntity;
import net.ralrivel.wepass.function.study.fragment.widget.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileChoiceActivitiesTest {

    private ModifyUserInfoActivity profile;

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // The session logs in before the profile opens, because the profile loads that user's data
        // from the backend.
        LiveSession.login("13800000001", "123456");
        profile = openProfile();
    }

    /**
     * The profile counts as loaded once the nickname text is non-empty. The method is reused to
     * reopen the profile after saving, so the saved values get fetched again.
     */
    private static ModifyUserInfoActivity openProfile() {
        ModifyUserInfoActivity profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        TestBackend.idleUntil(() -> ((TextView) profile.findViewById(R.id.nickname_TextView)).getText().length() > 0);
        return profile;
    }

    /** Taps a profile row and returns the intent it starts. */
    private Intent row(int id) {
        // Each choice screen is built from the Intent this tap started, so it gets the extras the
        // profile passes along, such as the current selections.
        profile.findViewById(id).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /**
     * The save control is the parent of the header text view, so the click goes to that parent,
     * where the listener sits.
     */
    private static void save(android.app.Activity screen) {
        ((View) screen.findViewById(R.id.tv_text).getParent()).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void areaLevelsAndJoinedExamAreSavedAndShownOnTheProfile() {
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, row(R.id.exam_area_ll)).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.choose_area_lv);
        TestBackend.idleUntil(() -> areas.getAdapter() != null);
        // getView builds the row for position 4 directly, so the test can click it without laying
        // out the list. That row is expected to be the area asserted next.
        View shanghai = areas.getAdapter().getView(4, null, areas);
        assertEquals("上海市", ((TextView) shanghai.findViewById(R.id.title)).getText().toString());
        shanghai.findViewById(R.id.title_layout).performClick();
        save(area);
        TestBackend.idleUntil(area::isFinishing);

        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, row(R.id.participate_in_level_ll)).setup().get();
        ListView levels = (ListView) level.findViewById(R.id.listenobjectives_level_listview);
        TestBackend.idleUntil(() -> levels.getAdapter().getCount() == 3);
        // Levels 0 and 2 are checked. The profile later shows their two names joined by a slash.
        levels.getAdapter().getView(0, null, levels).findViewById(R.id.listenobjectives_exam_item_check_textview).performClick();
        levels.getAdapter().getView(2, null, levels).findViewById(R.id.listenobjectives_exam_item_check_textview).performClick();
        save(level);
        TestBackend.idleUntil(level::isFinishing);

        IsExamActivity exam = Robolectric.buildActivity(IsExamActivity.class, row(R.id.participate_in_we_exam_ll)).setup().get();
        exam.findViewById(R.id.is_joined_exam_TextView).performClick();
        save(exam);
        TestBackend.idleUntil(exam::isFinishing);
        // The last save shows a success toast, and TestBackend reads the newest one.
        assertEquals("保存成功", TestBackend.latestToast());

        ModifyUserInfoActivity shown = openProfile();
        TestBackend.idleUntil(() -> text(shown, R.id.participate_in_level_tv).length() > 0);
        assertEquals("上海市", text(shown, R.id.exam_area_tv));
        shown.findViewById(R.id.exam_area_ll).performClick();
        ChooseAreaActivity again = Robolectric.buildActivity(ChooseAreaActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        ListView againAreas = (ListView) again.findViewById(R.id.choose_area_lv);
        TestBackend.idleUntil(() -> againAreas.getAdapter() != null);
        // Once an area has been saved, it comes first in the area list when the screen is
        // reopened.
        assertNotNull(TestBackend.findText(againAreas.getAdapter().getView(0, null, againAreas), "上海市"));
        assertEquals("专科/本科", text(shown, R.id.participate_in_level_tv));
        assertEquals("是", text(shown, R.id.participate_in_we_exam_tv));
    }

    @Test
    public void choicesCheckTheirRules() {
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, row(R.id.exam_area_ll)).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.choose_area_lv);
        TestBackend.idleUntil(() -> areas.getAdapter() != null);
        // Saving with no area picked shows a prompt toast and leaves the screen open.
        save(area);
        assertEquals("请选择参考地区", TestBackend.latestToast());
        // The side bar's letter listener is private, so it is fetched by reflection and called as
        // a touch on a letter would. Letter J selects list position 3.
        SideBar.OnTouchingLetterChangedListener letters = ReflectionHelpers.getField(
                area.findViewById(R.id.choose_area_sb), "onTouchingLetterChangedListener");
        letters.onTouchingLetterChanged("J");
        assertEquals(3, areas.getSelectedItemPosition());

        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, row(R.id.participate_in_level_ll)).setup().get();
        ListView levels = (ListView) level.findViewById(R.id.listenobjectives_level_listview);
        TestBackend.idleUntil(() -> levels.getAdapter().getCount() == 3);
        save(level);
        assertEquals("请选择打算参加的层次", ShadowToast.getTextOfLatestToast());
        // Checking all three levels goes one past the allowed two, so the third click raises the
        // max-two dialog.
        for (int i = 0; i < 3; i++) {
            levels.getAdapter().getView(i, null, levels).findViewById(R.id.listenobjectives_exam_item_check_textview).performClick();
        }
        assertNotNull(TestBackend.findText(TestBackend.latestDialog(), "最多只能选择2项"));

        // An empty Intent opens the exam screen with nothing chosen, so saving must ask for a
        // choice.
        IsExamActivity exam = Robolectric.buildActivity(IsExamActivity.class, new Intent()).setup().get();
        save(exam);
        assertEquals("请选择是否参加过自考", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelsCheckedBeforeCanBeSavedUnchanged() {
        // A level checked earlier arrives through the levelList extra and starts out checked.
        // Saving without any change must then succeed.
        Intent intent = new Intent().putExtra("levelList", new ArrayList<>(Arrays.asList(
                GsonUtils.fromJson("{\"id\":\"l902\",\"name\":\"专升本\"}", ProfessionListEntity.class))));
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        ListView levels = (ListView) level.findViewById(R.id.listenobjectives_level_listview);
        TestBackend.idleUntil(() -> levels.getAdapter().getCount() == 3);
        save(level);
        TestBackend.idleUntil(level::isFinishing);
        assertEquals("保存成功", TestBackend.latestToast());
    }

    @Test
    public void passedSubjectsAreListed() {
        TestBackend.idleUntil(() -> text(profile, R.id.already_exam_subject_tv).length() > 0);
        AlreadyExamSubjectActivity passed = Robolectric.buildActivity(AlreadyExamSubjectActivity.class,
                row(R.id.already_exam_subject_ll)).setup().get();
        // Before the grade is saved, both the count text and the list show 1 subject.
        assertEquals("1科", text(passed, R.id.already_exam_subject_num_tv));
        ListView subjects = (ListView) passed.findViewById(R.id.already_exam_subject_num_lv);
        assertEquals(1, subjects.getAdapter().getCount());

        // a passing score saved on 考试成绩 counts, a failing one does not
        TestBackend.call("education.studentSubjectGrade.save", "studentId", "u1001", "subjectId", "s02,s905", "subjectGrade", "60,59");
        // The count is read when the profile loads, so the profile is reopened to pick up the
        // saved grade.
        profile = openProfile();
        TestBackend.idleUntil(() -> "2科".equals(text(profile, R.id.already_exam_subject_tv)));
    }
}
