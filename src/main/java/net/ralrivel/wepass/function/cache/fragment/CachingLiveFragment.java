/*
 * Lists live-replay downloads that have not finished, reusing CacheLiveFragment's loader with
 * finished set to false and its delete helper.
 */
package net.ralrivel.wepass.function.cache.fragment;

import java.util.List;

/**
 * 等待或正在缓存的直播回放离线包
 */
public class CachingLiveFragment extends CacheListFragment {

    @Override
    protected void loadData(List<String> ids, List<String> titles) {
        CacheLiveFragment.loadLive(false, ids, titles);
    }

    @Override
    protected void delete(String[] ids) {
        CacheLiveFragment.deleteLive(ids);
    }
}
