package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * The player's menu as a MenuView over a MenuGroup: it shows while it has a group and is not
 * hidden; back goes up a level, and at the top level back or the menu key hide it.
 */
public class DefaultMenuGroupPresenter implements MenuView {
    private final MenuGroup menuGroup;

    public DefaultMenuGroupPresenter(Context context) {
        menuGroup = new MenuGroup(context);
        menuGroup.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return menuGroup;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (!isShowing()) {
            return false;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hide();
                }
                return true;
            default:
                return menuGroup.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public boolean isShowing() {
        return menuGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onBackPressed() {
        if (!isShowing()) {
            return false;
        }
        if (!menuGroup.goUp()) {
            hide();
        }
        return true;
    }

    @Override
    public void hide() {
        menuGroup.setVisibility(View.INVISIBLE);
    }

    @Override
    public void gone() {
        menuGroup.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        gone();
    }

    @Override
    public void setGroup(MenuGroup.Group group) {
        menuGroup.setGroup(group);
        menuGroup.setVisibility(View.VISIBLE);
    }

    /** the menu shows over the full-screen player only */
    @Override
    public void enterFullScreen() {
    }

    @Override
    public void exitFullScreen() {
        gone();
    }
}
