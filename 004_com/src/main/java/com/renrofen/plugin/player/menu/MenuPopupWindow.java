/*
 * Shows a full-screen popup and puts a newly built DefaultMenuGroupPresenter view inside the
 * layout's menu root frame. The presenter is returned as a MenuView so the caller can drive the
 * menu. Each call replaces the content view and creates a new presenter.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.renrofen.cboxtv.R;
import com.renrofen.utils.ScreenUtils2;

public class MenuPopupWindow extends PopupWindow {

    private MenuView menuGroupPresenter;

    public MenuView show(Context context, View parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_menu_pop, null);
        FrameLayout menuRootView = inflate.findViewById(R.id.menu_root_view);
        setContentView(inflate);
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        // A non-null background lets PopupWindow react to outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        // The presenter is built after the popup is showing, and is kept in a field.
        menuGroupPresenter = new DefaultMenuGroupPresenter(context);
        menuRootView.addView(menuGroupPresenter.getView());
        return menuGroupPresenter;
    }
}
