/*
 * Adapter for a dialog of selectable type buttons, backed by BaseEntity items whose checked flag
 * drives each button's style. Item 0 is an exclusive option: setSelectedItem clears the other
 * items when 0 is picked and clears 0 when any other item is toggled. setSelectedItems restores a
 * saved selection by matching ids.
 */
package net.ralrivel.wepass.function.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class LessonSelectTypeDialogAdapter extends BaseAdapter {

	private List<BaseEntity> mListData;
	private Context mContext;

	public LessonSelectTypeDialogAdapter(Context ct, List<BaseEntity> listData) {
		mContext = ct;
		mListData = listData;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseEntity entity=mListData.get(position);
		// A new button is inflated on every call and convertView is not reused, so each bind
		// starts from the layout defaults.
		TextView tvButton = (TextView) LayoutInflater.from(mContext).inflate(R.layout.select_button_item, null);
		tvButton.setText(mListData.get(position).getName());
		if (entity.isChecked()) {
			//选中
			tvButton.setBackgroundResource(R.drawable.select_button_border_shape_checked);
			tvButton.setTextColor(mContext.getResources().getColor(R.color.main_color));
		} else {
			//未选中
			tvButton.setBackgroundResource(R.drawable.select_button_selector);
			tvButton.setTextColor(mContext.getResources().getColor(R.color.common_text_color_black_middle));
		}

		return tvButton;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 设置选中项
	 *
	 * @param position
	 */
	public void setSelectedItem(int position) {
		// Example: with items [All, A, B] and A checked, picking 2 unchecks All and checks B, so A
		// and B are checked; picking 0 then leaves only All checked.
		if (position == 0) {
			mListData.get(0).setChecked(true);
			for (int i = 1; i < mListData.size(); i++) {
				mListData.get(i).setChecked(false);
			}
		} else {
			mListData.get(0).setChecked(false);
			BaseEntity entity = mListData.get(position);
			entity.setChecked(!entity.isChecked());
		}
		notifyDataSetChanged();
	}


	public void setSelectedItems(List<BaseEntity> list) {
		// Clears every flag first, then checks each item whose id equals an id in the given list;
		// an empty list leaves all items unchecked, and a null id on an adapter item throws at
		// equals.
		for (int i = 0; i < mListData.size(); i++) {
			BaseEntity entity1=mListData.get(i);
			entity1.setChecked(false);
			for (int j=0;j<list.size();j++){
				BaseEntity entity2=list.get(j);
				if(entity1.getId().equals(entity2.getId())){
					entity1.setChecked(true);
				}
			}

		}
		notifyDataSetChanged();
	}
}
