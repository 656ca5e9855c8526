/*
 * Objective-change callback; LearningObjectiveManagementFragment registers one that rebuilds its
 * rows.
 */
package net.ralrivel.wepass.function.study.fragment.listener;

/** 更新学习目标 */
public interface IsUpdateListenObjectListener {
    void UpdateListenObjectives();
}
