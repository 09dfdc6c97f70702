package tv.newtv.cboxtv.views.widget;

import android.content.Context;

import com.renrofen.libs.widget.NewTvSpeedLinearLayoutManager;

/**
 * Horizontal layout manager for a menu row: smooth scrolls run at the slower pace of
 * NewTvSpeedLinearLayoutManager. With auto resize on, the recycler view measures itself from
 * its items (wrap_content follows the menu); with it off, it keeps the size its parent gives.
 */
public class MenuScrollLinearLayoutManager extends NewTvSpeedLinearLayoutManager {

    private boolean autoResize = true;

    public MenuScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
        requestLayout();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoResize;
    }
}
