/*
 * Handles D-pad up and down presses with a focus search limited to this layout. When no view lies
 * further in that direction, it hands the move to the FocusEdgeListener set by the owning
 * fragment.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MemberProductsFrameLayout extends FrameLayout {
    private FocusEdgeListener listener;

    public void setListener(FocusEdgeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; key-up events and all other keys take the normal
        // path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focus = findFocus();
            // With nothing focused inside, the event is reported as unhandled and never reaches
            // the children.
            if (focus == null) {
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                if (next != null) {
                    next.requestFocus();
                    return true;
                } else {
                    // Because the search stays inside this layout, a null result means focus is at
                    // the layout's top edge. The listener's result is returned as whether the key
                    // was handled, and a listener must be set before focus reaches an edge.
                    return listener.focusTabsOrLoginView();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (next != null) {
                    next.requestFocus();
                    return true;
                } else {
                    return listener.focusOnlyButtonOrAgreement();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public interface FocusEdgeListener {
        public boolean focusTabsOrLoginView();

        public boolean focusOnlyButtonOrAgreement();
    }

    public MemberProductsFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MemberProductsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberProductsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
