/*
 * Lists video watch records in SimpleTwoLineAdapter rows, with the video name on the first line
 * and the watch time on the second; all row inflation and recycling happens in the base class.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.entity.VideoWatchRecord;

/**
 * 观看历史：视频名称与观看时间
 */
public class HistoryListAdapter extends SimpleTwoLineAdapter<VideoWatchRecord> {

    public HistoryListAdapter(Context context, List<VideoWatchRecord> list) {
        super(context, list);
    }

    @Override
    protected void bind(VideoWatchRecord item, TextView title, TextView detail) {
        title.setText(item.getName());
        detail.setText(item.getWatchTime());
    }
}
