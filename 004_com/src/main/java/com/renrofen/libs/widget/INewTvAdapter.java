/*
 * Contract for reading and setting an adapter's selection, mapping looped positions, finding the
 * default focus view and toggling automatic selection and focus.
 */
package com.renrofen.libs.widget;

import android.view.View;

import java.util.List;

public interface INewTvAdapter<D> {

    List<D> getData();

    int getSelectedIndex();

    void setSelected(int selected);

    int getLooperIndex(int pos);

    View getDefaultFocusView();

    boolean isLooper();

    void setAutoUpdateSelect(boolean autoUpdateSelect);

    void setAutoRequestFocus(boolean autoPerformFocus);
}
