/*
 * A RelativeLayout that, when configured through its styleable attributes, adds an ImageView
 * overlay drawing a focus frame and shows it only while the layout itself has focus. The
 * constructor builds the overlay and installs its own focus listener; setOnFocusChangeListener
 * then diverts caller listeners into a slot that the internal listener calls after toggling the
 * overlay, so callers keep receiving focus changes.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrofen.plugin.player.R;

/**
 * 用于替换RelativeLayout,焦点出现时会显示外部指定的图片
 */
public class RelativeFocusView extends RelativeLayout {

    private int focusDrawableId = 0;

    private int focusWidth;
    private int focusHeight;

    private int focusLeftMargin;
    private int focusTopMargin;

    public RelativeFocusView(Context context) {
        this(context,null);
    }


    public RelativeFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView focusView;

    private Rect focusPadding;

    public RelativeFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable indexes 2, 0, 1, 3 and 4 are read as the drawable, frame width, frame height,
        // left margin and top margin; without attrs all stay 0 and no overlay is built.
        TypedArray styleAttributesArray = attrs == null ? null : context.getResources().obtainAttributes(attrs, R.styleable.RelativeFocusView);
        if (styleAttributesArray != null) {
            focusDrawableId = styleAttributesArray.getResourceId(2, 0);
            focusWidth = styleAttributesArray.getDimensionPixelOffset(0, 0);
            focusHeight = styleAttributesArray.getDimensionPixelOffset(1, 0);
            focusLeftMargin = styleAttributesArray.getDimensionPixelOffset(3, 0);
            focusTopMargin = styleAttributesArray.getDimensionPixelOffset(4, 0);
            styleAttributesArray.recycle();
        }
        focusPadding = new Rect();
        // The overlay exists only when a drawable and a positive width and height are all given.
        if (focusDrawableId > 0 && focusHeight > 0 && focusWidth > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), focusDrawableId);
            drawable.getPadding(focusPadding);
            focusView = new ImageView(getContext());
            focusView.setBackground(drawable);
            // The overlay is enlarged by the drawable's padding and shifted by negative margins so
            // the padded border sits around the frame area; for width 100 with 10 px padding on
            // left and right, the view is 120 px wide with left margin -10.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(focusWidth + focusPadding.left + focusPadding.right,
                    focusHeight + focusPadding.top + focusPadding.bottom);
            // A nonzero attribute margin replaces the padding offset rather than adding to it.
            if (focusLeftMargin != 0) {
                lp.leftMargin = focusLeftMargin;
            } else {
                lp.leftMargin = -focusPadding.left;
            }
            if (focusTopMargin != 0) {
                lp.topMargin = focusTopMargin;
            } else {
                lp.topMargin = -focusPadding.top;
            }
            lp.rightMargin = -focusPadding.right;
            lp.bottomMargin = -focusPadding.bottom;
            focusView.setLayoutParams(lp);
            this.addView(focusView, lp);
            focusView.setVisibility(INVISIBLE);

            focusListener = new FocusHighlightListener();
            setOnFocusChangeListener(focusListener);
        }


    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Before the overlay listener exists, or when no overlay was built, listeners pass
        // straight through; afterwards any other listener is stored and chained.
        if (l == focusListener || focusListener == null) {
            super.setOnFocusChangeListener(l);
        } else {
            userFocusListener = l;
        }
    }

    private OnFocusChangeListener userFocusListener;

    private FocusHighlightListener focusListener;

    final class FocusHighlightListener implements OnFocusChangeListener {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (focusView != null) {
                if (hasFocus) {
                    focusView.setVisibility(VISIBLE);
                } else {
                    focusView.setVisibility(GONE);
                }
            }
            if (userFocusListener != null) {
                userFocusListener.onFocusChange(v, hasFocus);
            }
        }
    }
}
