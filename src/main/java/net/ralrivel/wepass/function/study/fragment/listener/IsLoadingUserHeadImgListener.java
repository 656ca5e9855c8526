/*
 * Single callback asking the implementer to load the local avatar image.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

/** 加载本地头像 */
public interface IsLoadingUserHeadImgListener {
    void loadingUserHeadImg();
}
