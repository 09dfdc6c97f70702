package com.renrofen.msg.window;

import android.view.ViewGroup;

/**
 * A message window: shown in a parent view or as its own window, filled by setData, closed by close.
 */
public interface BaseWindow {

    void show();

    void show(ViewGroup parentView);

    void close();

    ViewGroup getView();

    ViewGroup.LayoutParams getWMParams();

    void setOnWindowStatusListener(OnWindowStatusListener listener);

    BaseWindow setData(Object data);
}
