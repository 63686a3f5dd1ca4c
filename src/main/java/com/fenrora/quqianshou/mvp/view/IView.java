/*
 * Callbacks a presenter uses to report results. fail does nothing by default.
 */
package com.fenrora.quqianshou.mvp.view;

import androidx.annotation.Nullable;

public interface IView {

    void success(int requestCode, @Nullable Object entity);

    default void fail(int requestCode, @Nullable String error) {}

    void failed(@Nullable String error);
}
