/* The carousel's adapter view of com.tencent.ktsdk.rotate.widget (missing from the repo), written from its callers
 * (the carousel's menus): Android's AdapterView with the item click listener the menus take. */
package com.tencent.ktsdk.rotate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    /** Called when an item of the list is chosen (OK key or a click). */
    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private ItemClickListener itemClickListener;

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Tells the item click listener that the item at position was chosen (Android's listener when it has none). */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (itemClickListener == null) {
            return super.performItemClick(view, position, id);
        }
        if (view != null) {
            view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        itemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
