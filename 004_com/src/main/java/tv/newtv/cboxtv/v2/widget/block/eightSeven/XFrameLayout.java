/*
 * Keeps the focused child on top, both in drawing order and by moving it to the front of the child
 * list once it takes focus.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class XFrameLayout extends FrameLayout {
    public XFrameLayout(Context context) {
        this(context, null);
    }
    public XFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public XFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }
    /**
     * Uses the same swap as the list view: with 3 children and child 0 focused, slot 2 draws child
     * 0 and slot 0 draws child 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        if (view == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int position = indexOfChild(view);
        if (position < childCount - 1) {
            if (i == childCount - 1) {
                return position;
            }
            if (position == i) {
                return childCount - 1;
            }
        }
        return i;
    }
    /**
     * bringChildToFront moves the child to the end of the list, so afterwards the focused child is
     * usually last and the plain order applies.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        bringChildToFront(child);
    }
}
