/*
 * An ImageView that measures against any positive width or height from its layout params instead
 * of the size the parent offers, while keeping the parent's measure mode.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ExactlyImageView extends ImageView {
    public ExactlyImageView(Context context) {
        this(context, null);
    }

    public ExactlyImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExactlyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 布局参数中给出正的宽高时按该尺寸测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without layout params, as before the view joins a parent, it measures normally.
        if (getLayoutParams() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();

        // For example, a layout width of 300 under an EXACTLY 500 spec is measured as EXACTLY 300;
        // a layout width of MATCH_PARENT or WRAP_CONTENT keeps 500.
        if (params.width > 0) {
            sizeW = params.width;
        }
        if (params.height > 0) {
            sizeH = params.height;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(sizeW, modeW)
                , MeasureSpec.makeMeasureSpec(sizeH, modeH));
    }
}
