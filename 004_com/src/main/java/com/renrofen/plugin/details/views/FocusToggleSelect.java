/*
 * Declares a boolean selection flag that implementers let callers read and set.
 */
package com.renrofen.plugin.details.views;

public interface FocusToggleSelect {

    boolean isSelect();

    void setSelect(boolean select);

}
