/*
 * Contract for objects with a boolean selected state that can be read and set.
 */
package com.renrofen.plugin.details.views;

public interface Selectable {
    boolean isSelect();

    void setSelect(boolean select);

}
