/*
 * Supplies rows for a list of CollectionList entries. A row is inflated only when no tagged view
 * can be reused, and its child views are cached in a ViewHolder on the row's tag. Only the entry
 * name is written into each row. appendList grows the backing list without notifying, so a
 * notifyDataSetChanged call must follow for the rows to update.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.CollectionList;

public class CollectionListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;

    private List<CollectionList> recommendCommodityList;

	/**
	 * The list is kept by reference, so appendList also adds to the caller's list; a null list
	 * would fail on the first getCount.
	 */
	public CollectionListAdapter(Context context, List<CollectionList> recommendCommodityList) {
        mContext = context;
		this.recommendCommodityList = recommendCommodityList;
	}

	/**
	 * Null input is ignored; an empty list adds nothing.
	 */
	public void appendList(List<CollectionList> entities) {
        if (entities != null) {
            recommendCommodityList.addAll(entities);
        }
	}

	@Override
	public int getCount() {
		return recommendCommodityList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public CollectionList getItem(int position) {
		return recommendCommodityList.get(position);
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollectionList entity = getItem(position);

		ViewHolder mViewHolder;
        // A recycled row is reused only if it carries a holder tag; otherwise a new row is
        // inflated and its child views are looked up once and stored on the tag.
        if (convertView != null && convertView.getTag() != null) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_study_collection_list_item, null);
			mViewHolder.headerLayout = (LinearLayout)convertView.findViewById(R.id.header_layout);
			mViewHolder.subjectIcon = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
			mViewHolder.subjectName = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
			mViewHolder.subjectType = (ImageView) convertView.findViewById(R.id.subject_type);
            mViewHolder.collectionTime = (TextView) convertView.findViewById(R.id.collection_item_time);
			convertView.setTag(mViewHolder);
		}

		// Records which position the row now shows, since a recycled row moves between positions.
		mViewHolder.position = position;

		mViewHolder.subjectName.setText(entity.getName());

        return convertView;
	}

	@Override
	public void onClick(View view) {

    }

	class ViewHolder {
		LinearLayout headerLayout;
		ImageView subjectIcon;
		TextView subjectName;
		ImageView subjectType;
        TextView collectionTime;
		int position;
	}

}
