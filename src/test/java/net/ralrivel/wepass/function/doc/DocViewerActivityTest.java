/*
 * Reaches the document viewer through the live flow. It opens the near-live list with type 2,
 * enters the first room, switches to the room's pictures and files tab and taps the course file.
 * It then builds DocViewerActivity from the intent that tap started and checks the URL its WebView
 * loaded. Each test signs in through LiveSession against a freshly started TestBackend.
 */
package net.ralrivel.wepass.function.doc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.activity.BeforeOrNearListActivity;
import net.ralrivel.wepass.function.live.activity.LiveRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocViewerActivityTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    @Test
    public void aRoomsCourseFileOpensInTheViewer() {
        BeforeOrNearListActivity near = Robolectric.buildActivity(BeforeOrNearListActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        ListView lives = (ListView) near.findViewById(R.id.befor_near_listview);
        TestBackend.idleUntil(() -> lives.getAdapter() != null);
        lives.getAdapter().getView(0, null, lives).performClick();
        // The row click starts the room for result only after its own loading, so the test waits
        // for that intent without taking it off the queue.
        TestBackend.idleUntil(() -> shadowOf(near).peekNextStartedActivityForResult() != null);
        // An active, connected Wi-Fi network is set and the connectivity broadcast is sent sticky
        // before the room is built, so a receiver registered during setup still gets the connected
        // state.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(near).getNextStartedActivityForResult().intent).setup().get();

        // Takes every intent the room started during setup off the queue, so the later
        // getNextStartedActivity returns only the one the file row starts.
        while (shadowOf(room).getNextStartedActivity() != null) {
        }
        // The room's pictures and files tab lists the course file of the room.
        room.findViewById(R.id.rb_pic).performClick();
        TestBackend.idleUntil(() -> room.findViewById(R.id.pic_listView) != null
                && ((ListView) room.findViewById(R.id.pic_listView)).getAdapter() != null);
        ListView files = (ListView) room.findViewById(R.id.pic_listView);
        android.view.View row = files.getAdapter().getView(0, null, files);
        assertEquals("第一讲讲义", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // Tapping the file row starts the viewer directly, not for result, with the file format as
        // an extra.
        row.performClick();
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(DocViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(".pdf", open.getStringExtra("fileFormat"));

        DocViewerActivity viewer = Robolectric.buildActivity(DocViewerActivity.class, open).setup().get();
        // Window focus is delivered by hand before the WebView is inspected.
        viewer.onWindowFocusChanged(true);
        // The WebView is found by walking the content view tree, so the test relies on neither its
        // id nor its depth.
        WebView page = findWebView((ViewGroup) viewer.findViewById(android.R.id.content));
        assertEquals(Urls.APP_ROOT_HTTP + "files/r1201-slides.pdf", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Depth-first search: returns the first WebView in child order, descending into each nested
     * ViewGroup before the next sibling, or null when the tree holds none.
     */
    private static WebView findWebView(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
            if (root.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) root.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
