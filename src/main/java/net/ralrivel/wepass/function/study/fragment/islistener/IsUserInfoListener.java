/*
 * Three callbacks for committing, starting and finishing personal-info edits.
 */
package net.ralrivel.wepass.function.study.fragment.islistener;

/** 个人信息编辑状态 */
public interface IsUserInfoListener {
    void commitUserInfo();

    void startModifyUserInfo();

    void finishModifyUserInfo();
}
