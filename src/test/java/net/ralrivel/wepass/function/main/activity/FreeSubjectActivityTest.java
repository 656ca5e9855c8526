/*
 * Drives the path from the lesson list to the free question bank. A cached listen objective of
 * type 4 is seeded, and the header of the first row on FlushLessonActivity is clicked. The intent
 * that click starts is then replayed into FreeSubjectActivity, whose chapter, title and header
 * texts are checked. Setup starts the test backend and logs the seed user in. Teardown logs out
 * and clears the cached objectives, so the singleton's state does not reach later tests.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.study.fragment.activity.FlushLessonActivity;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeSubjectActivityTest {

    @Before
    public void loggedIn() throws Exception {
        TestBackend.start();
        // Same seed user and flags that MainActivityTest's own tests use by default.
        MainActivityTest.loginAs("u1001", "小明", true, 0);
    }

    @After
    public void noListenObjectives() {
        MainActivityTest.logout();
        // CacheDataManager is a singleton, so the list this test seeds would otherwise stay for
        // every later test.
        CacheDataManager.getInstance().setListenObjectDatas(null);
    }

    @Test
    public void aFreeSubjectOfTheCourseListOpensItsQuestionBankTree() {
        // The JSON holds one objective of type 4 whose content is a single subject, and the rest
        // of the test reads it back as row 0 of the lesson list.
        CacheDataManager.getInstance().setListenObjectDatas(GsonUtils.fromJson(
                "[{\"type\":4,\"content\":[{\"id\":\"s01\",\"name\":\"中国现代文学史\"}]}]", new TypeToken<List<ListenObjectData>>() {
                }));
        FlushLessonActivity lessons = Robolectric.buildActivity(FlushLessonActivity.class).setup().get();
        // The list view is looked for only after queued work has run, so the test waits until it
        // exists before reading its adapter.
        TestBackend.idleUntil(() -> lessons.findViewById(R.id.activity_flushlesson_listview) != null);
        ListView list = lessons.findViewById(R.id.activity_flushlesson_listview);
        // Row 0 is taken from the adapter directly, so the click works without the ListView being
        // measured or laid out.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.header_layout).performClick();
        // The start may be recorded on the application or on the activity, so the application's
        // queue is read first and the activity's is the fallback.
        Intent free = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (free == null) {
            free = shadowOf(lessons).getNextStartedActivity();
        }
        assertEquals(FreeSubjectActivity.class.getName(), free.getComponent().getClassName());

        // Built from the very intent that FlushLessonActivity produced, so the bank screen gets
        // the extras the real navigation passes.
        FreeSubjectActivity bank = Robolectric.buildActivity(FreeSubjectActivity.class, free).setup().get();
        View screen = bank.getWindow().getDecorView();
        // Waits for the chapter text from the backend before the header assertions read the
        // subject and profession labels.
        TestBackend.idleUntil(() -> TestBackend.findText(screen, "第一章 文学革命") != null);
        assertNotNull(TestBackend.findText(screen, "免费题库"));
        assertEquals("中国现代文学史", ((TextView) bank.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("汉语言文学-专升本", ((TextView) bank.findViewById(R.id.tv_profession_level_name)).getText().toString());
    }
}
