/*
 * Lists finished live-replay downloads from the shared DataSet download map, using each wrapper's
 * room id as the row id, and shares its load and delete helpers with CachingLiveFragment.
 */
package net.ralrivel.wepass.function.cache.fragment;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;

import java.util.List;

/**
 * 已缓存的直播回放离线包
 */
public class CacheLiveFragment extends CacheListFragment {

    /** finished为true取下载完成的，false取未完成的 */
    static void loadLive(boolean finished, List<String> ids, List<String> titles) {
        for (DownloaderWrapper wrapper : DataSet.getDownloadWrapperMap().values()) {
            // Compares the finish status with the flag, so one method serves both lists and each
            // wrapper falls into exactly one of them.
            if ((wrapper.getStatus() == DownloaderWrapper.FINISH) == finished) {
                ids.add(wrapper.getDownloadInfo().getRoomid());
                titles.add(wrapper.getDownloadInfo().getTitle());
            }
        }
    }

    static void deleteLive(String[] ids) {
        for (String id : ids) {
            DataSet.removeDownloadInfo(id);
        }
    }

    @Override
    protected void loadData(List<String> ids, List<String> titles) {
        loadLive(true, ids, titles);
    }

    @Override
    protected void delete(String[] ids) {
        deleteLive(ids);
    }
}
