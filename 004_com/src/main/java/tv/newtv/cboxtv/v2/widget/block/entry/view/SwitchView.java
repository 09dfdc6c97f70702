/*
 * FrameLayout that holds one of two layout resources taken from its styleable attributes: the
 * focus layout while it has focus, the other one otherwise. Each switch removes all children
 * before inflating, then tells the listener so the owner can look up the new child views. In the
 * layout editor it always shows the unfocused layout.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import tv.newtv.plugin.mainpage.R;

public class SwitchView extends FrameLayout {

    public interface Listener {
        void onSwitchComplete();
    }

    /**
     * Layout resource ids; a missing attribute leaves 0, and switchLayout then leaves the view
     * empty.
     */
    private int focusLayout;
    private int unfocusLayout;

    private Listener mListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    /**
     * The constructor's switchLayout runs before any listener can be set, so this first inflate is
     * not reported.
     */
    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        if (a != null) {
            focusLayout = a.getResourceId(R.styleable.SwitchView_focus_layout, 0);
            unfocusLayout = a.getResourceId(R.styleable.SwitchView_un_focus_layout, 0);
            a.recycle();
        }
        if (isInEditMode()) {
            switchLayout(false);
        } else {
            switchLayout(hasFocus());
        }
    }

    /**
     * The listener is told even when the chosen id is 0 and nothing was inflated. References to
     * earlier children point to removed views after this.
     */
    public void switchLayout(boolean isFocus) {
        removeAllViews();
        int layout = isFocus ? focusLayout : unfocusLayout;
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
        }
        if (mListener != null) {
            mListener.onSwitchComplete();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only drops the listener; later focus changes still swap the layouts.
     */
    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        switchLayout(gainFocus);
    }

}
