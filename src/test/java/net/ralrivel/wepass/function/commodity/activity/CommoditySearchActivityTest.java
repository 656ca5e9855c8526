/*
 * Exercises the commodity search screen as it opens with an empty MallListParamsEntity. Before
 * each test the stored keyword history is cleared, and setup waits until the two hot words have
 * loaded. The tests then type into the input and press the search button through searchFor. They
 * check the result count text, the history saved under COMMODITY_SEARCH_KEY, the clear button
 * returning to the condition view, and that empty or blank keywords do nothing.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommoditySearchActivityTest {

    /**
     * Rebuilt before every test, so no test sees another test's typed text or results.
     */
    private CommoditySearchActivity search;

    /** Search as the home tab opens it: with an empty parameter entity. */
    @Before
    public void openSearch() throws Exception {
        TestBackend.start();
        // Both tests rely on an empty history: one expects exactly two kept keywords, the other
        // expects the value to stay "".
        AppContext.getInstance().getPreference().save("COMMODITY_SEARCH_KEY", "");
        search = Robolectric.buildActivity(CommoditySearchActivity.class,
                new Intent().putExtra("mallListParamsEntity", new MallListParamsEntity())).setup().get();
        // The first test clicks a hot word, so setup waits until the hot-word layout holds its two
        // children.
        TestBackend.idleUntil(() -> ((FlowLayout) search.findViewById(R.id.hot_search_fl)).getChildCount() == 2);
    }

    @Test
    public void keywordFindsCommoditiesKeepsHistoryAndClearGoesBackToIt() {
        searchFor("行政管理");
        ListView results = (ListView) search.findViewById(R.id.lesson_activity_search_listview);
        TestBackend.idleUntil(() -> results.getAdapter() != null);
        assertEquals("共搜索到1个商品", ((TextView) search.findViewById(R.id.lesson_search_result_count_num)).getText().toString());
        // isShown also checks the parent views. This separates the count view really being on
        // screen from its own visibility flag, which the test checks again after clear.
        assertTrue(search.findViewById(R.id.lesson_search_result_count_num).isShown());
        assertEquals("行政管理学精讲班", ((CommodityInfo) results.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, search.findViewById(R.id.course_list_layout).getVisibility());

        // a hot word searches too, and both keywords are kept, newest first
        TestBackend.findText(search.findViewById(R.id.hot_search_fl), "古代汉语").performClick();
        // The adapter is already set by the first search, so the wait is on the count text
        // changing from 1 to 21. That change marks the second result set.
        TestBackend.idleUntil(() -> ((TextView) search.findViewById(R.id.lesson_search_result_count_num)).getText().toString().equals("共搜索到21个商品"));
        // History is kept as a JSON array of strings. After searching 行政管理 and then 古代汉语, the
        // later keyword comes first.
        assertEquals("[\"古代汉语\",\"行政管理\"]", AppContext.getInstance().getPreference().getString("COMMODITY_SEARCH_KEY", ""));

        search.findViewById(R.id.clear_input_imagebutton).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.lesson_search_input)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lesson_search_condition).getVisibility());
        // Clear switches the views back, not only the input: the condition layout becomes visible
        // and the result layout becomes gone.
        assertEquals(View.GONE, search.findViewById(R.id.course_list_layout).getVisibility());
        assertFalse(search.findViewById(R.id.lesson_search_result_count_num).isShown());
        // After clear, the adapter still holds the last results, and a row built from it still
        // opens the detail screen.
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrBlankKeywordSearchesNothingAndIsNotKept() {
        searchFor("");
        searchFor("   ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.lesson_search_condition).getVisibility());
        // Neither "" nor "   " changes the view or writes to history, so the stored value is still
        // the "" set in setup.
        assertEquals("", AppContext.getInstance().getPreference().getString("COMMODITY_SEARCH_KEY", ""));
        searchFor("不存在的课程");
        // A keyword with no matches shows no_data_layout instead of results.
        TestBackend.idleUntil(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        // The unmatched keyword is still added as a chip in course_key_flow_layout.
        assertNotNull(TestBackend.findText(search.findViewById(R.id.course_key_flow_layout), "不存在的课程"));
    }

    private void searchFor(String keyword) {
        EditText input = (EditText) search.findViewById(R.id.lesson_search_input);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input); // the user is typing in the box
        input.setText(keyword);
        // The search starts from the button click, after the text is set and the input has focus.
        search.findViewById(R.id.search_imagebutton).performClick();
    }
}
