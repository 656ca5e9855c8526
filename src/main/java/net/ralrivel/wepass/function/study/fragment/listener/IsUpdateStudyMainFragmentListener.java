/*
 * Single callback asking the implementer to refresh the "我的" page.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

/** 刷新"我的"页面 */
public interface IsUpdateStudyMainFragmentListener {
    void UpdateStudyMainFragment();
}
