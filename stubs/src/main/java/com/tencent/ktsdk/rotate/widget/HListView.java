/* The carousel's horizontal list of com.tencent.ktsdk.rotate.widget (missing from the repo), written from its
 * caller RotatePlayerMenuBaseView: the adapter's rows side by side, one of them selected; LEFT and RIGHT move the
 * selection, OK or ENTER chooses it (the item click listener), other keys go to the key listener. */
package com.tencent.ktsdk.rotate.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {
    private ListAdapter adapter;
    private int selected = INVALID_POSITION;
    private OnKeyListener keyListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    @Override
    public View getSelectedView() {
        return selected >= 0 && selected < getChildCount() ? getChildAt(selected) : null;
    }

    @Override
    public void setSelection(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        selected = count == 0 ? INVALID_POSITION : Math.max(0, Math.min(position, count - 1));
        markSelected();
    }

    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    /** Keys the list does not use itself (and the OK key before it is handled) go to this listener first. */
    public void setKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    private void fillRows() {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, this);
            LayoutParams params = (LayoutParams) generateLayoutParams(row.getLayoutParams() != null
                    ? row.getLayoutParams() : generateDefaultLayoutParams());
            addViewInLayout(row, i, params, true);
        }
        if (selected >= count) {
            selected = count - 1;
        }
        markSelected();
        requestLayout();
        invalidate();
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKey(this, keyCode, event)) {
            return true;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selected > 0) {
                    setSelection(selected - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selected < count - 1) {
                    setSelection(selected + 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selected != INVALID_POSITION) {
                    performItemClick(getSelectedView(), selected, adapter.getItemId(selected));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
