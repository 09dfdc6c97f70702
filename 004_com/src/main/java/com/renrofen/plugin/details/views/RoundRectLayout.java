/*
 * Clips everything this RelativeLayout draws, background and children alike, to a rectangle whose
 * corners are rounded according to a mode: all four corners, the two corners of one side, or none.
 * The clip path is built during draw and cached against the last width, height, radius and mode.
 * The setters therefore only change fields, and the new shape appears at the next draw. The
 * defaults are all corners with a radius of 40.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRectLayout extends RelativeLayout {

    /**
     * MODE_NONE skips clipping entirely in draw.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_TOP = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_BOTTOM = 5;
    private int roundMode = MODE_ALL;
    private int cornerRadius;
    private Path clipPath;

    private int cachedWidth;
    private int cachedHeight;
    /**
     * The cached values start at zero, so the first draw with the default radius normally finds a
     * difference and builds the path.
     */
    private int cachedCornerRadius;
    private int cachedRoundMode;

    private void updateClipPath() {
        // The path is rebuilt only when the width, height, radius or mode differ from the cached values.
        if (getWidth() == cachedWidth && getHeight() == cachedHeight && cachedCornerRadius == cornerRadius
                && cachedRoundMode == roundMode) {
            return;
        }

        cachedWidth = getWidth();
        cachedHeight = getHeight();
        cachedCornerRadius = cornerRadius;
        cachedRoundMode = roundMode;

        clipPath.reset();
        switch (roundMode) {
            case MODE_ALL:
                clipPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            case MODE_LEFT:
                // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so MODE_LEFT rounds the top-left and bottom-left corners.
                clipPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            case MODE_TOP:
                clipPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case MODE_RIGHT:
                clipPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
                break;
            case MODE_BOTTOM:
                clipPath.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight), new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                break;
            // An unrecognised mode leaves the path empty after reset, and clipping to an empty
            // path hides all drawing.
            default:
                break;
        }
    }

    public RoundRectLayout(Context context) {
        super(context);
        initView();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable(0xff0000));

        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(40);
    }

    /**
     * Overriding draw rather than dispatchDraw puts the background inside the clip as well as the
     * children.
     */
    @Override
    public void draw(Canvas canvas) {
        if (roundMode == MODE_NONE) {
            super.draw(canvas);
            return;
        }

        // save and restoreToCount bracket the clip so it does not carry over into whatever the
        // canvas draws after this view.
        int checkpoint = canvas.save();
        updateClipPath();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(checkpoint);
    }


    /**
     * Neither this setter nor setRoundMode invalidates the view; updateClipPath picks up the new
     * value at the next draw.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setRoundMode(int mode) {
        this.roundMode = mode;
    }
}
