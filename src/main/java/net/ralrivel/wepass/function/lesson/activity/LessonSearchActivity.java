/*
 * Searches online courses by name: a tap on the search button sends the trimmed keyword with the
 * profession and level filters stored in CacheDataManager and shows the first page of results in a
 * grid. The loading dialog opened before the request is closed in both the success and failure
 * callbacks. An empty result clears the grid and shows a toast.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.AllRecommendNetworkList;
import net.ralrivel.wepass.function.lesson.adapter.LessonGridViewAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 网课搜索：按名称在当前筛选条件下查找网课，结果以网格显示
 */
public class LessonSearchActivity extends MainframeActivity {
    private EditText mEtKeyword;
    private GridView mGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("搜索网课");
        setContentView(R.layout.lesson_search_activity);
        // The header's left button and the search button both go through onClick.
        mLayoutHeaderLeftButton.setOnClickListener(this);
        mEtKeyword = (EditText) findViewById(R.id.lesson_search_input);
        mGridView = (GridView) findViewById(R.id.lesson_search_grid);
        findViewById(R.id.lesson_search_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        } else if (v.getId() == R.id.lesson_search_btn) {
            // Trimmed so surrounding spaces do not change the query; an empty keyword is still
            // sent.
            search(mEtKeyword.getText().toString().trim());
        }
    }

    private void search(String keyword) {
        // Only the first page of 20 is requested; no further pages are loaded.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("name", keyword);
        // These filters come from the shared CacheDataManager, the same cache whose level list
        // LessonSelectTypeDialog.holdSelectedValue fills.
        params.put("professionId", CacheDataManager.getInstance().findFilterProfessionIdStr());
        params.put("levelId", CacheDataManager.getInstance().findFilterLevelIdStr());
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        // Cancelled first thing in both callbacks, so it cannot stay on screen after the request
        // ends.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_ALL_RECOMMEND_NETWORKLIST, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> requestParams, HttpMessage httpMessage, Object responseObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error code stops here, after the loading dialog is already closed.
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                AllRecommendNetworkList result = (AllRecommendNetworkList) responseObj;
                // Null, missing or empty lists are all treated as no result.
                if (result == null || result.getSubjectList() == null || result.getSubjectList().isEmpty()) {
                    // Clears the previous search's results so they are not left beside the toast.
                    mGridView.setAdapter(null);
                    Toast.makeText(LessonSearchActivity.this, "没有找到相关网课", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order type from the response is passed to the adapter together with the
                // list.
                mGridView.setAdapter(new LessonGridViewAdapter(LessonSearchActivity.this, result.getSubjectList(), result.getOrderType()));
            }

            @Override
            public void onFailure(String url, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(LessonSearchActivity.this, message.message, Toast.LENGTH_SHORT).show();
            }
        }, AllRecommendNetworkList.class);
    }
}
