/*
 * Shows the video watch history stored in the local database as a list, or an empty-state layout
 * when there is none. onCreate calls initView once: it sets the layout and header title, makes the
 * header back button finish the activity, then loads the records through loadHistoryData.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.function.study.fragment.adapter.HistoryListAdapter;

/**
 * 版本功能:观看记录
 * <p>
 * 功能描述: 显示观看记录
 */

public class MyHistoryActivity extends MainframeActivity
{

    private ListView       mListView;

    /** 暂无数据提示 */
    private LinearLayout   emptyLayout;

    private HistoryListAdapter historyListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.activity_my_history);
        mTvHeaderTitle.setText(R.string.title_my_history);

        // Used only when the query returns null or an empty list; in that case the list view never
        // gets an adapter.
        emptyLayout     = (LinearLayout) findViewById(R.id.no_data_layout);

        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyHistoryActivity.this.finish();
            }
        });

        mListView = (ListView) findViewById(R.id.my_history_ListView);
        // 查询本地数据库数据
        loadHistoryData();
    }

    /**
     * 加载历史记录
     */
    private void loadHistoryData()
    {
        VideoStudyRecordDao videoRecordDao = new VideoStudyRecordDao();
        List<VideoWatchRecord> videoRecords = videoRecordDao.findHistory();
        
        // A null result and an empty list are handled the same way.
        if(videoRecords == null || videoRecords.isEmpty())
        {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // The first load creates the adapter and attaches it to the list. Any later call
            // passes the records to appendList on the existing adapter and then refreshes the
            // view, rather than building a new adapter.
            if(historyListAdapter == null)
            {
                historyListAdapter = new HistoryListAdapter(this, videoRecords);
                mListView.setAdapter(historyListAdapter);
            }
            else
            {
                historyListAdapter.appendList(videoRecords);
                historyListAdapter.notifyDataSetChanged();
            }
        }
    }
}
