/*
 * Opens the recommendation screen the way it is opened for a live that has not been bought. It
 * passes a CommRecommendDto that holds the product id and the Live type value. The test checks
 * that exactly one commodity holding that product is listed, and that tapping it starts the
 * commodity detail screen.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityRecommendActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /** As the live list opens it for a live not bought: the commodities that hold the live. */
    @Test
    public void commoditiesHoldingTheProductAreRecommended() {
        // The extra key "commRecommendDto" must match the key the activity reads. A different key
        // leaves the screen with no product to look up.
        Intent intent = new Intent().putExtra("commRecommendDto", new CommRecommendDto("v1103", ProductTypeEnum.Live.getValue()));
        CommodityRecommendActivity recommend = Robolectric.buildActivity(CommodityRecommendActivity.class, intent).setup().get();
        ListView list = (ListView) recommend.findViewById(R.id.recommend_list_view);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // The test expects exactly one commodity, c1103. The screen must not add commodities that
        // do not hold v1103.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("c1103", ((CommodityInfo) list.getAdapter().getItem(0)).getId());
        list.getAdapter().getView(0, null, list).performClick();
        // The row click starts the detail screen from the recommend activity itself, so its shadow
        // holds the started intent.
        assertEquals(CommodityDeatilInfoActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }
}
