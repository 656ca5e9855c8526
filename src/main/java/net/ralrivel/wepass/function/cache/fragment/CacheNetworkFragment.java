/*
 * Lists recorded-course caches whose state column equals "4", read through CacheDao, and deletes
 * the selected ones through CacheManager.
 */
package net.ralrivel.wepass.function.cache.fragment;

import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.manager.CacheManager;

import java.util.List;

/**
 * 已缓存的录播课视频
 */
public class CacheNetworkFragment extends CacheListFragment {

    @Override
    protected void loadData(List<String> ids, List<String> titles) {
        // Column names and values are passed as parallel arrays; each row takes the entity's id
        // and file name.
        for (CacheEntity cache : new CacheDao(mActivity).findCacheList(new String[]{"state"}, new String[]{"4"})) {
            ids.add(cache.getId());
            titles.add(cache.getFileName());
        }
    }

    @Override
    protected void delete(String[] ids) {
        CacheManager.getInstance().delete(ids);
    }
}
