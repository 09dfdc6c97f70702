/*
 * Draws a focus frame around a FrameLayout's content. The constructors read the frame drawable,
 * its size and its offsets from XML attributes, then build an ImageView child that holds the
 * drawable and is sized to the given size plus the drawable's padding. The frame starts hidden. An
 * internal focus listener shows it when the layout gains focus, hides it when focus leaves, and
 * then forwards the event to any listener set from outside. The frame is only built when a
 * drawable resource, a width and a height are all given, so without them the view acts as a plain
 * FrameLayout.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrofen.log.TvLogHelper;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class FocusView extends FrameLayout {
    private static final String TAG = "FocusView";
    private int mFocusResource = 0;
    private int mFocusWidth;
    private int mFocusHeight;
    /**
     * Left and top offsets of the frame in pixels. Zero means the frame is instead shifted outward
     * by the drawable's own padding.
     */
    private int mFocusLeft;
    private int mFocusTop;
    /**
     * Padding of the focus drawable, kept so changeFocusRect can grow a new size the same way
     * buildUI does.
     */
    private Rect mPaddingRect;
    private ImageView focusView;
    /**
     * Listener set from outside, called by the internal handler after it updates the frame.
     */
    private View.OnFocusChangeListener listener;
    private FocusChangeHandler focusListener;

    public FocusView(@NonNull Context context) {
        this(context, null);
    }

    private void buildUI(Context context) {

        mPaddingRect = new Rect();

        // All three values must be positive. A missing attribute reads as 0 and skips the frame
        // entirely, which leaves focusView and focusListener null.
        if (mFocusResource > 0 && mFocusHeight > 0 && mFocusWidth > 0) {
            Drawable focusDrawable = ContextCompat.getDrawable(getContext(), mFocusResource);
            focusDrawable.getPadding(mPaddingRect);
            TvLogHelper.error(TAG, "buildUI: " + mPaddingRect);
            focusView = new ImageView(getContext());
            focusView.setBackground(focusDrawable);

            // The focus frame is enlarged by the drawable's padding so the border sits outside the content
            LayoutParams lp = new LayoutParams(mFocusWidth + mPaddingRect.left + mPaddingRect.right,
                    mFocusHeight + mPaddingRect.top + mPaddingRect.bottom);
            if (mFocusLeft != 0){
                lp.leftMargin = mFocusLeft;

            }else {
                // With padding 10 on each side and a width of 200, the frame is 220 wide and
                // starts 10 pixels left of the content, so the border surrounds the content
                // exactly.
                lp.leftMargin = -mPaddingRect.left;

            }

            if (mFocusTop != 0){
                lp.topMargin = mFocusTop;

            }else {
                lp.topMargin = -mPaddingRect.top;

            }

            lp.rightMargin = -mPaddingRect.right;
            lp.bottomMargin = -mPaddingRect.bottom;
            focusView.setLayoutParams(lp);
            addView(focusView, lp);
            focusView.setVisibility(View.INVISIBLE);
            // The field is set before the call so that setOnFocusChangeListener recognises the
            // handler and registers it with the superclass.
            focusListener = new FocusChangeHandler();
            setOnFocusChangeListener(focusListener);

        }

        // In the layout editor, a centred label such as 200x120 shows the configured size.
        if (isInEditMode()) {
            TextView tv = new TextView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            tv.setText(String.format(Locale.getDefault(), "%dx%d", mFocusWidth, mFocusHeight));
            tv.setLayoutParams(lp);
            addView(tv, lp);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The internal handler, when present, is registered with the view and forwards external
        // listeners; without it the external listener is registered directly
        if (listener == focusListener || focusListener == null) {
            super.setOnFocusChangeListener(listener);
        } else {
            this.listener = listener;
        }
    }

    public void changeFocusRect(int width, int height) {
        // This requires the frame to exist, because focusView is null when buildUI skipped it. The
        // given sizes exclude the drawable padding, which is added here.
        LayoutParams lp = (LayoutParams) focusView.getLayoutParams();
        lp.width = width + mPaddingRect.left + mPaddingRect.right;
        lp.height = height + mPaddingRect.top + mPaddingRect.bottom;
        focusView.setLayoutParams(lp);
    }

    class FocusChangeHandler implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusView != null) {
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    // The frame becomes GONE on focus loss rather than the INVISIBLE it starts
                    // with. Either way it is not drawn.
                    focusView.setVisibility(View.GONE);
                }
            }
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        }
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before buildUI, because buildUI decides from them whether to
        // create the frame.
        initialized(context, attrs);
        buildUI(context);

    }

    protected void initialized(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its default of 0, so no frame is built.
        if (attrs == null) {
            return;
        }
        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.FocusView);
        if (typedArray != null) {
            mFocusResource = typedArray.getResourceId(R.styleable.FocusView_focus_drawable2, 0);
            // Dimensions are converted to whole pixels by truncation.
            mFocusWidth = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_width, 0);
            mFocusHeight = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_height, 0);
            mFocusLeft = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_left, 0);
            mFocusTop = typedArray.getDimensionPixelOffset(R.styleable.FocusView_focus_top, 0);
            typedArray.recycle();
        }
    }
}
