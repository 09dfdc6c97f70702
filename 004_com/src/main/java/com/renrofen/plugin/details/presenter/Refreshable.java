/*
 * A one-method contract for objects that can be told to refresh.
 */
package com.renrofen.plugin.details.presenter;

public interface Refreshable {
    public void refresh();
}
