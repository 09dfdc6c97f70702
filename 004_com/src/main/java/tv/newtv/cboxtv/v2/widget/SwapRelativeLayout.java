/*
 * A RelativeLayout that draws its focused child above its siblings and forwards destroy to
 * children that implement Destroyable. getChildDrawingOrder swaps the focused child into the last
 * drawing slot. requestChildFocus then invalidates, so the new order shows when focus moves.
 */
package tv.newtv.cboxtv.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.newtv.cboxtv.cms.mainPage.Destroyable;

public class SwapRelativeLayout extends RelativeLayout implements Destroyable {

    public SwapRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwapRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwapRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping is off so a child drawn on top can extend past this layout's bounds and
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected boolean isChildrenDrawingOrderEnabled() {
        // Returns true regardless of the flag, so the custom order is always used.
        return true;
    }

    @Override
    public void destroy() {
        int childCount = getChildCount();
        // Only direct children are destroyed; deeper views rely on those children forwarding the
        // call.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof Destroyable) {
                ((Destroyable) view).destroy();
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        View focusedChild = getFocusedChild();
        // With no focused child, the default order is used.
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }
        int focusPosition = indexOfChild(focusedChild);
        // Example: with 3 children and focus at 0, the order is 2,1,0. When focus is already on
        // the last child, the order is unchanged.
        if (focusPosition < childCount - 1) {
            if (drawingPosition == childCount - 1) {
                return focusPosition;
            }
            if (focusPosition == drawingPosition) {
                return childCount - 1;
            }
        }
        return drawingPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Redraws so the focused child moves to the top as soon as focus changes.
        this.invalidate();

    }
}
