/*
 * Checks MiddleActivity, which is opened with LinkProperties whose control params carry a live id
 * and a live room id. Depending on the signed-in or saved user and on whether the room id is
 * found, it either enters the live room or opens the live detail, as the two tests show.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;

import com.microquation.linkedme.android.util.LinkProperties;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void linkOfALiveRoomOpensThatRoomForTheSavedUser() throws Exception {
        LiveSession.login("13800000001", "123456");
        // The current user is cleared after login, and the activity sets it back to u1001 before
        // entering the room.
        UserManager.getInstance().setCurrentUser(null);
        MiddleActivity middle = open("live1201", "r1201");
        assertEquals("u1001", UserManager.getInstance().getCurrentUserId());
        // The room is started for result after the backend answers. The Room carries cc-room-1201
        // and its teacher, and MiddleActivity finishes itself.
        TestBackend.idleUntil(() -> shadowOf(middle).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(middle).getNextStartedActivityForResult().intent;
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        Room entered = (Room) room.getSerializableExtra("mCurrentRoom");
        assertEquals("cc-room-1201", entered.getRoomId());
        assertEquals("张老师", entered.getTeacherName());
        assertTrue(middle.isFinishing());
    }

    @Test
    public void linkOfAnUnknownRoomOrAVisitorsLinkOpensTheLiveDetail() throws Exception {
        LiveSession.login("13800000001", "123456");
        // r9999 matches no room of live1201, so the live detail opens instead, marked with
        // redirectSource "splashActivity".
        MiddleActivity middle = open("live1201", "r9999");
        TestBackend.idleUntil(() -> shadowOf(middle).peekNextStartedActivity() != null);
        Intent detail = shadowOf(middle).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("splashActivity", detail.getStringExtra("redirectSource"));
        assertEquals("live1201", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());

        UserManager.getInstance().setCurrentUser(null);
        // With no current user and a blank User saved as userLoginInfo, the link is treated as a
        // visitor's, and the detail Intent is there without any wait.
        AppContext.getInstance().getPreference().save("userLoginInfo", new User());
        MiddleActivity visitor = open("live1202", "r1203");
        Intent visitorDetail = shadowOf(visitor).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), visitorDetail.getComponent().getClassName());
        assertEquals("live1202", ((LiveEntity) visitorDetail.getSerializableExtra("liveEntity")).getLiveId());
    }

    private static MiddleActivity open(String liveId, String liveRoomId) {
        // The link properties go in under lmLinkProperties, the extra MiddleActivity reads.
        LinkProperties link = new LinkProperties();
        link.getControlParams().put("liveId", liveId);
        link.getControlParams().put("liveRoomId", liveRoomId);
        return Robolectric.buildActivity(MiddleActivity.class, new Intent().putExtra("lmLinkProperties", link)).setup().get();
    }
}
