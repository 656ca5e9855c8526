/*
 * Checks the three tabs of the community home screen, which all share one ListView. Topics page
 * from 20 to 22 and then raise a no-more-data toast, the teachers tab shows 12 rows, and
 * activities page from 20 to 22. Each row click starts the matching detail screen with its id as
 * an extra. The second test switches tabs without idling and checks that the teacher rows survive.
 * Setup only opens the screen, so each test waits for its tab's count itself.
 */
package net.ralrivel.wepass.function.community.communityhome.view;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.CommunitySession;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityTopicListBean;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.community.activedetail.ActiveDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityHomePageActivityTest {

    private CommunityHomePageActivity home;

    private ListView list;

    @Before
    public void openHome() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        home = Robolectric.buildActivity(CommunityHomePageActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.mDataListView);
    }

    @Test
    public void topicsPageOnAndTabsShowTeachersAndActivities() {
        // The first topic is pinned (isTop 1), and row 1 must show its head.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 20);
        CommunityTopicListBean first = (CommunityTopicListBean) list.getAdapter().getItem(0);
        assertEquals("话题1：古代汉语怎么复习？", first.getTitle());
        assertEquals(1, first.getIsTop());
        assertTrue(((CommunityTopicListBean) list.getAdapter().getItem(1)).isShowHead());

        pullFooter();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 22);
        int toasts = ShadowToast.shownToastCount();
        // The toast count is taken before this pull so the wait catches the new toast. The count
        // stays at 22 because the empty page adds no rows.
        pullFooter();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.getString(R.string.community_home_page_no_more_data), TestBackend.latestToast());
        assertEquals(22, list.getAdapter().getCount());

        // Position 0 of the topics tab must start a screen whose "topicId" extra is tp1301.
        list.performItemClick(null, 0, 0);
        assertEquals("tp1301", shadowOf(home).getNextStartedActivity().getStringExtra("topicId"));

        home.findViewById(R.id.rb2).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
        assertTrue(CommunitySession.texts(CommunitySession.row(list, 0)).contains("王老师"));
        list.performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line reads the same intent for its extras.
        assertEquals(TeacherQuestionAndAnswerActivity.class.getName(),
                shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("t1301", shadowOf(home).getNextStartedActivity().getStringExtra("teacherId"));

        // The activities tab pages like the topics tab: 20 rows first, then 22 after one footer
        // pull.
        home.findViewById(R.id.rb3).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 20);
        pullFooter();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 22);
        list.performItemClick(null, 0, 0);
        assertEquals(ActiveDetailActivity.class.getName(),
                shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("ac1301", shadowOf(home).getNextStartedActivity().getStringExtra("activeId"));
    }

    @Test
    public void aTopicReplyAfterSwitchingToTeachersIsLeftOut() {
        home.findViewById(R.id.rb2).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
        // Tapping rb1 then rb2 with no idling between them asks for topics and switches back
        // before the main looper runs. Row 0 must still show the teacher name afterwards, not a
        // topic.
        home.findViewById(R.id.rb1).performClick();
        home.findViewById(R.id.rb2).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
        assertTrue(CommunitySession.texts(CommunitySession.row(list, 0)).contains("王老师"));
    }

    private void pullFooter() {
        // The footer handler is called with a null view, then the main looper is advanced one
        // second so the work posted by the refresh runs.
        home.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
