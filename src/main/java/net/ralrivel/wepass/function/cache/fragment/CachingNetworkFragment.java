/*
 * Lists recorded-course caches in states 0 to 3, each title followed by a state label. A click
 * pauses or starts that cache and then refreshes.
 */
package net.ralrivel.wepass.function.cache.fragment;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.manager.CacheManager;

import java.util.List;

/**
 * 正在缓存的录播课视频：点一行暂停或继续下载
 */
public class CachingNetworkFragment extends CacheListFragment {
    /**
     * Indexed by cache state: 0 pause, 1 caching, 2 waiting, 3 failed; the array length limits
     * which states are listed.
     */
    private static final int[] STATE_TEXT = {R.string.pause, R.string.title_caching, R.string.cache_wait, R.string.cache_fail};

    @Override
    protected void loadData(List<String> ids, List<String> titles) {
        // Empty arrays query every cache; the range check then drops other states, such as the
        // state 4 rows that CacheNetworkFragment lists.
        for (CacheEntity cache : new CacheDao(mActivity).findCacheList(new String[0], new String[0])) {
            if (cache.getState() >= 0 && cache.getState() < STATE_TEXT.length) {
                ids.add(cache.getId());
                titles.add(cache.getFileName() + "  " + getString(STATE_TEXT[cache.getState()]));
            }
        }
    }

    @Override
    protected void onItemClick(String id) {
        CacheEntity cache = new CacheDao(mActivity).findCacheById(id);
        // States 1 and 2 (caching or waiting) are paused; any other state, or a missing record, is
        // started.
        if (cache != null && (cache.getState() == 1 || cache.getState() == 2)) {
            CacheManager.getInstance().pause(new String[]{id});
        } else {
            CacheManager.getInstance().start(new String[]{id});
        }
        refresh();
    }

    @Override
    protected void delete(String[] ids) {
        CacheManager.getInstance().delete(ids);
    }
}
