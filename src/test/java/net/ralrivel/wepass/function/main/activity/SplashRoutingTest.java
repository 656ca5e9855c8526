/*
 * Checks where the splash sends a logged-in user once it has run its course: deep links by their
 * query parameter, pushes by the type in their custom content, and a visitor following a link to
 * login. routed builds the splash from the given intent, can plant a push result, and skips only
 * if the permission request has not been made. It then grants permissions and returns the next
 * started-for-result intent, whose class and extras the tests check. Setup starts the backend and
 * logs the seed user in, and teardown logs out.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.net.Uri;

import com.tencent.android.tpush.XGPushClickedResult;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.subject.activity.SubjectTreeActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @Before
    public void loggedIn() throws Exception {
        TestBackend.start();
        MainActivityTest.loginAs("u1001", "小明", true, 0);
    }

    /** Runs the splash to its end (skip, permissions) and returns the screen it starts. */
    private static Intent routed(Intent opened, final String pushContent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        if (pushContent != null) {
            // Planted by reflection on the xgPushClickedResult field after setup and before
            // permissions are granted, so the routing that follows sees it. Only getCustomContent
            // is overridden.
            ReflectionHelpers.setField(splash, "xgPushClickedResult", new XGPushClickedResult() {
                @Override
                public String getCustomContent() {
                    return pushContent;
                }
            });
        }
        TestBackend.idleUntil(() -> splash.adList != null);
        // Skip is clicked only if the splash has not already asked for permissions.
        if (shadowOf(splash).peekNextStartedActivityForResult() == null) {
            splash.findViewById(R.id.skip_btn).performClick();
        }
        Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(asked, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // Routing may wait on the backend, since a live push depends on whether the live is known.
        // The test waits until the next start is queued.
        TestBackend.idleUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        return shadowOf(splash).getNextStartedActivityForResult().intent;
    }

    @After
    public void loggedOut() {
        MainActivityTest.logout();
    }

    @Test
    public void aDeepLinkOpensTheScreenOfItsParameter() {
        // Each row holds a query string, the expected target class, an extra name and its expected
        // value. A null extra name means only the class and source are checked.
        String[][] links = {
                {"commodityId=c1001&commodityName=x", "net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity", "id", "c1001"},
                {"teacherId=t1301", "net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity", "teacherId", "t1301"},
                {"messageId=m1001", "net.ralrivel.wepass.function.study.fragment.activity.MessageDetailsActivity", "messageId", "m1001"},
                {"topicId=tp1301", "net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity", "topicId", "tp1301"},
                {"liveId=l1201&timetableId=tt1", "net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity", null, null},
        };
        for (String[] link : links) {
            // Each link gets a fresh splash, so rows do not share started intents.
            Intent next = routed(new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://open?" + link[0])), null);
            assertEquals(link[1], next.getComponent().getClassName());
            // Every routed screen must carry splashActivity as its redirectSource.
            assertEquals("splashActivity", next.getStringExtra("redirectSource"));
            if (link[2] != null) {
                assertEquals(link[3], next.getStringExtra(link[2]));
            }
        }
        // a link with none of them goes to the home tab
        assertEquals(MainActivity.class.getName(),
                routed(new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://open?x=1")), null).getComponent().getClassName());
    }

    @Test
    public void aQuestionPushOpensTheSubjectsQuestionBankTree() {
        // A push of type 6 with a subject id and name must route to that subject's question bank
        // tree.
        Intent next = routed(new Intent(), "{\"type\":6,\"id\":\"s01\",\"name\":\"中国现代文学史\"}");
        assertEquals(SubjectTreeActivity.class.getName(), next.getComponent().getClassName());

        // Building the tree from the routed intent shows that its extras are enough to load the
        // chapters and the subject name.
        SubjectTreeActivity tree = Robolectric.buildActivity(SubjectTreeActivity.class, next).setup().get();
        TestBackend.idleUntil(() -> TestBackend.findText(tree.getWindow().getDecorView(), "第一章 文学革命") != null);
        assertNotNull(TestBackend.findText(tree.getWindow().getDecorView(), "中国现代文学史"));
    }

    @Test
    public void aLivePushOpensTheLiveOfItsRoomsOrTheHomeTabForAnUnknownLive() {
        // Type 9 with a known live id must go to the live detail with that id. A type 4 push with
        // an id the backend does not know must fall back to the home tab.
        Intent next = routed(new Intent(), "{\"type\":9,\"id\":\"live1201\",\"name\":\"古代汉语公开课\",\"timeTableId\":\"\"}");
        assertEquals(LiveLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("live1201", ((LiveEntity) next.getSerializableExtra("liveEntity")).getLiveId());

        next = routed(new Intent(), "{\"type\":4,\"id\":\"live9999\",\"name\":\"无\"}");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVisitorFollowingALinkIsAskedToLogInFirst() {
        // Both the in-memory user and the stored login are cleared, so the splash sees a visitor.
        // The login intent must still carry the commodity id as its id extra.
        UserManager.getInstance().setCurrentUser(null);
        net.ralrivel.wepass.AppContext.getInstance().getPreference().save("userLoginInfo", (Object) null);
        Intent next = routed(new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://open?commodityId=c1001")), null);
        assertEquals("net.ralrivel.wepass.function.study.fragment.activity.LoginActivity", next.getComponent().getClassName());
        assertEquals("c1001", next.getStringExtra("id"));
    }
}
