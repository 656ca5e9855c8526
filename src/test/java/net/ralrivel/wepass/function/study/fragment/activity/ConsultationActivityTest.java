package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivity;
import net.ralrivel.lib.permissions.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultationActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // Logged out, so the list and detail are checked as a visitor sees them.
        LiveSession.logout();
    }

    @Test
    public void informationTabsPageAndOpenTheirDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_find).performClick();
        // Runs the posted work of the tab switch so the find page's consultation entry can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.consultation_layout).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsultationActivity.class.getName(), started.getComponent().getClassName());

        ConsultationActivity list = Robolectric.buildActivity(ConsultationActivity.class, started).setup().get();
        ListView items = (ListView) list.findViewById(R.id.consultation_lv);
        TestBackend.idleUntil(() -> items.getAdapter() != null);
        // The first page holds 20 items and the second adds 1; a third footer refresh adds
        // nothing.
        assertEquals(20, items.getAdapter().getCount());
        list.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.idleUntil(() -> items.getAdapter().getCount() == 21);
        list.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(21, items.getAdapter().getCount());

        list.findViewById(R.id.rb2).performClick();
        // The rb2 category tab reloads the list with its 3 items.
        TestBackend.idleUntil(() -> items.getAdapter().getCount() == 3);
        assertEquals("古代汉语自测一", ((TextView) items.getAdapter().getView(1, null, items)
                .findViewById(R.id.examination_questions_tv)).getText().toString().replaceAll("^\\d+[.、 ]*", ""));
        // Item 1 hands on its id in932 and type 2 as intent extras.
        items.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("in932", detail.getStringExtra("id"));
        assertEquals(2, detail.getIntExtra("type", 0));

        ConsultationDetailActivity shown = Robolectric.buildActivity(ConsultationDetailActivity.class, detail).setup().get();
        TextView title = (TextView) shown.findViewById(R.id.consultation_detail_title_tv);
        TestBackend.idleUntil(() -> title.getText().length() > 0);
        assertEquals("古代汉语自测一", title.getText().toString());
        assertEquals("古代汉语自测一：共10题，限时30分钟。",
                ((TextView) shown.findViewById(R.id.consultation_detail_content_tv)).getText().toString().trim());
    }

    @Test
    public void linkWithIdAndTypeOpensTheDetail() throws Exception {
        LiveSession.login("13800000001", "123456");
        // The link's query carries the id and type of the item to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://open?id=in903&type=1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        TestBackend.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(splash, "adList") != null);
        // Waits for the splash screen to hold its ad list, then lets two seconds of delayed splash
        // work run before skipping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.findViewById(R.id.skip_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The splash screen first asks for permissions; handing back the granted result lets it go
        // on.
        shadowOf(splash).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // With a link in the intent, the splash screen starts the detail screen for that id
        // instead of the main screen.
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(ConsultationDetailActivity.class.getName(), next.getComponent().getClassName());

        ConsultationDetailActivity shown = Robolectric.buildActivity(ConsultationDetailActivity.class, next).setup().get();
        TextView title = (TextView) shown.findViewById(R.id.consultation_detail_title_tv);
        TestBackend.idleUntil(() -> title.getText().length() > 0);
        assertEquals("自考免考申请办法", title.getText().toString());
    }
}
