/*
 * Shows locally cached resources as a list of finished downloads, with a summary row above it for
 * the downloads still in progress. refreshView loads every record from CacheFileDao, copies the
 * finished ones into commodityResourceEntityList for CachedAdapter, and counts the rest into
 * mCachingNum while showing the first unfinished record's progress. Selection mode is switched by
 * the host activity through clickDeleteButton, or by a long press on a row; doSelected recounts
 * the selection after each change, and delete removes the chosen records through the DAO before
 * refreshing. A broadcast receiver registered in onResume refreshes the screen when download
 * progress arrives.
 */
package net.ralrivel.wepass.function.cache.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.CommonDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.dictionary.FileTypeEnum;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.cache.activity.CachingActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;
import net.ralrivel.wepass.manager.FileDownLoaderManger;
import net.ralrivel.wepass.utils.OpenFilesUtil;

/**
 * 文件
 */
public class CacheFileFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	private ListView mListView;  //文件列表
	private LayoutInflater mInflater;
	/**
	 * Number of unfinished records. refreshView only adds to it, so every caller sets it to 0
	 * first.
	 */
	private int mCachingNum = 0; //正在缓存的数量
	private TextView mTvCachingNum; //正在缓存的数量
	private TextView mTvCacheName; //正在缓存的文件名称
	private LinearLayout mLayoutBtn; //删除时显示的布局
	private ProgressBar pbCaching;  //进度条
	private TextView mTvCacheState; //缓存状态
	private ColorStateList mCacheStateTextColors; //缓存状态默认颜色
	private TextView mTvProgressSize;  //进度数据
	private CheckBox mChkCachingSelect; //选择框
	private Button mBtnSelectAll;  //全选
	private TextView mTvCancel;    //取消
	private Button mBtnDelete;  //删除
	private ImageView mIvDelete;  //删除图标
	/**
	 * Public because the host activity reads it. It decides whether rows show checkboxes and
	 * whether taps select or open.
	 */
	public boolean mIsSelectionMode;  //文件是否可选
	private LinearLayout mLayoutCaching; //正在缓存的布局
	private CachedAdapter mAdapter; //适配器
	private RelativeLayout mLayoutProgress; //进度条布局
	private LinearLayout mLayoutNoData; //无数据显示布局
	private CacheFileDao cacheFileDao;
	private TextView mTvDiskSpac; //磁盘空间大小
	private FrameLayout mLayoutHeaderRightButton; //右侧按钮
	/**
	 * 1 means everything is selected and the button offers "deselect all"; 0 means it offers
	 * "select all".
	 */
	private int mSelectState; //全选/取消全选状态
	/**
	 * Selected files, where a checked caching row counts as mCachingNum files.
	 */
	private int mSelectCount; //选择文件的个数
	private DownloadFileReceiver downloadFileReceiver;



	/**
	 * Every record from the DAO. It must be loaded by refreshView before clickDeleteButton or
	 * updateSelectState run, since both read it without a null check.
	 */
	private List<CommodityResourceEntity> allList;
	/**
	 * The finished records only. They are the same objects as in allList, so setting a checked
	 * flag through either list affects both.
	 */
	private List<CommodityResourceEntity> commodityResourceEntityList = new ArrayList<CommodityResourceEntity>();

	/**
	 * Last progress value read from a download broadcast; the view is rebuilt from the DAO rather
	 * than from this value.
	 */
	private long progress;
	private CommonDialog mAlertDialog;  //提示对话框
	/**
	 * First unfinished record found by the last refreshView that had one.
	 */
	private CommodityResourceEntity mCachingEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header views belong to the host activity, so the cast means this fragment only works
		// inside CacheMainActivity.
		mLayoutHeaderRightButton = ((CacheMainActivity) mActivity).getActivityRightButton();
		mIvDelete = ((CacheMainActivity) mActivity).getmIvDelete();
		mTvCancel = ((CacheMainActivity) mActivity).getmTvCancel();
		if (container == null) {
			return null;
		}
		// The inflated view is kept and returned again, so the widgets and listeners are set up
		// only once per instance.
		if (mRootView != null) {
			return mRootView;
		}
		mInflater = inflater;
		mRootView = mInflater.inflate(R.layout.fragment_cache_materials, container, false);
		cacheFileDao = new CacheFileDao();
		initView();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData must come after onCreateView, because it attaches the adapter to mListView.
		initData();
		// Reset before refreshView, which increments the count once per unfinished record.
		mCachingNum = 0;
		refreshView();
	}

	private void initData() {
		if (mAdapter == null) {
			mAdapter = new CachedAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (downloadFileReceiver == null) {
			downloadFileReceiver = new DownloadFileReceiver();
			// Registered once per instance and released in onDestroy. Broadcasts with this action
			// are handled by DownloadFileReceiver.
			mActivity.registerReceiver(downloadFileReceiver, new IntentFilter("com.filedownload.action"));
		}
	}

	private void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.gv_group);
		mLayoutNoData = (LinearLayout) mRootView.findViewById(R.id.layout_no_data);
		mBtnSelectAll = (Button) mRootView.findViewById(R.id.btn_select_all); //全选
		mBtnSelectAll.setOnClickListener(this);
		mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete); //删除
		mBtnDelete.setOnClickListener(this);
		mLayoutProgress = (RelativeLayout) mRootView.findViewById(R.id.layout_progress);
		mTvCachingNum = (TextView) mRootView.findViewById(R.id.tv_caching_num); //正在缓存的数量
		mTvCacheName = (TextView) mRootView.findViewById(R.id.tv_cache_name); //正在缓存的文件名称
		pbCaching = (ProgressBar) mRootView.findViewById(R.id.pb_caching);
		mTvCacheState = (TextView) mRootView.findViewById(R.id.tv_cache_state); //缓存状态
		// Keeps the default colours so refreshView can restore them after the failure state has
		// painted the text red.
		mCacheStateTextColors = mTvCacheState.getTextColors();
		mTvProgressSize = (TextView) mRootView.findViewById(R.id.tv_progress_size);
		mChkCachingSelect = (CheckBox) mRootView.findViewById(R.id.chk_caching_select); //正在缓存的文件
		mChkCachingSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The caching row's checkbox counts as one entry for all unfinished downloads, so
				// toggling it changes the selected count by mCachingNum.
				doSelected();
			}
		});
		mLayoutCaching = (LinearLayout) mRootView.findViewById(R.id.layout_caching);
		mLayoutCaching.setOnClickListener(this);
		mLayoutBtn = (LinearLayout) mRootView.findViewById(R.id.layout_bottom_buttons);
		mTvDiskSpac = (TextView) mLayoutNoData.findViewById(R.id.tv_disk_space);
		setDiskSpace();
	}

	/**
	 * 设置sd卡剩余空间数据
	 */
	private void setDiskSpace() {
		// Index 0 holds the total size and index 1 the available size, in the unit shown as "MB".
		// Larger values are converted to "G".
		double[] sdCardSize = AndroidUtils.getSDCardSize();
		String total = null, available = null;

		//SD卡总空间
		if (sdCardSize[0] > 1024) {
			// For example, 3072 becomes "3.00G" and 512.5 becomes "512.50MB".
			total = String.format("%.2f", sdCardSize[0] / 1024) + "G";
		} else {
			total = String.format("%.2f", sdCardSize[0]) + "MB";
		}
		//SD可用空间
		if (sdCardSize[1] > 1024) {
			available = String.format("%.2f", sdCardSize[1] / 1024) + "G";
		} else {
			available = String.format("%.2f", sdCardSize[1]) + "MB";
		}
		String SpaceTotal = total.toString();
		String SpaceAvailable = available.toString();
		// The available space is shown in blue, followed by the total.
		mTvDiskSpac.setText(Html.fromHtml("可用" + "<font color=\"#2692FF\">" + SpaceAvailable + " </font>" + " / " + "总空间" + SpaceTotal));
	}

	private void refreshView() {
		allList = cacheFileDao.queryAllData();
		/*获取已下载完成的文件*/
		commodityResourceEntityList = new ArrayList<>();
		for (CommodityResourceEntity entity : allList) {
			if (entity.getStatus() == FileDownLoadTask.FILE_FINISH) {
				commodityResourceEntityList.add(entity);
			}
		}
		mAdapter.notifyDataSetChanged();
		/*获取正在下载的数据*/
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getStatus() != FileDownLoadTask.FILE_FINISH) {
				mCachingNum++;
			}
		}
		/*获取第一条正在下载的数据*/
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getStatus() != FileDownLoadTask.FILE_FINISH) {
				mCachingEntity = allList.get(i);
				break;
			}
		}

		// The count is capped for display, so 150 is shown as "99+".
		mTvCachingNum.setText(mCachingNum > 99 ? String.valueOf(99) + "+" : String.valueOf(mCachingNum));
		if (mCachingEntity != null && mCachingNum > 0) {
			mLayoutCaching.setVisibility(View.VISIBLE);
			if (!mIsSelectionMode) {
				long finish = mCachingEntity.getFinished();
				long length = mCachingEntity.getLength();
				int cachingProgress = mCachingEntity.getStatus();
				int cur = 0;
				// The length check avoids dividing by zero. For example, 512 of 2048 bytes gives
				// 25.
				if (length > 0) {
					cur = (int) (finish * 100 / length);
				}
				// A finished record is shown as complete, whatever its byte counts say.
				if (cachingProgress == FileDownLoadTask.FILE_FINISH) {
					finish = length;
					cur = 100;
				}
				mLayoutProgress.setVisibility(View.VISIBLE);
				mTvCacheName.setText(mCachingEntity.getResourceName());
				if (mCachingEntity != null) {
					pbCaching.setMax(100);
					if (cachingProgress == FileDownLoadTask.FILE_FINISH) {
						pbCaching.setProgress(100);
					} else {
						pbCaching.setProgress(cur);
					}
					mTvCacheState.setTextColor(mCacheStateTextColors);
					if (mCachingEntity.getStatus() == FileDownLoadTask.FILE_DOWNLOADING) {
						mTvCacheState.setText(R.string.title_caching);
					} else if (mCachingEntity.getStatus() == FileDownLoadTask.FILE_FINISH) {
						mTvCacheState.setText(R.string.fragment_study_commit);
					} else if (mCachingEntity.getStatus() == FileDownLoadTask.FILE_PAUSE) {
						mTvCacheState.setText(R.string.pause);
					} else if (mCachingEntity.getStatus() == FileDownLoadTask.FILE_ERROR) {
						mTvCacheState.setText(R.string.cache_fail);
						mTvCacheState.setTextColor(getResources().getColor(R.color.red37));
					} else {
						mTvCacheState.setText(R.string.cache_wait);
					}
					// Shows the downloaded bytes in blue over the total length, each formatted for
					// reading, e.g. "1.00 MB/4.00 MB".
					mTvProgressSize.setText(Html.fromHtml("<font color=\"#2692FF\">"  + Formatter.formatFileSize(mActivity, finish) + "</font>" +  "/" + Formatter.formatFileSize(mActivity, length)));
				}
			}
		} else {
			if (mLayoutHeaderRightButton.getVisibility() != View.VISIBLE) {
				mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
			}

			//隐藏正在缓存的布局和列表
			mLayoutCaching.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		// This block sets the final visibility of the list, overriding what the caching branch
		// above set.
		if (commodityResourceEntityList == null || commodityResourceEntityList.isEmpty()) {
			if (mCachingNum > 0) {
				/*有正在缓存的，已缓存的为空*/
				mListView.setVisibility(View.GONE);
				mLayoutNoData.setVisibility(View.GONE);
			} else {
				/*无缓存的*/
				mListView.setVisibility(View.GONE);
				mLayoutNoData.setVisibility(View.VISIBLE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mLayoutNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onResume has run, since that is where the receiver is registered.
		mActivity.unregisterReceiver(downloadFileReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mLayoutCaching.getId()) {
			if (mIsSelectionMode) {
				// In selection mode, tapping the caching row only flips its checkbox. The checkbox
				// listener then recounts the selection.
				mChkCachingSelect.setChecked(mChkCachingSelect.isChecked() ? false : true);
			} else {
				if (mCachingNum > 0) {
					Intent intent = new Intent(mActivity, CachingActivity.class);
					// The "index" extra tells CachingActivity which page or mode to open.
					intent.putExtra("index", 2);
					startActivity(intent);
				}
			}
		} else if (v.getId() == mBtnSelectAll.getId()) {
			updateSelectState();
			synchronized (mActivity) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (v.getId() == mLayoutHeaderRightButton.getId()) {

		} else if (v.getId() == mBtnDelete.getId()) {
			// The confirmation dialog opens only when at least one file is selected.
			if (mSelectCount > 0) {
				showAlertDialog();
			}
		}
	}

	/**
	 * 删除模式切换
	 *
	 * @param isChange 是否允许切换模式
	 */
	public void clickDeleteButton(boolean isChange) {
		// The caching count comes from mCachingNum: the text view may hold "99+", which no
		// longer parses as a number.
		int caching = mCachingNum;
		// Runs only when there is something to select. A false isChange always leaves selection
		// mode instead of toggling it.
		if (caching > 0 || allList.size() > 0) {
			if (isChange) {
				mIsSelectionMode = !mIsSelectionMode;
			} else {
				mIsSelectionMode = false;
			}
			updateSelectMode();
			if (mAdapter != null) {
				synchronized (mActivity) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 设置右侧按钮显示状态
	 */
	public void setHeaderRightButtonVisibility() {
		// The header button is shown only when the DAO returned at least one record, finished or
		// not.
		if (allList == null || allList.isEmpty()) {
			mLayoutHeaderRightButton.setVisibility(View.INVISIBLE);
		} else {
			mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
		}
	}

	private void updateSelectMode() {
		// The selection count is cleared on every mode change, in both directions.
		mSelectCount = 0;
		if (!mIsSelectionMode) {
			mLayoutBtn.setVisibility(View.GONE);
			mIvDelete.setVisibility(View.VISIBLE);
			mTvCancel.setVisibility(View.GONE);
			mChkCachingSelect.setVisibility(View.GONE);
			if (mCachingNum > 0) {
				mLayoutCaching.setVisibility(View.VISIBLE);
			} else {
				mLayoutProgress.setVisibility(View.GONE);
			}
			mChkCachingSelect.setChecked(false);
			// Leaving selection mode clears every finished row's check, so the next time it opens,
			// nothing is preselected.
			for (int i = 0, j = commodityResourceEntityList.size(); i < j; i++) {
				commodityResourceEntityList.get(i).setChecked(false);
			}
			mBtnDelete.setText(getResources().getString(R.string.delete));
		} else {
			mLayoutBtn.setVisibility(View.VISIBLE);
			mIvDelete.setVisibility(View.GONE);
			mTvCancel.setVisibility(View.VISIBLE);
			if (mCachingNum > 0) {
				mChkCachingSelect.setVisibility(View.VISIBLE);
			} else {
				mChkCachingSelect.setVisibility(View.GONE);
			}
			// The progress area is hidden while selecting, leaving only the checkbox and the file
			// name.
			mLayoutProgress.setVisibility(View.GONE);
		}
	}

	private void updateSelectState() {
		if (mSelectState == 1) {
			mSelectState = 0;
			// Calling setChecked fires the caching checkbox listener, which runs doSelected before
			// the entity flags below change. The doSelected call at the end recounts once the
			// flags are set.
			mChkCachingSelect.setChecked(false);
			mBtnSelectAll.setText(R.string.all_selected);
			// Flags are set through allList, which includes the unfinished records and the
			// finished ones shared with the adapter list.
			for (int i = 0; i < allList.size(); i++) {
				allList.get(i).setChecked(false);
			}
		} else if (mSelectState == 0) {
			mSelectState = 1;
			mChkCachingSelect.setChecked(true);
			mBtnSelectAll.setText(R.string.all_deselectd);
			for (int i = 0; i < allList.size(); i++) {
				allList.get(i).setChecked(true);
			}
		}
		doSelected();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选中文件
	 */
	private void doSelected() {
		mSelectCount = 0;
		if (mChkCachingSelect.isChecked()) {
			// For example, 3 downloads in progress plus 2 of 5 finished files checked gives 5,
			// which is less than 5 + 3 = 8. The state stays at "not all selected".
			mSelectCount += mCachingNum;
		}
		/*选择文件的数目*/
		for (int i = 0; i < commodityResourceEntityList.size(); i++) {
			if (commodityResourceEntityList.get(i).isChecked()) {
				mSelectCount++;
			}
		}
		int adapterCount = mAdapter.getCount();
		if (mSelectCount > 0) {
			mBtnDelete.setText(getResources().getString(R.string.delete) + "（" + mSelectCount + "）");
			// The button label switches to "deselect all" when the count reaches every finished
			// file plus every caching entry.
			if (mSelectState == 0 && mSelectCount == adapterCount + mCachingNum) {
				mSelectState = 1;
				mBtnSelectAll.setText(R.string.all_deselectd);
			} else if (mSelectState == 1 && mSelectCount < adapterCount + mCachingNum) {
				mSelectState = 0;
				mBtnSelectAll.setText(R.string.all_selected);
			}
		} else {
			mBtnDelete.setText(getResources().getString(R.string.delete));
			// With nothing selected, the state returns to 0, whatever it was before.
			mSelectState = 0;
			mBtnSelectAll.setText(R.string.all_selected);
		}
	}

	/**
	 * 展示对话框
	 */
	private void showAlertDialog() {
		// The dialog and its button listeners are built once and reused. Confirming calls delete.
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
		} else {
			mAlertDialog.show();
		}
	}

	/**
	 * 删除文件
	 */
	private void delete() {
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
		// A checked caching row deletes every unfinished record by its resource URL, not just the
		// one shown.
		if (mChkCachingSelect.isChecked()) {
			for (int i = 0; i < allList.size(); i++) {
				if (allList.get(i).getStatus() != FileDownLoadTask.FILE_FINISH) {
					cacheFileDao.delete(allList.get(i).getResourceUrl());
				}
			}
			mCachingNum = 0;
		}
		if (mSelectCount > 0) {
			try {
				// The index advances only when nothing is removed, since a removal shifts the next
				// item into slot i. For example, [A*, B*, C] removes A and then B at index 0, then
				// steps past C.
				for (int i = 0; i < commodityResourceEntityList.size(); ) {
					if (commodityResourceEntityList.get(i).isChecked()) {
						cacheFileDao.delete(commodityResourceEntityList.get(i).getResourceUrl());
						commodityResourceEntityList.remove(i);
					} else {
						i++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// After deleting, the screen leaves selection mode, reloads from the DAO and updates
			// the header button to match what remains.
			LoadingProgressDialog.cancelLoadingDialog();
			mIsSelectionMode = false;
			updateSelectMode();
			mAdapter.notifyDataSetChanged();
			refreshView();
			setHeaderRightButtonVisibility();
		}
	}

	private void deleteList() {

	}

	/**
	 * Binds commodityResourceEntityList to list rows and handles taps and long presses on them.
	 * The row's ViewHolder stores its position, so the handlers can find the record.
	 */
	public class CachedAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {

		@Override
		public int getCount() {
			return commodityResourceEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return commodityResourceEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			CommodityResourceEntity entity = commodityResourceEntityList.get(position);
			// A recycled view without a ViewHolder tag is inflated again rather than cast to a
			// holder.
			if (convertView == null || (viewHolder = (ViewHolder) convertView.getTag()) == null) {
				convertView = View.inflate(mActivity, R.layout.my_materials_list_view_item, null);
				viewHolder = new ViewHolder();
				viewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_caching_select);
				viewHolder.docIv = (ImageView) convertView.findViewById(R.id.doc_iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.resouse_name);
				viewHolder.action = (TextView) convertView.findViewById(R.id.item_action);
				convertView.setTag(viewHolder);
			}
			// An unknown format, or a type with image id 0, falls back to the generic document
			// icon and shows the name with "." plus the raw format. Known types use their own icon
			// and extension.
			if (FileTypeEnum.parseFromLabel(entity.getResourceFormat()) != null) {
				int imgId = FileTypeEnum.parseFromLabel(entity.getResourceFormat()).getImgId();
				if (imgId == 0) {
					viewHolder.docIv.setBackgroundResource(R.drawable.doc);
					viewHolder.name.setText(entity.getResourceName() + "." + entity.getResourceFormat());
				} else {
					viewHolder.docIv.setBackgroundResource(imgId);
					viewHolder.name.setText(entity.getResourceName() + FileTypeEnum.parseFromLabel(entity.getResourceFormat()).getExt());
				}
			} else {
				viewHolder.docIv.setBackgroundResource(R.drawable.doc);
				viewHolder.name.setText(entity.getResourceName() + "." + entity.getResourceFormat());
			}
			if (mIsSelectionMode) {
				viewHolder.chkSelect.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chkSelect.setVisibility(View.GONE);
			}
			// The recycled row's old listener is removed and the check state set before the new
			// listener is attached, so binding never checks or unchecks the row's previous file.
			viewHolder.chkSelect.setOnCheckedChangeListener(null);
			viewHolder.chkSelect.setChecked(entity.isChecked());
			viewHolder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						// The position captured when the row was bound finds the record, so a
						// stale index after a deletion ends up in the catch block.
						commodityResourceEntityList.get(position).setChecked(isChecked);
						doSelected();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The position is refreshed on every bind, because the click handlers look up the
			// record through it.
			viewHolder.position = position;
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
			return convertView;
		}

		class ViewHolder {
			TextView action;
			int position;
			ImageView docIv;
			TextView name;
			CheckBox chkSelect;
		}

		@Override
		public boolean onLongClick(View v) {
			// A long press outside selection mode enters it, pre-checks the pressed row and counts it.
			if (!mIsSelectionMode) { //删除模式
				mIsSelectionMode = true;
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				commodityResourceEntityList.get(viewHolder.position).setChecked(true);
				updateSelectMode();
				notifyDataSetChanged();
				// Called after the flag is set, so the pressed row is included in the delete
				// button's count.
				doSelected();
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			if (mIsSelectionMode) { //删除模式
				CheckBox chkCachingSelect = (CheckBox) v.findViewById(R.id.chk_caching_select);
				// Flipping the row checkbox fires its listener, which updates the record and
				// recounts. The next line sets the same flag again.
				chkCachingSelect.setChecked(!chkCachingSelect.isChecked());
				commodityResourceEntityList.get(viewHolder.position).setChecked(chkCachingSelect.isChecked());
			} else {
				// Outside selection mode, a tap opens the cached file. The file is located at
				// FILE_PATH plus "/" plus the resource id, and its type comes from the format
				// label; an unknown label passes 0, which no type has.
				FileTypeEnum fileType = FileTypeEnum.parseFromLabel(commodityResourceEntityList.get(viewHolder.position).getResourceFormat());
				OpenFilesUtil.open(mActivity, FileDownLoaderManger.FILE_PATH + "/" + commodityResourceEntityList.get(viewHolder.position).getResourceId(),
						fileType == null ? 0 : fileType.getValue());
			}
		}
	}

	/**
	 * Reacts to download progress broadcasts on the UI thread by rebuilding the view from the DAO.
	 */
	class DownloadFileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final long max = intent.getLongExtra("max", 0);
					progress = intent.getLongExtra("progress", 0);
					Log.e("ACE", "max==" + max + ",  progress==" + progress);
					// A refresh happens only while downloads were counted as in progress. The
					// count is reset first because refreshView adds to it.
					if (mCachingNum != 0) {
						mCachingNum = 0;
						refreshView();
					}
				}
			});
		}
	}
}
