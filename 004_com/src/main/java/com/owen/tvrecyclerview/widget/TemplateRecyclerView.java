/*
 * RecyclerView whose constructors only enable custom child drawing order.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TemplateRecyclerView extends RecyclerView {
    public TemplateRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // With this on, ViewGroup asks getChildDrawingOrder which child to draw at each step
        // instead of drawing in index order.
        setChildrenDrawingOrderEnabled(true);
    }

    public TemplateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

}
