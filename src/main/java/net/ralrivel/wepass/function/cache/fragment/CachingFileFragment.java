/*
 * Shows the download tasks in the cache-file database that are not yet finished, lets the user
 * pause, resume, retry and delete them, and shows SD card free and total space. initData loads
 * rows off the main thread, then on the UI thread installs CachingAdapter and registers
 * DownloadFileReceiver, whose broadcasts reload the list from the database.
 * commodityResourceEntityList is the shared state: the adapter renders it, click handlers change
 * entry status through FileDownLoaderManger, and the select-mode methods toggle each entry's
 * checked flag. mSelectMode, mSelectState, mSelectCount and mStartAll mirror that list and are
 * kept in step by setButtonState and doSelected after each change.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;
import net.ralrivel.wepass.manager.FileDownLoaderManger;

/**
 * 文件缓存fragment
 */
public class CachingFileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 底部“删除(数量)”按钮
     */
    private Button           mBtnDelete;
    /**
     * 底部“全选”按钮
     */
    private Button           mBtnSelectAll;
    /**
     * 底部“开始全部(暂停全部)”按钮
     */
    private Button           mBtnStartAll;
    /**
     * 可以进行删除的底部布局
     */
    private LinearLayout     mLayoutDelete;
    /**
     * 正常状态，不能进行删除的底部布局
     */
    private LinearLayout     mLayoutNoDelete;
    /**
     * 获取右侧 “文件缓存” ImageView（main界面右侧显示为sort图标，文件缓存界面右侧显示为delete图标）
     */
    private ImageView        ivDelete;
    /**
     * 获取右侧 “取消”TextView（main界面右侧显示为sort图标，文件缓存界面右侧显示为delete图标点击出现“取消”按钮）
     */
    private TextView         tvCancel;

    /**
     * 缓存列表
     */
    private ListView         mListView;
    /**
     * 是否正处于选择删除状态
     */
    private boolean          mSelectMode            = false;
    /**
     * 选择与反选状态（1表示全部选中，0表示全部反选）
     */
    private int              mSelectState;
    /**
     * 是否是[开始全部]状态（false表示[暂停全部]状态，true表示[开始全部]状态）
     */
    private boolean          mStartAll              = false;
    /**
     * 选中条数
     */
    private int              mSelectCount;
    /**
     * 布局加载器
     */
    private LayoutInflater   mInflater;
    /**
     * 根布局
     */
    private View             mRootView;

    // 缓存文件数据库操作
    private CacheFileDao     cacheFileDao;

    /**
     * 列表适配器
     */
    private CachingAdapter     mAdapter;

    /**
     * 提示文件是缓存中的(SDCard:可用 MB/总空间 MB)
     */
    private TextView         mTvSpaceTip;
    /**
     * 确认删除提示框
     */
    private CommonDialog     mAlertDialog;

    /**
     * Two SD card figures read by setDiskSpace: index 0 is shown as total space and index 1 as
     * free space, both treated as megabytes.
     */
    private double[]         mSpaceSize;

    // 用于执行后台线程
    private AppContext       appContext             = AppContext.getInstance();
    /**
     * 接收下载进度广播，刷新列表数据
     */
    private DownloadFileReceiver downloadFileReceiver;

    /**
     * Last "progress" extra taken from a download broadcast by DownloadFileReceiver.
     */
    private long              progress      = 0;
    // 数据库中所有缓存资源
    private List<CommodityResourceEntity>      allList;
    /**
     * Backing list of the adapter and of every click handler; it only holds entries whose status
     * is not FILE_FINISH, and initData and the receiver replace it wholesale rather than editing
     * it.
     */
    private List<CommodityResourceEntity>      commodityResourceEntityList = new ArrayList<CommodityResourceEntity>();

    /**
     * Download manager used to add, start, stop and restart tasks, keyed by each entry's resource
     * URL.
     */
    private FileDownLoaderManger manager;
    
    /**
     * Name of the last row that getView drew in the finished state; cleanSingleClass reads it
     * right after it is set.
     */
    private String fileName;
    
    /**
     * Set in onDestroy so notifyDataSetChange stops refreshing the adapter afterwards.
     */
    private boolean isDestory;
    /**
     * 头部右侧按钮所在的布局
     */
    private FrameLayout mLayoutHeaderRightButton;

    /**
     * Builds the view once per fragment instance: later calls return the same root view, so
     * initView and initData run only on the first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 文件缓存fragment自定义标题栏（判断文件缓存sort存在与否）
        mLayoutHeaderRightButton = ((CachingActivity)mActivity).getActivityRightButton();
        ivDelete = ((CachingActivity)mActivity).getmIvDelete();
        tvCancel = ((CachingActivity)mActivity).getmTvCancel();
        // With no parent container there is nothing to attach to, so no view is made.
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }

        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_caching_file, container, false);
        
        cacheFileDao = new CacheFileDao();
        // The manager is a singleton obtained with the app's database helper.
        manager = FileDownLoaderManger.getInstance(DbOpenHelper.getInstance());

        initView();
        return mRootView;
    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(android.R.id.list);
        mLayoutNoDelete = (LinearLayout) mRootView.findViewById(R.id.layout_no_delete);
        mTvSpaceTip = (TextView) mRootView.findViewById(R.id.tv_space_tip);

        mBtnStartAll = (Button) mRootView.findViewById(R.id.btn_start_all);
        mBtnStartAll.setOnClickListener(this);
        mLayoutDelete = (LinearLayout) mRootView.findViewById(R.id.layout_delete);
        mBtnSelectAll = (Button) mRootView.findViewById(R.id.btn_select_all);
        mBtnSelectAll.setOnClickListener(this);

        mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        initData();
    }

    /**
     * Formats the SD card sizes into tvSpace; values above 1024 MB switch to gigabytes, for
     * example 2048 gives "2.00G" and 512.5 gives "512.50MB".
     */
    private void setDiskSpace(TextView tvSpace) {
        mSpaceSize = AndroidUtils.getSDCardSize();

        String totalSize = "";
        if (mSpaceSize[0] > 1024) {
            totalSize = String.format("%.2f", mSpaceSize[0] / 1024f) + "G";
        } else {
            totalSize = String.format("%.2f", mSpaceSize[0]) + "MB";
        }
        String freeSize = "";
        if (mSpaceSize[1] > 1024) {
            freeSize = String.format("%.2f", mSpaceSize[1] / 1024f) + "G";
        } else {
            freeSize = String.format("%.2f", mSpaceSize[1]) + "MB";
        }
        // Free space is coloured and placed before the total, giving text like "可用2.00G/总空间8.00G".
        tvSpace.setText(Html.fromHtml("可用" + "<font color=\"#2692FF\">" + freeSize.toString()
                                              + "</font>" + "/" + "总空间" + totalSize.toString()));

    }

    /**
     * 加载未完成的缓存数据并设置列表点击事件
     */
    public void initData() {
         // The loading dialog is cancelled on both the success and the failure path below.
         LoadingProgressDialog.showLoadingProgressDialog(mActivity);
         appContext.executeThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取所有数据（包括已下载完成的数据）
                    allList = cacheFileDao
                            .queryAllData();
                    // Filtering happens on the worker thread; finished entries are dropped so only
                    // pending, running, paused or failed downloads are listed.
                    commodityResourceEntityList = new ArrayList<CommodityResourceEntity>();
                	 
                    // 只保留未下载完成的资源
                    for(CommodityResourceEntity entity: allList){
                		if(entity.getStatus() != FileDownLoadTask.FILE_FINISH){
                			commodityResourceEntityList.add(entity);
                		}
                	}
                    // 将进度条去掉，表示数据加载完成，可以对列表进行操作
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Everything below touches views, so it runs on the UI thread after
                            // the query.
                            LoadingProgressDialog.cancelLoadingDialog();
                            setDiskSpace(mTvSpaceTip);
                            // 数据进来后，将可以操作的listview适配器加载上
                            mAdapter = new CachingAdapter();
                            mListView.setAdapter(mAdapter);
                            setButtonState();
                            // The receiver is registered only once, even if initData runs again.
                            if (downloadFileReceiver == null) {
                                downloadFileReceiver = new DownloadFileReceiver();
                                mActivity.registerReceiver(downloadFileReceiver,
                                        new IntentFilter("com.filedownload.action"));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    // On failure only the dialog is dismissed; no adapter is installed and no
                    // receiver is registered.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                    });
                }
            }
        });
        // Installed right away, before the data arrives; until then the list is empty and has no
        // rows to click.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 先获取点击的项
                CommodityResourceEntity entity = commodityResourceEntityList.get(position);
                // A failed download is restarted, a running one is stopped, and any other status
                // is queued and started.
                if (entity.getStatus() == FileDownLoadTask.FILE_ERROR) {
                    manager.restart(entity.getResourceUrl());
                } else if(entity.getStatus() == FileDownLoadTask.FILE_DOWNLOADING){
                	// 暂停
                	manager.stop(entity.getResourceUrl());
                	// The status is changed locally so setButtonState sees the pause at once,
                	// before any broadcast reloads the list.
                	entity.setStatus(FileDownLoadTask.FILE_PAUSE);
                }else{
                    // The task is added before start so the manager knows the entry when it is
                    // asked to start its URL.
                    manager.addTask(entity);
                    manager.start(entity.getResourceUrl());
                }
                // 调整按钮状态
                setButtonState();
            }
        });
    }

    /**
     * 删除表头点击事件。删除(数量)标志的点击事件
     *
     * @param topButton
     *            true表示标题中点击事件（点击删除出现确认删除按钮），false表示列表中点击事件（点击确认删除出现删除按钮）
     */
    public void clickDeleteButton(boolean topButton) {
        // Does nothing while the list is empty.
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())){
            return;
        }
        // 标题中点击事件（表示锁定的状态）
        if (!topButton) {
            // Forcing select mode on makes the toggle in switchSelectMode always end with select
            // mode off, so the in-list button only exits; the title button just toggles.
            mSelectMode = true;
        }
        // 列表中点击事件（表示可以删除的状态）
        switchSelectMode();
    }

    /**
     * 控制文件缓存标题栏右侧按钮的显示
     */
    public void setHeaderRightButtonVisibility() {

        // INVISIBLE keeps the header button's space while hiding it when there is nothing to
        // manage.
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        } else {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles delete-select mode, swapping the bottom bars and header icons, clearing the delete
     * count and every checked flag, then refreshing the list.
     */
    public void switchSelectMode() {
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            return;
        }
        // 复选框消失无法点击事件及布局控制
        mBtnDelete.setText(getResources().getString(R.string.delete));
        mBtnSelectAll.setText(R.string.all_selected);
        mSelectCount = 0;
        // 设置删除按钮显示的状态
        if (mSelectMode) {
            ivDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.VISIBLE);
            mLayoutDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            mLayoutNoDelete.setVisibility(View.GONE);
            mLayoutDelete.setVisibility(View.VISIBLE);
        }
        // 切换选择模式
        mSelectMode = !mSelectMode;
        // 重置所有项的复选框状态
        int count = commodityResourceEntityList.size();
        // Every switch clears all checks, so a fresh mode starts with nothing selected, matching
        // mSelectCount reset to 0 above.
        for (int index = 0; index < count; index++) {
            // 获取内部数据
            CommodityResourceEntity entity = commodityResourceEntityList.get(index);
            entity.setChecked(false);
        }
        notifyDataSetChange();
    }

    /**
     * 全部选中和全部取消选中
     */
    private void switchSelectState() {
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            return;
        }
        // Flips the select-all state between 0 and 1 and relabels the button; the loop then
        // applies the new state to every entry.
        if (mSelectState == 0) {
            mSelectState = 1;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if (mSelectState == 1) {
            mSelectState = 0;
            mBtnSelectAll.setText(R.string.all_selected);
        }
        // 获取列表条数
        int groupCount = commodityResourceEntityList.size();
        // 循环每个内部的每一项的状态
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            // 获取内部数据
            CommodityResourceEntity entity = commodityResourceEntityList.get(groupIndex);

            // With state 1 every entry is checked, otherwise every entry is unchecked.
            if (mSelectState == 1) {
                // 全部选中
                entity.setChecked(true);
            } else {
                entity.setChecked(false);
            }
        }
        // 记录选中项的个数以及进行相关的标题更改
        doSelected();
        // 刷新列表
        notifyDataSetChange();
    }

    /**
     * 点击删除按钮后确认进行删除操作
     */
    private void delete() {
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            return;
        }
        final List<String> name = new ArrayList<String>();
        try {
            int count = commodityResourceEntityList.size();
            // 开始内部循环
            for (int index = 0; index < count;) {
                if (commodityResourceEntityList.get(index).isChecked()) {
                    // 记录已选择项并从列表中移除
                	name.add(commodityResourceEntityList.get(index).getResourceUrl());
                	commodityResourceEntityList.remove(index);
                } else {
                    // 未选中
                    index++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With nothing checked the user only sees a toast and no database work is done.
        if(name.size()>0){
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
         Thread.currentThread().interrupt();
         // Rows are already gone from the in-memory list; the worker deletes their database
         // records by resource URL, then refreshes the UI.
         appContext.executeThread(new Runnable() {
            @Override
            public void run() {
		        for (int index = 0; index < name.size();index++) {
		        	cacheFileDao.delete(name.get(index));
		        }
                
                    mActivity.runOnUiThread(new Runnable() {
                    		@Override
                    		public void run() {
                    			// 等待主线程的中断标记
                    			while (!Thread.currentThread().isInterrupted()) {
                    			}
                    			LoadingProgressDialog.cancelLoadingDialog();
                    			// Leaves select mode with state 1; setButtonState then finds no
                    			// checked entry and resets the state to 0 with the "select all"
                    			// label.
                    			mSelectMode = false;
                    			mSelectState = 1;
                    			// 更新底部按钮状态
                    			setButtonState();
                    			// 将删除后的数据重新刷新
                    			notifyDataSetChange();
                    		}
                    	});
            }
        });
        }else{
        	Toast.makeText(WepassApplication.getInstance(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 全部开始或者全部暂停
     */
    private void startAll() {
        // Starts or pauses every entry, in the direction that setButtonState gives mStartAll.
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            return;
        }

        // Called first so mStartAll reflects the current statuses; for one paused and two
        // downloading entries it is true, so only the paused one is started.
        setButtonState();
        int childrenCount = commodityResourceEntityList.size();
        final List<String> paths = new ArrayList<String>();
        // 开始循环所有数据
        for (int index = 0; index < childrenCount; index++) {

            CommodityResourceEntity entity = commodityResourceEntityList.get(index);
            if (mStartAll) {
                // 开始全部

                if ( entity.getStatus() == FileDownLoadTask.FILE_ERROR ||entity.getStatus() == FileDownLoadTask.FILE_PAUSE  ) {
                	manager.addTask(entity);
                	// The status is set locally so the rows and button text update before the next
                	// broadcast.
                	entity.setStatus(FileDownLoadTask.FILE_DOWNLOADING);
                    manager.start(entity.getResourceUrl());
                }
            } else {
                // 暂停全部
                if(entity.getStatus() == FileDownLoadTask.FILE_DOWNLOADING){
                	// 暂停
                	manager.stop(entity.getResourceUrl());
                	entity.setStatus(FileDownLoadTask.FILE_PAUSE);
                }
            }
            paths.add(entity.getResourceUrl());
        }
        // UI refresh is posted to the UI thread, where it redraws the rows and recomputes the
        // buttons.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingProgressDialog.cancelLoadingDialog();
                // 更新底部和头部按钮状态
                setButtonState();
                // 刷新列表
                notifyDataSetChange();
            }
        });
    }

    /**
     * Dispatches by view id; the header branch is reached only if a listener is set on that view.
     */
    @Override
    public void onClick(View v) {
        // 获取对应的点击按钮列表信息
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            switchSelectMode();
        } else if (v.getId() == mBtnSelectAll.getId()) {
            // 全部选中或者全部取消
            switchSelectState();
        } else if (v.getId() == mBtnDelete.getId()) {
            // 有选中项时弹出确认删除提示框
            if (mSelectCount > 0) {
                showAlertDialog();
            }
        } else if (v.getId() == mBtnStartAll.getId()) {
            startAll();
        }
    }

    private void showAlertDialog() {
        // The dialog is built once and reused; its confirm button dismisses it and runs delete.
        if (mAlertDialog == null) {
            mAlertDialog = new CommonDialog(mActivity);
            mAlertDialog.setTitleTextViewAttr(mActivity);
            mAlertDialog.setTitleTextViewInVisible();
            mAlertDialog.setContentTextView(R.string.cached_confirm_delete);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
            mAlertDialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    delete();
                }
            });
        }
        mAlertDialog.show();
    }

    /**
     * 清理列表中已经下载完成的条目
     */
    private void cleanUpGroup() {
    	// Walks backwards so each removal does not shift the entries still to be visited.
    	int size = commodityResourceEntityList.size();
    	for(int i = size - 1;i >= 0;i--){
    		if(commodityResourceEntityList.get(i).getStatus() == FileDownLoadTask.FILE_FINISH){
    			 commodityResourceEntityList.remove(i);
    		}
    	}
        notifyDataSetChange();
    }

    /**
     * 清理当前分类栏目下已完成的数据记录
     */
    private void cleanSingleClass() {

        // If any row has the recorded name, all finished rows are removed, not just that one.
        for (int i = 0; i < commodityResourceEntityList.size(); i++) {
            CommodityResourceEntity gEntity = commodityResourceEntityList.get(i);
            if (fileName.equals(gEntity.getResourceName())) {
                cleanUpGroup();
                break;
            }

        }
        // When no unfinished rows remain, the host activity is closed.
        if (commodityResourceEntityList.size() == 0) {
            // 如果列表已清空，直接finish
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, since statuses may have changed while paused.
        notifyDataSetChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag set before unregistering so later refresh calls do nothing; the exception is
        // swallowed so destroying before the receiver was registered does not fail.
        isDestory = true;
        try {
            mActivity.unregisterReceiver(downloadFileReceiver);
        } catch (Exception ex) {

        }
    }

    /**
     * 设置各个按钮状态
     */
    private void setButtonState() {
        // Empty list: both bottom bars are hidden and the no-data layout is shown with its own
        // disk space line in place of the cache layout.
        if ((commodityResourceEntityList == null || commodityResourceEntityList.isEmpty())) {
            if(mLayoutHeaderRightButton.getVisibility() != View.VISIBLE){
            	mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
            }
            mLayoutDelete.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.GONE);
            LinearLayout mLayoutNoData = (LinearLayout) mRootView.findViewById(R.id.layout_no_data);
            mLayoutNoData.setVisibility(View.VISIBLE);
            TextView tvDiskSpace = (TextView) mLayoutNoData.findViewById(R.id.tv_disk_space);
            setDiskSpace(tvDiskSpace);
            LinearLayout mLayoutCache = (LinearLayout) mRootView.findViewById(R.id.layout_cache);
            mLayoutCache.setVisibility(View.GONE);
            return;
        }
        // A visible header button stays visible; a GONE one becomes INVISIBLE.
        if(mLayoutHeaderRightButton.getVisibility() != View.VISIBLE){
            mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
        } else {
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
        }
        mLayoutDelete.setVisibility(View.GONE);
        // The bars and header icons follow mSelectMode: the delete bar and cancel text in select
        // mode, the normal bar and delete icon otherwise.
        if (mSelectMode) {
            mLayoutDelete.setVisibility(View.VISIBLE);
            mLayoutNoDelete.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            mLayoutDelete.setVisibility(View.GONE);
            mLayoutNoDelete.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
        }
        boolean isIdle = false;
        boolean isChecked = false;
        // 检查是否有可开始的任务以及是否有选中项
        int groupCount = commodityResourceEntityList.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {

            CommodityResourceEntity entity = commodityResourceEntityList.get(groupIndex);

            // Status 0, error or pause counts as startable, so one such entry makes the button
            // read "start all".
            if (entity.getStatus() == 0
                    || entity.getStatus() == FileDownLoadTask.FILE_ERROR
                    || entity.getStatus() == FileDownLoadTask.FILE_PAUSE) {
                isIdle = true;
            }
            if (entity.isChecked()) {
                isChecked = true;
            }

        }
        // 设置：开始全部or全部暂停按钮
        if (isIdle) {
            mBtnStartAll.setText(R.string.cached_start_all);
        } else {
            mBtnStartAll.setText(R.string.cached_pause_all);
        }
        // Stored for startAll, which starts entries when true and pauses running ones when false.
        mStartAll = isIdle;
        // If nothing is checked while the state says all are selected, the state and label go back
        // to "select all".
        if (!isChecked && mSelectState == 1) {
            // 设置全选or全部取消
            mBtnSelectAll.setText(R.string.all_selected);
            mSelectState = 0;
        }
    }

    /**
     * Counts checked rows into mSelectCount, keeps mSelectState in step with it and shows the
     * count on the delete button.
     */
    private void doSelected() {
        mSelectCount = 0;
        int allCount = 0;
        // 循环每个内部的每一项的状态
        int groupCount = commodityResourceEntityList.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {

            // 获取当前项
            CommodityResourceEntity entity = commodityResourceEntityList.get(groupIndex);

            // 判断该选项是否为选中状态
            if (entity.isChecked()) {
                mSelectCount++;
            }
            allCount++;
        }
        // 如果所有列表的数量等于选中的数量
        if ((allCount == mSelectCount) && mSelectState == 0) {
            // 如果选中该项， 但是选择状态为全部取消， 则更改为全部选中
            mSelectState = 1;
            mBtnSelectAll.setText(R.string.all_deselectd);
        } else if ((allCount > mSelectCount) && mSelectState == 1) {
            // 如果没有选中该项， 但是选择状态为全部选中， 则更改为全部取消
            mSelectState = 0;
            mBtnSelectAll.setText(R.string.all_selected);
        }
        if (mSelectCount > 0) {
            // With two rows checked the button reads "删除(2)".
            mBtnDelete.setText(getResources().getString(R.string.delete) + "(" + mSelectCount + ")");
        } else {
            mBtnDelete.setText(getResources().getString(R.string.delete));
        }
    }

    /**
     * 通知适配器刷新数据
     */
    private void notifyDataSetChange() {
        // Skipped before the adapter exists and after the fragment is destroyed.
        if (mAdapter != null && !isDestory) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer list field directly on every call, so a replaced list is picked up at the
     * next refresh.
     */
    private class CachingAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        
        public CachingAdapter() {
        }
        @Override
        public int getCount() {
            int count = commodityResourceEntityList.size();
            return count;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and hasStableIds is false, because the list is replaced on
            // each reload.
            return position;
        }

        @Override
        public CommodityResourceEntity getItem(int position) {
            return commodityResourceEntityList.get(position);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommodityResourceEntity childrenEntity = commodityResourceEntityList.get(position);
            View view = convertView;
            ChildViewHolder vh;
            // Reuses the row's holder when the recycled view carries one, otherwise inflates a new
            // row and looks up its views.
            if (view != null && ((ChildViewHolder) view.getTag()) != null) {
                vh = (ChildViewHolder) view.getTag();
            } else {
                view = View.inflate(mActivity, R.layout.caching_child_list_item_layout, null);
                vh = new ChildViewHolder();
                vh.chkSelect = (CheckBox) view.findViewById(R.id.chk_select);
                vh.tvTitle = (TextView) view.findViewById(R.id.tv_cache_name);
                vh.tvButton = (TextView) view.findViewById(R.id.tv_button);
                vh.pbCaching = (ProgressBar) view.findViewById(R.id.pb_caching);
                vh.tvState = (TextView) view.findViewById(R.id.tv_cache_state);
                vh.tvProgressSize = (TextView) view.findViewById(R.id.tv_progress_size);
            }
            // The position links the checkbox back to its entry in onCheckedChanged.
            vh.checkPosition = position;
            vh.tvTitle.setText(childrenEntity.getResourceName());
            // 添加check对象引用
            vh.chkSelect.setTag(vh);
            // In select mode the checkbox shows the entry's checked flag; outside it the checkbox
            // is gone.
            if (mSelectMode) {
                vh.tvButton.setVisibility(View.INVISIBLE);
                vh.chkSelect.setVisibility(View.VISIBLE);
                if (childrenEntity.isChecked()) {
                    vh.chkSelect.setChecked(true);
                } else {
                    vh.chkSelect.setChecked(childrenEntity.isChecked());
                }

            } else {
                vh.chkSelect.setVisibility(View.GONE);
                vh.tvButton.setVisibility(View.VISIBLE);
            }
            // The adapter itself is the listener, attached after the checked state has been set.
            vh.chkSelect.setOnCheckedChangeListener(this);
            long finished = childrenEntity.getFinished();
            long length = childrenEntity.getLength();
            int resId = childrenEntity.getStatus();
            // 进度百分比计算
            int progress = length > 0 ? (int) (finished * 100 / length) : 0;
            // Finished rows show a full bar and length/length as the size text.
            if (resId == FileDownLoadTask.FILE_FINISH) {
                finished = length;
                progress = 100;
            }
            // 展示进度条
            vh.pbCaching.setMax(100);
            if (resId == FileDownLoadTask.FILE_FINISH) {
                vh.pbCaching.setProgress(100);
            } else {
                vh.pbCaching.setProgress(progress);
            }
            // 展示进度数字
            vh.tvProgressSize.setText(Html.fromHtml("<font color=\"#2692FF\">"
                    + Formatter.formatFileSize(mActivity, finished) + "</font>" + "/"
                    + Formatter.formatFileSize(mActivity, length)));

            // Status picks the row's action and state text: downloading offers pause, paused and
            // failed offer continue, and status 0 shows the waiting text.
            if (childrenEntity.getStatus() == FileDownLoadTask.FILE_DOWNLOADING) {
                vh.tvButton.setVisibility(View.VISIBLE);
                vh.tvButton.setText(R.string.pause);
                vh.tvState.setText(R.string.title_caching);
            } else if (childrenEntity.getStatus() == FileDownLoadTask.FILE_PAUSE) {
                vh.tvButton.setVisibility(View.VISIBLE);
                vh.tvButton.setText(R.string.goon);
                vh.tvState.setText(R.string.pause);
            } else if (childrenEntity.getStatus() == FileDownLoadTask.FILE_ERROR) {
                vh.tvButton.setVisibility(View.VISIBLE);
                vh.tvButton.setText(R.string.goon);
                vh.tvState.setText(R.string.cache_fail);
            } else if (childrenEntity.getStatus() == FileDownLoadTask.FILE_FINISH) {
                vh.tvButton.setVisibility(View.GONE);
                vh.tvState.setText(R.string.decompression_complete);
                // Drawing a finished row records its name and removes finished rows, closing the
                // activity if none remain.
                fileName = childrenEntity.getResourceName();
                // 清理已完成的条目，列表为空时直接finish
                cleanSingleClass();
            } else if (childrenEntity.getStatus() == 0) {
                vh.tvButton.setVisibility(View.VISIBLE);
                vh.tvButton.setText(R.string.goon);
                vh.tvState.setText(R.string.cache_wait);
            }
            
            // Every row gets the default background, including recycled rows.
            view.setBackgroundColor(getResources().getColor(R.color.activity_default_background_color));
            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new check state into the entry at the row's position, recounts
            // selections, updates the bars and redraws.
            ChildViewHolder vh = (ChildViewHolder) buttonView.getTag();
           
           // 更新该项数据的选择状态
           commodityResourceEntityList.get(vh.checkPosition).setChecked(isChecked);
           if (commodityResourceEntityList.get(vh.checkPosition).isChecked()
                   && !isChecked) {
               commodityResourceEntityList.get(vh.checkPosition).setChecked(false);
                
            }
            
            // 记录选中项的个数以及进行相关的标题更改
            doSelected();
            // 更新工具栏显示状态
            setButtonState();
            // 刷新列表
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row cache of child views plus the list position used by the checkbox listener.
     */
    static class ChildViewHolder {
        CheckBox          chkSelect;
        TextView          tvTitle;// 名称
        TextView          tvButton; // 暂停、继续按钮
        int               parentPosition;
        int               checkPosition;// 该条目的位置
        TextView          tvState;// 缓存状态
        ProgressBar       pbCaching;// 进度
        TextView          tvProgressSize;// 进度下面的数值展示
    }

    /**
     * Handles download broadcasts by reloading the whole list from the database on the UI thread.
     */
    class DownloadFileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each broadcast reloads every entry, whatever its extras, and drops finished ones, so
            // a row disappears once its finished status is stored.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    intent.getLongExtra("max", 0);
                    progress = intent.getLongExtra("progress", 0);
                    // 获取所有数据（包括已下载完成的数据）
                    allList = cacheFileDao
                            .queryAllData();
                    // The adapter's backing list is replaced; rows and stored positions refer to
                    // the new list after the refresh below.
                    commodityResourceEntityList = new ArrayList<CommodityResourceEntity>();
                	 
                    // 只保留未下载完成的资源
                    for(CommodityResourceEntity entity: allList){
                		if(entity.getStatus() != FileDownLoadTask.FILE_FINISH){
                			commodityResourceEntityList.add(entity);
                		}
                	}
                    notifyDataSetChange();
                }
            });

        }
    }

}
