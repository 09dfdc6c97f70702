package com.renrofen.libs.widget.mode;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a horizontal list's items on an arc: the farther an item stands from the list's centre,
 * the lower it sits (up to circleOffset px at the list's edge, along a circle of degToRad) and the
 * smaller it is (by scalingRatio at the edge).
 */
public class CircularHorizontalMode implements IViewMode {
    private final int mCircleOffset;
    private final float mDegToRad;
    private final float mScalingRatio;

    public CircularHorizontalMode(int circleOffset, float degToRad, float scalingRatio) {
        mCircleOffset = circleOffset;
        mDegToRad = degToRad;
        mScalingRatio = scalingRatio;
    }

    @Override
    public void applyToView(View view, RecyclerView root) {
        float parentHalfWidth = root.getWidth() * 0.5f;
        if (parentHalfWidth <= 0) return;
        float halfWidth = view.getWidth() * 0.5f;
        // -1 at the left edge, 0 at the centre, 1 at the right edge
        float offset = (view.getX() + halfWidth - parentHalfWidth) / parentHalfWidth;
        offset = Math.max(-1f, Math.min(1f, offset));
        view.setPivotX(halfWidth);
        view.setPivotY(0);
        view.setTranslationY((float) (mCircleOffset * (1 - Math.cos(offset * mDegToRad))));
        float scale = 1f - Math.abs(offset) * mScalingRatio;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
