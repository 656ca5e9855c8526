/*
 * Lifecycle hooks for presenters; the interface enforces no order among them.
 */
package net.ralrivel.wepass.function.community.base;

public interface IBasePresenter {
    /**
     * 创建
     */
    void create();

    /**
     * 开始
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 销毁
     */
    void destroy();
}
