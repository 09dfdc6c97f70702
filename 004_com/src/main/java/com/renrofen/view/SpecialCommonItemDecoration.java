/*
 * Item offsets for a RecyclerView. Every item gets the same left, top, right and bottom spacing,
 * except one adapter position that can get its own four values. Calling any special setter
 * switches that mode on, and the setters return this so they can be chained after the constructor.
 */
package com.renrofen.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写间距类，可指定固定下标添加额外间距
 */
public class SpecialCommonItemDecoration extends RecyclerView.ItemDecoration {
    private int top, bottom, left, right;

    private boolean hasSpecialItem;
    private int specialIndex;
    /**
     * Special sides that are never set stay 0, and specialIndex defaults to 0, so setting only a
     * side still affects position 0.
     */
    private int specialLeft, specialRight, specialTop, specialBotoom;

    /**
     * @param left   px
     * @param top    px
     * @param right  px
     * @param bottom px
     */
    public SpecialCommonItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private void setRect(Rect rect, int left, int top, int right, int bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The values set below replace whatever the base class wrote.
        super.getItemOffsets(outRect, view, parent, state);
        if (hasSpecialItem) {
            // For example, with setSpecialIndex(2).setSpecialTop(40), item 2 gets top 40 and zero
            // on its other sides, not the shared spacing.
            if (parent.getChildAdapterPosition(view) == specialIndex) {
                setRect(outRect, specialLeft, specialTop, specialRight, specialBotoom);
            } else {
                setRect(outRect, left, top, right, bottom);
            }
        } else {
            setRect(outRect, left, top, right, bottom);
        }

    }

    public SpecialCommonItemDecoration setSpecialBotoom(int bottom) {
        hasSpecialItem = true;
        this.specialBotoom = bottom;
        return this;
    }

    /**
     * 设置额外间距的item的index
     */
    public SpecialCommonItemDecoration setSpecialIndex(int index) {
        hasSpecialItem = true;
        this.specialIndex = index;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialLeft(int left) {
        hasSpecialItem = true;
        this.specialLeft = left;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialRight(int right) {
        hasSpecialItem = true;
        this.specialRight = right;
        return this;
    }

    public SpecialCommonItemDecoration setSpecialTop(int top) {
        hasSpecialItem = true;
        this.specialTop = top;
        return this;
    }

}
