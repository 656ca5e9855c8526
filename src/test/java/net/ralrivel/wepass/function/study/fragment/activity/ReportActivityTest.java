/*
 * Opens ReportActivity for evaluation vp1301 by student u1002 and submits a report twice. The
 * first submit has no reason chosen and must be refused while the screen stays open. The second
 * submit picks the third of four reasons, waits for the backend's answer and expects the success
 * toast and the screen to finish.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void reportNeedsAReasonThenIsSaved() {
        Intent intent = new Intent().putExtra("evaluationId", "vp1301").putExtra("studentId", "u1002").putExtra("reportType", 1);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting with nothing selected only shows a toast and does not finish the screen.
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("您还没有选择", TestBackend.latestToast());
        assertFalse(report.isFinishing());

        ListView reasons = report.findViewById(R.id.report_lv);
        assertEquals(4, reasons.getAdapter().getCount());
        // The click goes to report_layout inside the row, not to the row itself, to select reason
        // index 2.
        row(reasons, 2).findViewById(R.id.report_layout).performClick();
        int toasts = ShadowToast.shownToastCount();
        report.findViewById(R.id.report_btn).performClick();
        // The success toast follows a backend reply, so the test waits until the toast count
        // grows.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("举报成功", TestBackend.latestToast());
        assertTrue(report.isFinishing());
    }
}
