package net.ralrivel.wepass.function.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the work tests: the paper opened as the app opens it, its pages, the answers the backend keeps. */
public class WorkSession {

    /** The subject s01 screen (MyTestDetailActivity), its exercise list loaded. */
    public static MyTestDetailActivity openMyTest() {
        SubjectEnitiy subject = new SubjectEnitiy();
        subject.setId("s01");
        subject.setName("中国现代文学史");
        MyTestDetailActivity detail = Robolectric.buildActivity(MyTestDetailActivity.class,
                new Intent().putExtra("subject", subject)).setup().get();
        TestBackend.idleUntil(() -> list(detail) != null && list(detail).getAdapter() != null);
        return detail;
    }

    /** The exercise list of the subject screen, or null before it shows. */
    public static ListView list(Activity detail) {
        return find(detail.getWindow().getDecorView(), ListView.class);
    }

    /** The first view of a class under root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the paper of the subject screen's exercise row at position as the app does (the intent
     * the row starts, its answer screen built from it), the gesture guide already seen, the paper
     * loaded.
     */
    public static ActivityController<WorkDoActivity> openPaper(int position) {
        MyTestDetailActivity detail = openMyTest();
        ListView list = list(detail);
        list.performItemClick(list.getChildAt(position), position, position);
        return open(shadowOf(detail).getNextStartedActivityForResult().intent);
    }

    /** Opens the answer screen with the intent a starter hands it, the gesture guide already seen, the paper loaded (or the no-data page shown). */
    public static ActivityController<WorkDoActivity> open(Intent started) {
        AppContext.getInstance().getPreference().save("ENTER_EXAM_TYPE", BooleanEnum.False.getValue());
        ActivityController<WorkDoActivity> controller = Robolectric.buildActivity(WorkDoActivity.class, started).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.work_do_vp_container);
        TestBackend.idleUntil(() -> controller.get().findViewById(R.id.tv_nodata) != null || pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The view of the pager's page at position (its fragment, built if it was not). */
    public static View page(ViewPager pager, int position) {
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView();
    }

    /** Turns the pager to position, as a swipe does, and lets the pages settle. */
    public static void turn(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The option row (a LinearLayout) that holds the text. */
    public static LinearLayout row(View page, String text) {
        return (LinearLayout) TestBackend.findText(page, text).getParent();
    }

    /** Taps the option row that holds the text. */
    public static void tap(View page, String text) {
        row(page, text).performClick();
    }

    /** Types the texts into the blanks of a blank-filling page, blank 1 first. */
    public static void fillBlanks(View page, String... texts) {
        AbsoluteLayout blanks = (AbsoluteLayout) page.findViewById(R.id.work_do_blank_filling_container);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) blanks.findViewWithTag(String.valueOf(i + 1))).setText(texts[i]);
        }
    }

    /** The answers the backend keeps for the signed-in user's record of a paper ({questionId: content}). */
    public static JsonObject records(String paperId) {
        String user = UserManager.getInstance().getCurrentUserId();
        JsonObject paper = TestBackend.call("education.ots.exam", "testUserId", user, "userId", user, "paperId", paperId)
                .getAsJsonObject().getAsJsonObject("paper");
        JsonObject kept = new JsonObject();
        for (JsonElement section : paper.getAsJsonArray("psOutputDto")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("paperQuestionList")) {
                List<JsonElement> all = new ArrayList<JsonElement>();
                all.add(q);
                if (q.getAsJsonObject().has("subqustionList")) {
                    q.getAsJsonObject().getAsJsonArray("subqustionList").forEach(all::add);
                }
                for (JsonElement one : all) {
                    JsonObject record = one.getAsJsonObject().getAsJsonObject("answerRecord");
                    if (record.has("content")) {
                        kept.add(one.getAsJsonObject().get("questionId").getAsString(), record.get("content"));
                    }
                }
            }
        }
        return kept;
    }

    /** The button of the sheet's group (type name) at position, as the group's grid draws it. */
    public static Button sheetButton(Activity sheet, String group, int position) {
        View title = TestBackend.findText(sheet.getWindow().getDecorView(), group);
        GridView grid = find((View) title.getParent(), GridView.class);
        View item = grid.getAdapter().getView(position, null, grid);
        return (Button) find(item, Button.class);
    }

    /** The drawable resource a view's background was made from. */
    public static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    public static void answer(Activity asker, ShadowActivity.IntentForResult asked, Activity answered) {
        shadowOf(asker).receiveResult(asked.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Commits the answer screen from its last page (CommitFragment), the score screen built from what it starts. */
    public static WorkDoScoreActivity commitFromLastPage(WorkDoActivity work) {
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        turn(pager, pager.getAdapter().getCount() - 1);
        page(pager, pager.getAdapter().getCount() - 1).findViewById(R.id.commit_tv).performClick();
        Intent score = shadowOf(work).getNextStartedActivity();
        return Robolectric.buildActivity(WorkDoScoreActivity.class, score).setup().get();
    }
}
