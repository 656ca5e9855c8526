/*
 * Lists recommended courses by name. When the live flag is on, it marks with "直播" the items whose
 * type equals the adapter's type. Tapping a row starts LessonChapterActivity with the item, that
 * type and the from string as extras.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;

/**
 * 栏目推荐的网课，点一项进入课程章节
 */
public class RecommendNetworkAdapter extends SimpleTwoLineAdapter<RecommendNetworkList> {
    private int mType;
    private String mFrom;
    /**
     * Changed through setLiveShowIcon; the new value shows only on rows bound afterwards.
     */
    private boolean mIsShowLiveIcon;

    public RecommendNetworkAdapter(Context context, List<RecommendNetworkList> list, int type, String from, boolean isShowLiveIcon) {
        super(context, list);
        this.mType = type;
        this.mFrom = from;
        this.mIsShowLiveIcon = isShowLiveIcon;
    }

    public void setLiveShowIcon(boolean isShowLiveIcon) {
        this.mIsShowLiveIcon = isShowLiveIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LessonChapterActivity.class);
                // Passed as an intent extra, so RecommendNetworkList has to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("recommendNetworkList", getItem(position));
                intent.putExtra("type", mType);
                intent.putExtra("from", mFrom);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void bind(RecommendNetworkList item, TextView title, TextView detail) {
        title.setText(item.getName());
        // Both conditions must hold. With the flag true, an item of type 2 under adapter type 2
        // shows 直播, while an item of type 1 shows a blank line.
        detail.setText(mIsShowLiveIcon && item.getType() == mType ? "直播" : "");
    }
}
