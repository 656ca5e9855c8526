/*
 * Puts a Column, parsed from JSON, into CacheDataManager's column map under "col1" and opens
 * RecommendLessonActivity with that id. The test checks the title, the course rows and the chapter
 * screen a row opens. It then opens the screen with an id that is absent from the map and expects
 * the unopened-subject notice in place of a list.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendLessonActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void columnsCoursesOpenTheirChaptersAndAnUnknownColumnShowsNone() {
        // The column holds two courses, n1001 of type 1 and n1002 of type 2, so the list should
        // have exactly two rows.
        Column column = GsonUtils.fromJson("{\"name\":\"专属推荐\",\"type\":\"1\",\"subjectList\":["
                + "{\"id\":\"n1001\",\"name\":\"中国现代文学史精讲\",\"type\":1},{\"id\":\"n1002\",\"name\":\"古代汉语精讲\",\"type\":2}]}", Column.class);
        CacheDataManager.getInstance().getColumnMap().put("col1", column);
        RecommendLessonActivity lessons = Robolectric.buildActivity(RecommendLessonActivity.class,
                new Intent().putExtra("columnId", "col1").putExtra("showLiveIcon", true)).setup().get();
        assertEquals("专属推荐", ((TextView) lessons.findViewById(R.id.tv_header_title)).getText().toString());
        ListView list = lessons.findViewById(R.id.activity_recommendlesson_listview);
        assertEquals(2, list.getAdapter().getCount());
        // With showLiveIcon set, the first course, which has type 1, shows "直播" in its text2 view.
        assertEquals("直播", ((TextView) row(list, 0).findViewById(android.R.id.text2)).getText().toString());
        row(list, 1).performClick();
        Intent open = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the second row starts LessonChapterActivity, carrying that course as a
        // serializable RecommendNetworkList with id n1002.
        assertEquals("n1002", ((RecommendNetworkList) open.getSerializableExtra("recommendNetworkList")).getId());

        // "none" has no entry in the column map, so the screen shows the notice text.
        RecommendLessonActivity unknown = Robolectric.buildActivity(RecommendLessonActivity.class,
                new Intent().putExtra("columnId", "none")).setup().get();
        assertNotNull(TestBackend.findText(unknown.getWindow().getDecorView(), "未开放科目，如有疑问可咨询\n官方QQ群：123456789"));
    }
}
