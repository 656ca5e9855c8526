/*
 * Lets a view be handed its presenter, whose type the implementer chooses.
 */
package net.ralrivel.wepass.function.community.base;

public interface IBaseView<T> {
    void setPresenter(T presenter);
}
