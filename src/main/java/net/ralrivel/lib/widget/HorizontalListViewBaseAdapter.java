package net.ralrivel.lib.widget;

import android.widget.BaseAdapter;

/**
 * Base adapter for the horizontal lists; each subclass says what selecting an index does to its
 * data.
 */
public abstract class HorizontalListViewBaseAdapter extends BaseAdapter {

	public abstract void setSelectIndex(int index);
}
