/*
 * Base list for the cache pages. refresh clears the id and title lists, asks the subclass's
 * loadData to fill them in matching order, then rebuilds the ListView adapter or shows an empty
 * layout. A header button calls clickDeleteButton to toggle selection mode, which switches the
 * list to multiple choice and shows a delete button. That button maps the checked positions back
 * to ids, passes them to delete and leaves selection mode. refresh runs on every onResume, so the
 * data is reloaded each time the page comes back.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存页（录播课、直播回放）的列表：每行一个缓存任务，编辑模式下可多选删除
 */
public abstract class CacheListFragment extends BaseFragment {
    private View mRootView;
    private ListView mListView;
    private Button mBtnDelete;
    /**
     * True while the list is in multi-select delete mode; refresh forces it back to false when it
     * finds no rows.
     */
    private boolean mIsSelectionMode;
    /** 每行的任务id，与列表的行一一对应 */
    protected List<String> mIds = new ArrayList<String>();
    /**
     * Display text for each row, at the same index as its id in mIds; it is the backing list of
     * the ArrayAdapter.
     */
    private List<String> mTitles = new ArrayList<String>();

    /** 读取任务，把id和显示文字分别放进ids和titles */
    protected abstract void loadData(List<String> ids, List<String> titles);

    /**
     * Removes the tasks with the given ids; the array may be empty if the delete button is pressed
     * with nothing checked.
     */
    protected abstract void delete(String[] ids);

    /** 非编辑模式下点击一行 */
    protected void onItemClick(String id) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned here is the base class's; mRootView, which holds the list, is placed
        // with setContentView only when refresh finds rows.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_cache_list, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.cache_listview);
        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // In selection mode a tap only toggles the row's check, so the row's id is passed
                // on only outside that mode.
                if (!mIsSelectionMode) {
                    CacheListFragment.this.onItemClick(mIds.get(position));
                }
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = new ArrayList<String>();
                SparseBooleanArray positions = mListView.getCheckedItemPositions();
                // Walks positions up to mIds.size(); positions never checked read as false, e.g.
                // checks at 0 and 2 of 3 rows give the ids mIds[0] and mIds[2].
                for (int i = 0; i < mIds.size(); i++) {
                    if (positions.get(i)) {
                        checked.add(mIds.get(i));
                    }
                }
                delete(checked.toArray(new String[checked.size()]));
                // Passing false leaves selection mode and refreshes, so the deleted rows disappear
                // from the list.
                clickDeleteButton(false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected void refresh() {
        mIds.clear();
        mTitles.clear();
        // Subclasses must add ids and titles in pairs; the adapter shows mTitles while clicks and
        // deletes look up mIds by the same position.
        loadData(mIds, mTitles);
        if (mIds.isEmpty()) {
            mIsSelectionMode = false;
            showNoDataLayout(getString(R.string.no_cache_data));
        } else {
            // Row layout and choice mode follow mIsSelectionMode: checkbox rows with multiple
            // choice in edit mode, plain text rows otherwise.
            int layout = mIsSelectionMode ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
            mListView.setChoiceMode(mIsSelectionMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
            mListView.setAdapter(new ArrayAdapter<String>(mActivity, layout, mTitles));
            mBtnDelete.setVisibility(mIsSelectionMode ? View.VISIBLE : View.GONE);
            setContentView(mRootView);
        }
        // Runs in both branches so the header button hides as soon as the list becomes empty.
        setHeaderRightButtonVisibility();
    }

    /**
     * 点右上角删除按钮：isChange为true时切换编辑模式，false时退出编辑模式
     */
    public void clickDeleteButton(boolean isChange) {
        // Edit mode turns on only when a toggle is requested, the mode is currently off and rows
        // exist; every other call turns it off, e.g. toggling while on, or toggling with an empty
        // list, gives false.
        mIsSelectionMode = isChange && !mIsSelectionMode && !mIds.isEmpty();
        if (mActivity == null) {
            return;
        }
        // The host must be CacheMainActivity or CachingActivity; both expose the delete icon and
        // the cancel text that the header switches between.
        if (mActivity instanceof CacheMainActivity) {
            updateHeader(((CacheMainActivity) mActivity).getmIvDelete(), ((CacheMainActivity) mActivity).getmTvCancel());
        } else {
            updateHeader(((CachingActivity) mActivity).getmIvDelete(), ((CachingActivity) mActivity).getmTvCancel());
        }
        // mListView is null until onCreateView has run, so the refresh is skipped before then
        // while the mode flag is still stored.
        if (mListView != null) {
            refresh();
        }
    }

    private void updateHeader(ImageView ivDelete, TextView tvCancel) {
        // The delete icon and the cancel text are shown alternately; cancel is visible only in
        // edit mode.
        ivDelete.setVisibility(mIsSelectionMode ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(mIsSelectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 没有缓存任务时隐藏右上角删除按钮
     */
    public void setHeaderRightButtonVisibility() {
        if (mActivity == null) {
            return;
        }
        FrameLayout right = mActivity instanceof CacheMainActivity ? ((CacheMainActivity) mActivity).getActivityRightButton()
                : ((CachingActivity) mActivity).getActivityRightButton();
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        right.setVisibility(mIds.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
