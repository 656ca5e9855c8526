/*
 * Drives the message screens under Robolectric against the local TestBackend, with the seed user
 * from MineTestSupport.loginXiaoMing logged in before each test. Each test builds an activity,
 * waits in TestBackend.idleUntil for the data the backend sends back, then clicks rows, buttons or
 * dialog texts. It checks the next started intent through the activity's shadow. The counts, order
 * and message ids asserted here (such as m1002 and m1003) come from the backend's seed data for
 * that user. Read state is checked again by building a new screen, which loads from the backend
 * once more.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Runs before every test, so each one starts with the backend started and the same user set in
     * UserManager.
     */
    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void latestMessageLeadsToSystemMessagesWhereATapReadsAndOpensItsScreen() {
        MessageActivity entry = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView latest = entry.findViewById(R.id.message_lv);
        // The list is filled only after the backend answers, so asserting before this wait would
        // see zero rows.
        TestBackend.idleUntil(() -> rows(latest) > 0);
        assertEquals(1, rows(latest));
        assertEquals("老师已经回答了你的提问", ((TextView) row(latest, 0).findViewById(android.R.id.text2)).getText().toString());
        // The clicked view is a row built anew by the adapter, not a child attached to the list;
        // position 0 and id 0 are what the screen's item listener receives.
        latest.performItemClick(row(latest, 0), 0, 0);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent, so the test builds SystemMessageActivity
        // from that intent itself.
        SystemMessageActivity system = openSystemMessages(next);
        ListView list = system.findViewById(R.id.system_message_lv);
        assertEquals(3, rows(list));
        // newest first: 11 (answered question), 2 (customer service), 1 (coupon)
        assertEquals("小明同学,你的提问老师已经解答了,请及时查阅。",
                ((TextView) row(list, 0).findViewById(R.id.mMessageContent)).getText().toString());
        // Row 2 starts unread; clicking its details area must switch its marker to the read
        // drawable and open the coupon screen.
        assertEquals(R.drawable.message_unread_bg, sign(list, 2));
        row(list, 2).findViewById(R.id.system_message_details_ll).performClick();
        assertEquals(R.drawable.message_read_bg, sign(list, 2));
        assertEquals(MyCouponActivity.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is a plain notice, so its click opens the detail screen and passes the message id
        // as the messageId extra.
        row(list, 1).findViewById(R.id.system_message_details_ll).performClick();
        Intent detail = shadowOf(system).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1002", detail.getStringExtra("messageId"));

        // Marking as read reaches the backend asynchronously, so each pass of the wait builds a
        // new SystemMessageActivity and reads the isLook flags of items 1 and 2 from its adapter
        // until both are 1.
        TestBackend.idleUntil(() -> {
            ListView again = openSystemMessages(new Intent()).findViewById(R.id.system_message_lv);
            return ((FindMessageListEntity) again.getAdapter().getItem(1)).getIsLook() == 1
                    && ((FindMessageListEntity) again.getAdapter().getItem(2)).getIsLook() == 1;
        });
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheList() {
        SystemMessageActivity system = openSystemMessages(new Intent());
        // The dialog count is taken before the click, so the assertion proves exactly one new
        // dialog, whatever dialogs earlier steps left in ShadowDialog's record.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((View) system.findViewById(R.id.tv_text).getParent()).performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        View confirm = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(confirm, "确定清空全部消息吗？"));
        TestBackend.findText(confirm, "确定").performClick();
        ListView list = system.findViewById(R.id.system_message_lv);
        TestBackend.idleUntil(() -> rows(list) == 0);

        // A screen built after the clear must show normal_layout, the empty state that
        // openSystemMessages also accepts as loaded.
        SystemMessageActivity later = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        TestBackend.idleUntil(() -> later.findViewById(R.id.normal_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMessageLinkOpensItsDetailWhoseBackGoesToMain() {
        // The splash screen reads the logged-in user from the preference key userLoginInfo, so the
        // current user is saved there first.
        AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://open?messageId=m1002"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // adList is a private field of SplashActivity, read by reflection; a non-null value shows
        // the splash has received its ad data.
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(splash, "adList") != null);
        // Advances the main looper's clock by two seconds, so delayed tasks the splash posted up
        // to then are run before the skip button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.findViewById(R.id.skip_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        // Skipping first starts the permission screen for a result; answering it with
        // PERMISSIONS_GRANTED lets the splash go on to open the link.
        shadowOf(splash).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // The link's target is the second activity started for a result, after the permission
        // request.
        Intent link = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(MessageDetailsActivity.class.getName(), link.getComponent().getClassName());

        MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, link).setup().get();
        TextView title = detail.findViewById(R.id.message_details_title_tv);
        // getText returns a CharSequence, so contentEquals compares it with the expected title
        // without converting it first.
        TestBackend.idleUntil(() -> "客服通知".contentEquals(title.getText()));
        assertEquals("您咨询的问题已转给在线客服，请及时查看",
                ((TextView) detail.findViewById(R.id.message_details_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mStartActivityButton).getVisibility());

        // The header's left button on a detail opened from a link starts MainActivity and finishes
        // the detail screen.
        detail.findViewById(R.id.btn_header_left_default_Layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void answeredQuestionDetailOpensMyQuestions() {
        MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class,
                new Intent().putExtra("messageId", "m1003")).setup().get();
        View button = detail.findViewById(R.id.mStartActivityButton);
        // The action button becomes visible only after the detail for m1003 has loaded, hence the
        // wait before clicking it.
        TestBackend.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(MyQuestionsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The drawable of the row's read/unread marker. */
    private static int sign(ListView list, int position) {
        // getCreatedFromResId gives the resource id the background drawable was inflated from,
        // which the tests compare with R.drawable constants.
        return shadowOf(row(list, position).findViewById(R.id.message_content_sign_view).getBackground()).getCreatedFromResId();
    }

    private static SystemMessageActivity openSystemMessages(Intent intent) {
        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        ListView list = system.findViewById(R.id.system_message_lv);
        // Returns once the list has rows or the empty layout is shown, so the helper serves both a
        // filled screen and one cleared of all messages.
        TestBackend.idleUntil(() -> rows(list) > 0 || system.findViewById(R.id.normal_layout).getVisibility() == View.VISIBLE);
        return system;
    }
}
