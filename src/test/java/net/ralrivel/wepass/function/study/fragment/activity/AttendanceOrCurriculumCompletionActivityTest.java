/*
 * Checks the attendance and course-completion report screen, which shows a rate, a count with its
 * unit and an encouraging line for the type extra it is opened with. open builds the screen and
 * waits until the backend has filled in the percentage. The test then reads the shown texts for
 * both types, logged in with a fixed test account.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttendanceOrCurriculumCompletionActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000901", "123456");
    }

    private AttendanceOrCurriculumCompletionActivity open(String type) {
        AttendanceOrCurriculumCompletionActivity report = Robolectric.buildActivity(
                AttendanceOrCurriculumCompletionActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Both checks are needed: the view may not exist yet, and when it does its text stays
        // empty until the reply arrives.
        TestBackend.idleUntil(() -> report.findViewById(R.id.percentage_tv) != null
                && ((TextView) report.findViewById(R.id.percentage_tv)).getText().length() > 0);
        return report;
    }

    private static String text(AttendanceOrCurriculumCompletionActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceAndCompletionShowTheirRates() {
        AttendanceOrCurriculumCompletionActivity attendance = open("attendance");
        // Attendance shows 85 percent, a count of 48 with the day unit, and its own encouraging
        // line.
        assertEquals("85", text(attendance, R.id.percentage_tv));
        assertEquals("48", text(attendance, R.id.complete_num_tv));
        assertEquals("天", text(attendance, R.id.complete_unit_tv));
        assertEquals("棒棒哒，记得继续加油哈~", text(attendance, R.id.encouraging_language_tv));

        AttendanceOrCurriculumCompletionActivity completion = open("completion");
        assertEquals("75", text(completion, R.id.percentage_tv));
        // Completion shows 75 percent and a different encouraging line from attendance.
        assertEquals("革命尚未成功，童鞋还需努力学习呀~", text(completion, R.id.encouraging_language_tv));
    }
}
