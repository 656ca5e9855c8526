/*
 * Lists recommended lessons for one column held in CacheDataManager's column map, looked up by the
 * "columnId" extra. The column supplies the header title, the lesson list and a numeric type.
 * initView then shows the list through RecommendNetworkAdapter, which also receives the "from" and
 * "showLiveIcon" extras. An unknown column and an empty list both end in showNoData.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ColumnTypeEnum;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.study.fragment.adapter.RecommendNetworkAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;

public class RecommendLessonActivity extends MainframeActivity{
    /**
     * initView is only reached after this default has been overwritten from the column's type.
     */
    private int mType = ColumnTypeEnum.Course.getValue();
    private ListView mListView;
    private List<RecommendNetworkList> mNetworkList;
    private String from;
    private boolean isLiveShowIcon = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        String columnId = this.getIntent().getStringExtra("columnId");
        from = this.getIntent().getStringExtra("from");
        isLiveShowIcon = this.getIntent().getBooleanExtra("showLiveIcon", false);
        Column column = CacheDataManager.getInstance().getColumnMap().get(columnId);
        if (column == null) {
			setHeaderTitle(R.string.my_exclusive_recommendation_lesson);
			showNoData();
		} else {
			setHeaderTitle(column.getName());
			mNetworkList = column.getSubjectList();
			// The column stores its type as a string; a non-numeric value throws
			// NumberFormatException here.
			mType = Integer.parseInt(column.getType());
			initView();
		}
    }

    private void initView(){
        // The list layout is inflated without a parent and becomes the content view only when
        // there is something to show.
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.activity_recommend_lesson, null);
        mListView = (ListView) view.findViewById(R.id.activity_recommendlesson_listview);
        if (mNetworkList != null && mNetworkList.size() > 0) {
            RecommendNetworkAdapter mNetworkAdapter = new RecommendNetworkAdapter(this, mNetworkList, mType, from, true);
            mNetworkAdapter.setLiveShowIcon(isLiveShowIcon);
            mListView.setAdapter(mNetworkAdapter);
            setContentView(view);
        }else{
            showNoData();
        }
    }
    
    public void onClick(View v) {
        super.onClick(v);
        // The header button is matched by reference, not by id.
        if(v == mBtnHeaderLeftDefaultLayout){
            finish();
        }
    }

    /**
     * 显示没有内容时的界面
     */
    private void showNoData() {
        // Html.fromHtml turns the markup into styled text, so the message renders with a line
        // break and a coloured second line.
        showNoDataLayout(Html.fromHtml("未开放科目，如有疑问可咨询<br><font color='#4CB8FC'>官方QQ群：123456789</font>"));
    }
}
