/*
 * Callback that takes a single int, familyLogin, to load personal info.
 */
package net.ralrivel.wepass.function.study.fragment.islistener;

/** 加载个人信息 */
public interface IsLoadMudifyUserInfoListener {
    void setUserInfo(int familyLogin);
}
