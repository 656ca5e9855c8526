/*
 * Builds each collected-article row in code as a horizontal LinearLayout holding a check box and a
 * title that fills the remaining width. Checking a box updates the item's checked flag and the
 * inherited mSelectCount. It then tells MyCollectionActivity whether every row is now selected.
 * Tapping the title opens ConsultationDetailActivity for that item, and goneCheckBox delegates to
 * the inherited hideCheckBox.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.CollectionList;
import net.ralrivel.wepass.function.study.fragment.activity.ConsultationDetailActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity;

/**
 * 收藏的资讯：每行是勾选框和标题，点标题打开资讯详情；删除与全选沿用商品收藏的逻辑
 */
public class InfomationSlideAdapter extends CommoditySlideAdapter {
    /**
     * Kept as MyCollectionActivity rather than a plain context so that rows can call
     * setSelectAllCheckbox.
     */
    private MyCollectionActivity mActivity;

    public InfomationSlideAdapter(MyCollectionActivity context, List<CollectionList> dataList) {
        super(context, dataList);
        this.mActivity = context;
    }

    public void goneCheckBox() {
        hideCheckBox();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is built on every call and the recycled view argument is ignored, so all row
        // state lives in the CollectionList items.
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) mActivity.getResources().getDimension(R.dimen.length_30);
        row.setPadding(padding, padding, padding, padding);
        final CollectionList item = getItem(position);
        final CheckBox checkBox = new CheckBox(mActivity);
        // Visibility and checked state are read from the item on each call, which keeps rebuilt
        // rows in step with the data.
        checkBox.setVisibility(item.isShowCheckBox() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(checkBox.isChecked());
                // Adds 1 on check and subtracts 1 on uncheck. For example, with 3 items and 2
                // selected, checking the third gives 3 == getCount() and the select-all box is
                // ticked.
                mSelectCount += item.isChecked() ? 1 : -1;
                mActivity.setSelectAllCheckbox(mSelectCount == getCount());
            }
        });
        TextView title = new TextView(mActivity);
        title.setText(item.getName());
        title.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_black_middle));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ConsultationDetailActivity.class);
                intent.putExtra("id", item.getCollectId());
                intent.putExtra("type", 1);
                mActivity.startActivity(intent);
            }
        });
        row.addView(checkBox);
        // A width of 0 with weight 1 lets the title take the space left after the check box.
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
