/*
 * Opens the main screen on its mall tab as a signed-in user. It checks that clicks on professions,
 * levels, subjects and labels start MallListActivity with matching MallListParamsEntity values. It
 * also checks that the commodity card opens its detail page. listParams takes one intent per call
 * from the application's started-activity queue, so the checks follow the order of the clicks.
 */
package net.ralrivel.wepass.function.commodity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.MallListActivity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMallFragmentTest {

    private MainActivity main;

    /** The mall tab of the main screen (tab 1), signed in. */
    @Before
    public void openMallTab() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 1)).setup().get();
        // The tab counts as ready when the level container holds 2 children and the label flow
        // layout holds 3.
        TestBackend.idleUntil(() -> main.findViewById(R.id.content_parent) != null
                && ((ViewGroup) main.findViewById(R.id.content_parent)).getChildCount() == 2
                && ((FlowLayout) main.findViewById(R.id.free_flowlayout)).getChildCount() == 3);
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    @Test
    public void professionsLevelsAndLabelsOpenTheirLists() {
        View mall = main.findViewById(R.id.mall_content);
        assertNotNull(TestBackend.findText(main.findViewById(R.id.profession_list), "汉语言文学"));
        ViewGroup levels = (ViewGroup) main.findViewById(R.id.content_parent);
        // The first level block is 专升本. Its 单科 entry opens a list with type 2 and a title made of
        // the profession name followed by 单科.
        assertNotNull(TestBackend.findText(levels.getChildAt(0), "专升本"));
        TestBackend.findText(levels.getChildAt(0), "单科").performClick();
        MallListParamsEntity single = listParams();
        assertEquals("p01", single.getProfessionId());
        assertEquals("l01", single.getLevelId());
        assertEquals("2", single.getType());
        assertEquals("汉语言文学单科", single.getTitle());

        TestBackend.findText(levels.getChildAt(0), "古代汉语").performClick();
        assertEquals("s02", listParams().getSubjectId());

        TestBackend.findText(main.findViewById(R.id.free_flowlayout), "热销").performClick();
        MallListParamsEntity label = listParams();
        assertEquals("lb1102", label.getLableId());
        // A label list carries the label id and an empty level id.
        assertEquals("", label.getLevelId());

        mall.findViewById(R.id.profession_bg).performClick();
        // The profession_bg view inside mall_content opens commodity c1101.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1101", detail.getStringExtra("id"));
    }

    @Test
    public void anotherProfessionLoadsItsOwnLevels() {
        View row = TestBackend.findText(main.findViewById(R.id.profession_list), "行政管理");
        // The text view that is found may not be clickable itself, so the loop climbs to the
        // nearest ancestor with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ViewGroup levels = (ViewGroup) main.findViewById(R.id.content_parent);
        // The levels reload for 行政管理 as one block that holds its subject 行政管理学.
        TestBackend.idleUntil(() -> levels.getChildCount() == 1 && TestBackend.findText(levels, "行政管理学") != null);
        TestBackend.findText(levels, "全科").performClick();
        MallListParamsEntity all = listParams();
        assertEquals("p02", all.getProfessionId());
        // 全科 gives type 1, where 单科 gave type 2, and leaves the subject id empty.
        assertEquals("1", all.getType());
        assertEquals("", all.getSubjectId());
    }

    private static MallListParamsEntity listParams() {
        // Takes, and so removes, the next started intent, and fails unless it targets
        // MallListActivity.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallListActivity.class.getName(), list.getComponent().getClassName());
        return (MallListParamsEntity) list.getSerializableExtra("mallListParamsEntity");
    }
}
