/*
 * Receives the loaded list of records once a load finishes.
 */
package com.renrofen.plugin.usercenter.v2;

import java.util.List;

public interface ListCallback<T> {
    void onLoaded(List<T> list);
}
