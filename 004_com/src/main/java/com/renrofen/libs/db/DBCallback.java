/*
 * Generic callback that delivers a result of type T with its position.
 */
package com.renrofen.libs.db;

public interface DBCallback<T> {

    void onResult(int position, T result);
}
