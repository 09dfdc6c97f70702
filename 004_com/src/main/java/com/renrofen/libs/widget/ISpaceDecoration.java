/*
 * Spacing contract: horizontal and vertical gaps, plus a drawable rectangle supplied when needed.
 */
package com.renrofen.libs.widget;

import android.graphics.Rect;

public interface ISpaceDecoration {

    int getHorizontalSpace();

    int getVerticalSpace();

    boolean needUpdateRect();

    void setDrawableRect(Rect rect);
}
