/*
 * Lets a component expose the Android View that renders it.
 */
package com.renrofen;

import android.view.View;

/**
 * view 视图接口
 */

public interface IView {

    public View getView();

}
