/*
 * Generic success and failure callback; the failure value may be null.
 */
package com.renrofen.libs.callback;

import androidx.annotation.Nullable;

public interface LoadCallback<T> {
    void onSuccess(T t);

    void onFailed(@Nullable T error);
}
