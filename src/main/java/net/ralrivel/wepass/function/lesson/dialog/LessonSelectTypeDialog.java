/*
 * Popup for choosing several levels. initData loads the level list, puts a synthetic "全部" entry at
 * index 0 and marks the levels already stored in CacheDataManager; holdSelectedValue then writes
 * the checked levels back into that stored list. initData must have succeeded before the grid has
 * an adapter or holdSelectedValue can write anything.
 */
package net.ralrivel.wepass.function.lesson.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.LessonSelectDialogModeMenu;
import net.ralrivel.wepass.function.lesson.adapter.LessonSelectTypeDialogAdapter;
import net.ralrivel.wepass.function.lesson.entity.LevelType;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 课程筛选弹窗：按层次多选，第0项为“全部”；完成时把选中的层次存为筛选条件
 */
public class LessonSelectTypeDialog extends PopupWindow {
    /**
     * Public and given no listener here, so the owner attaches the click handler, for example one
     * that calls holdSelectedValue.
     */
    public Button finishButton;

    private final Activity mActivity;
    private final GridView mGridView;
    private final List<BaseEntity> mLevels = new ArrayList<BaseEntity>();
    private LessonSelectTypeDialogAdapter mAdapter;
    private LessonSelectDialogModeMenu mMode;

    /**
     * The final argument makes the popup focusable, so it takes touches and the back key while
     * shown.
     */
    public LessonSelectTypeDialog(Activity activity) {
        super(View.inflate(activity, R.layout.lesson_select_type_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        finishButton = (Button) getContentView().findViewById(R.id.lesson_select_finish);
        mGridView = (GridView) getContentView().findViewById(R.id.lesson_select_type_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection state lives in the adapter, which updates the checked flags of the
                // entities in mLevels.
                mAdapter.setSelectedItem(position);
            }
        });
    }

    public void setDialogMode(LessonSelectDialogModeMenu mode) {
        mMode = mode;
    }

    /** 加载层次列表，并勾选当前的筛选条件 */
    public void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // Each call reloads the list and rebuilds the adapter from scratch.
        WepassHttpUtil.sendAsyncGetRequest(Urls.LEVEL_LIST, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> requestParams, HttpMessage httpMessage, Object responseObj) {
                // Cleared first so repeated calls do not pile up duplicate levels.
                mLevels.clear();
                BaseEntity all = new BaseEntity(null, "全部", 0);
                // The "全部" entry carries an empty id; holdSelectedValue skips index 0, so this id
                // is never stored.
                all.setId("");
                mLevels.add(all);
                // With a null response only the "全部" entry is shown.
                if (responseObj != null) {
                    mLevels.addAll((List<LevelType>) responseObj);
                }
                mAdapter = new LessonSelectTypeDialogAdapter(mActivity, mLevels);
                mGridView.setAdapter(mAdapter);
                // Placeholder entities carry only the stored ids, for the adapter to match against
                // the loaded levels.
                List<BaseEntity> selected = new ArrayList<BaseEntity>();
                for (String levelId : CacheDataManager.getInstance().getFilterLevelList()) {
                    BaseEntity entity = new BaseEntity();
                    entity.setId(levelId);
                    selected.add(entity);
                }
                mAdapter.setSelectedItems(selected);
                // When no level is stored, "全部" is marked instead.
                if (selected.isEmpty()) {
                    mAdapter.setSelectedItem(0);
                }
            }

            // A failed load is ignored: the grid keeps whatever it showed before.
            @Override
            public void onFailure(String url, HttpMessage message) {
            }
        }, new TypeToken<List<LevelType>>() {
        });
    }

    /** 把选中的层次id存为筛选条件；选“全部”时清空 */
    public void holdSelectedValue() {
        // Before a successful initData there is nothing to read, so the stored filter is left
        // untouched.
        if (mLevels.isEmpty()) {
            return;
        }
        // The list held by CacheDataManager is changed in place, so every later reader sees the
        // new selection.
        List<String> filter = CacheDataManager.getInstance().getFilterLevelList();
        filter.clear();
        // Starts at 1 to skip "全部". Example: levels [全部, A id "3", B id "5"] with only B checked
        // give the filter ["5"]; with only "全部" checked the filter ends up empty.
        for (int i = 1; i < mLevels.size(); i++) {
            if (mLevels.get(i).isChecked()) {
                filter.add(mLevels.get(i).getId());
            }
        }
    }
}
