/*
 * Lists the rooms of one live course and lets the user queue chosen rooms for offline download.
 * onCreate reads liveId and backgroundUrl from the intent, initView binds the list and buttons,
 * and initData posts the request whose handler fills mListCacheData and installs CachedAdapter.
 * When getView binds a row it decides whether that room can be downloaded and stores the answer in
 * the LiveCache's allowDownload flag. doSelected and switchSelectState count and toggle only rows
 * with that flag set. The confirm button hands the checked rows to DataSet and opens
 * CacheMainActivity.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.pojo.LiveCacheList;
import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LiveCacheAdministrationActivity extends MainframeActivity {
    private String liveId;
    private ListView livecache_listview;
    private  Button btn_select_all;
    private Button livecache_confirmButton;
    /**
     * Rooms from the server response; null until a successful response arrives, and the adapter,
     * selection and confirm code all read it directly.
     */
    private List<LiveCache> mListCacheData;
    private CachedAdapter adapter;
    /**
     * SELECT_NORMAL and SELECT_ALL are the two values of mSelectState, which picks both the
     * select-all button label and whether the next press checks or clears rows.
     */
    public static final int SELECT_NORMAL = 0;
    public static final int SELECT_ALL = 1;
    /**
     * Starts at SELECT_NORMAL because an int field defaults to 0.
     */
    private int mSelectState;
    /**
     * Number of checked rows that are also downloadable, recomputed by doSelected; the confirm
     * button does nothing while it is 0.
     */
    private int mSelectCount;
    /**
     * backgroundUrl comes from the intent, while liveName, levelName and professionName come from
     * the response; all four are copied onto each room when it is queued.
     */
    private String backgroundUrl;
    private String liveName;
    private String levelName;
    private String professionName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.title_cache);
        // The header back button is routed to this activity's onClick, which finishes the screen.
        mLayoutHeaderLeftButton.setOnClickListener(this);
        liveId = getIntent().getStringExtra("liveId");
        backgroundUrl = getIntent().getStringExtra("backgroundUrl");
        // initView also starts the network load, so the list view exists before the response
        // handler uses it.
        initView();
    }
    private void initView() {
        setContentView(R.layout.activity_live_cache_administration);
        livecache_listview = (ListView) findViewById(R.id.livecache_listview);
        btn_select_all = (Button) findViewById(R.id.btn_select_all);
        btn_select_all.setOnClickListener(this);
        livecache_confirmButton = (Button) findViewById(R.id.livecache_confirm_button);
        livecache_confirmButton.setOnClickListener(this);
        initData();
    }
    private void initData() {
        // The dialog is cancelled first thing in the handler, whatever the result.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("liveId", liveId);
        WepassHttpUtil.sendAsyncPostRequest("education.live.findLivePackageUrl", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // When isSysErrorAndShowDialog returns true the handler does nothing more;
                // otherwise an arg2 of -1 shows the no-network layout.
                if (!isSysErrorAndShowDialog(msg.arg2)) {
                    if (msg.arg2 == -1) {
                        showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the no-network layout re-sends the same request with the
                                // same liveId.
                                initData();
                            }
                        });
                    } else {
                        // Only code 0 with a body fills the list; any other code shows the
                        // course-design layout.
                        if (msg.arg2 == 0 && msg.obj != null) {
                            LiveCacheList mLiveCacheList = (LiveCacheList) msg.obj;
                            mListCacheData = mLiveCacheList.getRoomInfo();
                            liveName=mLiveCacheList.getLiveName();
                            levelName=mLiveCacheList.getLevelName();
                            professionName=mLiveCacheList.getProfessionName();
                            // With an empty list the check's loop never runs, so the toast appears
                            // just before the empty layout is shown.
                            isExistenceMayCache(mListCacheData);
                            if (mListCacheData.size() == 0 || mListCacheData.isEmpty()) {
                                showCourseDesignLayout();
                            } else {
                                adapter = new CachedAdapter();
                                livecache_listview.setAdapter(adapter);
                            }
                        } else {
                            showCourseDesignLayout();
                        }
                    }
                }
            }
        }, 0, new TypeToken<LiveCacheList>() {
        });
    }

    /**
     * Returns at the first room whose offline package URL is non-null and non-empty, so the toast
     * shows only when no room has one. For example, three rooms with null URLs give the toast,
     * while one room with a URL keeps it silent.
     */
    private void isExistenceMayCache(List<LiveCache> mListCacheData){
        for(LiveCache cache:mListCacheData){
            if(cache.getOfflinePackageUrl()==null||cache.getOfflinePackageUrl().isEmpty()){
                continue;
            }else{
                return;
            }
        }
        Toast.makeText(this, "部分旧课程不能缓存", Toast.LENGTH_SHORT).show();
    }
    /**
     * Among rooms with allowDownload set, counts the checked ones (mSelectCount) and the total
     * (enableCount), then syncs the select-all state. For example, with 3 enabled rooms all
     * checked in SELECT_NORMAL, the state becomes SELECT_ALL. Unchecking one of them leaves the
     * state at SELECT_ALL, which only reverts once the count reaches 0.
     */
    private void doSelected() {
        mSelectCount = 0;
        int totalCount = mListCacheData.size();
        int enableCount = 0;
        for (int i = 0; i < totalCount; i++) {
            LiveCache entity = mListCacheData.get(i);
            if (entity.isAllowDownload()) {
                if (entity.isChecked()) {
                    mSelectCount++;
                }
                enableCount++;
            }
        }

        // When no row is downloadable, both counts are 0, so a call in SELECT_NORMAL also switches
        // to SELECT_ALL.
        if (enableCount == mSelectCount && mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            btn_select_all.setText(R.string.all_deselectd);
        } else if (mSelectCount == 0 && mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            btn_select_all.setText(R.string.all_selected);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectCount > 0) {
                    // Appends the count in parentheses to the confirm label, for example "(2)" for
                    // two checked rooms; with none checked it shows the plain label.
                    livecache_confirmButton.setText(getResources().getString(R.string.confirm_cache) + "(" + mSelectCount
                            + ")");
                } else {
                    livecache_confirmButton.setText(getResources().getString(R.string.confirm_cache));
                }
            }
        });
    }

    /**
     * Reads mListCacheData directly, and serves as the click listener for every row.
     */
    private class CachedAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mListCacheData.size();
        }

        @Override
        public LiveCache getItem(int position) {
            return mListCacheData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Declared final so the checkbox listener created below can update this same room.
            final LiveCache cacheEntity = mListCacheData.get(position);

            // A recycled view is reused only if it carries a holder tag; otherwise a new row is
            // inflated and tagged.
            if (convertView != null && (ViewHolder) convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(LiveCacheAdministrationActivity.this, R.layout.live_cache_administration, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.alreadyCacheTag=(ImageView)convertView.findViewById(R.id.already_cache_tag);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }
            // The position is rebound on every call because a recycled row may now show a
            // different room.
            holder.itemLayout.setOnClickListener(this);
            holder.position = position;
            // The old listener is removed before setChecked, so setting the state in code cannot
            // fire the previous binding's listener against this room and recount.
            holder.chkSelect.setOnCheckedChangeListener(null);
            // Rooms with no package URL are disabled. A room with a finished download is disabled
            // and shows the already-cached tag. A room with any other download wrapper is disabled
            // without the tag. Only the remaining rooms are enabled and keep their stored checked
            // state. Because allowDownload is written here, the selection methods see each room as
            // it was last drawn.
            if(cacheEntity.getOfflinePackageUrl()!=null&&!cacheEntity.getOfflinePackageUrl().isEmpty()){
                if(isSuccess(cacheEntity.getRoomId())){
                    holder.chkSelect.setChecked(false);
                    holder.chkSelect.setEnabled(false);
                    cacheEntity.setAllowDownload(false);
                    cacheEntity.setChecked(false);
                    holder.alreadyCacheTag.setVisibility(View.VISIBLE);
                }else{
                    // Reached only when the room's download is not finished, so any wrapper for
                    // the room means it is already queued or in progress.
                    if (isExistence(cacheEntity.getRoomId())) {
                        holder.chkSelect.setChecked(false);
                        holder.chkSelect.setEnabled(false);
                        cacheEntity.setAllowDownload(false);
                        cacheEntity.setChecked(false);
                        holder.alreadyCacheTag.setVisibility(View.GONE);
                    } else {
                        cacheEntity.setAllowDownload(true);
                        holder.chkSelect.setEnabled(true);
                        holder.chkSelect.setChecked(cacheEntity.isChecked());
                        holder.alreadyCacheTag.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.chkSelect.setChecked(false);
                holder.chkSelect.setEnabled(false);
                cacheEntity.setAllowDownload(false);
                cacheEntity.setChecked(false);
                holder.alreadyCacheTag.setVisibility(View.GONE);
            }

            // A user toggle stores the new state on the room, recounts, and redraws the list.
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    cacheEntity.setChecked(isChecked);
                    doSelected();
                    CachedAdapter.this.notifyDataSetChanged();
                }
            });
            holder.tvName.setText(cacheEntity.getRoomName());
            return convertView;
        }
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            LiveCache entity = mListCacheData.get(position);
            if (entity.isAllowDownload()) {
                entity.setChecked(!entity.isChecked());
                doSelected();
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }else if (view.getId()==btn_select_all.getId()) {
            switchSelectState();
            adapter.notifyDataSetChanged();
        } else if (view.getId()==livecache_confirmButton.getId()) {
            // Nothing is queued while no downloadable room is checked.
            if(mSelectCount==0){
                return;
            }
            // Each checked room gets the live-level fields copied onto it and is passed to
            // DataSet.addDownloadInfo. It is then unchecked and disabled so this screen cannot
            // queue it twice.
            for (int i = 0; i < mListCacheData.size(); i++) {
                LiveCache entity = mListCacheData.get(i);
                if (entity.isChecked()) {
                    entity.setBackgroundUrl(backgroundUrl);
                    entity.setLiveId(liveId);
                    entity.setLiveName(liveName);
                    entity.setLevelName(levelName);
                    entity.setProfessionName(professionName);
                    DataSet.addDownloadInfo(entity);
                    entity.setChecked(false);
                    entity.setAllowDownload(false);
                }
            }
            Toast.makeText(LiveCacheAdministrationActivity.this, getString(R.string.video_already_join_team), Toast.LENGTH_SHORT).show();
            // On the redraw, getView finds the new wrappers and keeps these rooms disabled;
            // doSelected then resets the count to 0 and restores the plain confirm label.
            adapter.notifyDataSetChanged();
            doSelected();
            Intent intent=new Intent(this,CacheMainActivity.class);
            intent.putExtra("pageCurrentPosition",1);
            this.startActivity(intent);
        }
    }
    /**
     * Flips between the two modes, checking or clearing only downloadable rooms, and then lets
     * doSelected recount. For example, in SELECT_NORMAL with 2 of 4 rooms enabled, both get
     * checked and the count becomes 2. doSelected leaves the state alone because it is already
     * SELECT_ALL.
     */
    private void switchSelectState() {
        int totalCount = mListCacheData.size();
        if (mSelectState == SELECT_ALL) {
            mSelectState = SELECT_NORMAL;
            btn_select_all.setText(R.string.all_selected);
            for (int i = 0; i < totalCount; i++) {
                LiveCache entity = mListCacheData.get(i);
                if (entity.isAllowDownload()) {
                    entity.setChecked(false);
                }
            }
        } else if (mSelectState == SELECT_NORMAL) {
            mSelectState = SELECT_ALL;
            btn_select_all.setText(R.string.all_deselectd);
            for (int i = 0; i < totalCount; i++) {
                LiveCache entity = mListCacheData.get(i);
                if (entity.isAllowDownload()) {
                    entity.setChecked(true);
                }
            }
        }
        doSelected();
    }
    /**
     * Holds a row's child views along with the list position last bound to that row, which the row
     * click handler reads back.
     */
    static class ViewHolder {
        CheckBox chkSelect;
        TextView tvName;
        RelativeLayout itemLayout;
        ImageView alreadyCacheTag;
        int position;
    }

    /**
     * Copies the wrapper map's values into a list and looks for any wrapper whose room id matches,
     * whatever its status.
     */
    private boolean isExistence(String roomId) {
        List<DownloaderWrapper> downloaderWrapperList = new ArrayList<DownloaderWrapper>(
                DataSet.getDownloadWrapperMap().values());
        for (DownloaderWrapper downloaderWrapper : downloaderWrapperList) {
            if (roomId.equals(downloaderWrapper.getDownloadInfo().getRoomid())) {
                return true;
            }
        }
        return false;
    }

    // status 12: download finished
    private boolean isSuccess(String roomId){
        // Runs the same scan as isExistence but matches only a wrapper in status 12; getView
        // checks this first, so finished rooms get the tag.
        List<DownloaderWrapper> downloaderWrapperList = new ArrayList<DownloaderWrapper>(
                DataSet.getDownloadWrapperMap().values());
        for (DownloaderWrapper downloaderWrapper : downloaderWrapperList) {
            if (roomId.equals(downloaderWrapper.getDownloadInfo().getRoomid())&&downloaderWrapper.getStatus()== 12) {
                return true;
            }
        }
        return false;
    }
}
