package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView for remote-control focus: when focus comes back into the list it goes to the
 * item that held it last (if that item is still laid out), not to whichever item is nearest.
 */
public class FocusRecyclerView extends RecyclerView {
    private int lastFocusPosition = NO_POSITION;

    public FocusRecyclerView(Context context) {
        super(context);
    }

    public FocusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusPosition = getChildAdapterPosition(child);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && lastFocusPosition != NO_POSITION && getLayoutManager() != null) {
            View last = getLayoutManager().findViewByPosition(lastFocusPosition);
            if (last != null && last.isFocusable()) {
                views.add(last);
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }
}
