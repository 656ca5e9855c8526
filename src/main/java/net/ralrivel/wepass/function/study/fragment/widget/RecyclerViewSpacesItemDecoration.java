/*
 * Gives every item the same four offsets, read from the map on each call, with missing keys giving
 * 0. The map is held by reference, so later changes to it apply on the next layout.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/** RecyclerView条目间距，键为 top_decoration/bottom_decoration/left_decoration/right_decoration */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private HashMap<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValueMap) {
        this.mSpaceValueMap = spaceValueMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = value("top_decoration");
        outRect.left = value("left_decoration");
        outRect.right = value("right_decoration");
        outRect.bottom = value("bottom_decoration");
    }

    /**
     * For the map {top_decoration=10}, top gets 10 and the other sides get 0. The map itself must
     * not be null.
     */
    private int value(String key) {
        Integer v = mSpaceValueMap.get(key);
        return v == null ? 0 : v;
    }
}
