/*
 * A TextView that applies an optional custom typeface and shifts its text down with a top padding
 * that depends on that typeface. init reads p_typeface from XML and calls createTypeFace. That
 * method binds a target loaded through TypefaceManager, then sets the padding to the gap between a
 * target baseline ratio and the font's own ratio, times the text size. lastPadding remembers the
 * amount added, so a later call replaces it rather than adding again.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.lib_single.R;
import com.renrofen.typeface.TypefaceManager;

/**
 * 根据字体的基线调整文本的paddingtop
 */
public class PaddingTypeFaceTextView extends TextView {

    public PaddingTypeFaceTextView(Context context) {
        this(context, null);
    }

    public PaddingTypeFaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaddingTypeFaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Values of p_typeface and of createTypeFace's argument; any other value uses NORMAL_BASELINE
     * and binds no custom font.
     */
    private final int TYPEFACE_BEBAS_NEUE_BOLD = 1;
    private final int TYPEFACE_SOURCE_HAN_SERIF_SC = 2;
    private TypefaceManager.TypefaceTarget faceTarget;
    /**
     * Baseline ratios, multiplied by the text size to get pixels; a font's padding is
     * TARGET_BASELINE minus its own ratio.
     */
    private float TARGET_BASELINE = 1.06f;
    private float NORMAL_BASELINE = 0.93f;
    private float BEBAS_NEUE_BOLD_BASELINE = 0.75f;
    private float SOURCE_HAN_SERIF_SC_BASELINE = 1.15f;
    private int lastPadding = 0;

    private float getBaseLine(int typeface) {
        switch (typeface) {
            case TYPEFACE_BEBAS_NEUE_BOLD:
                return BEBAS_NEUE_BOLD_BASELINE;
            case TYPEFACE_SOURCE_HAN_SERIF_SC:
                return SOURCE_HAN_SERIF_SC_BASELINE;
            default:
                return NORMAL_BASELINE;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Font padding is off, so only the computed padding moves the text.
        setIncludeFontPadding(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaddingTypeFaceTextView);
        if (typedArray != null) {
            int typeface = typedArray.getInt(R.styleable.PaddingTypeFaceTextView_p_typeface, 0);
            createTypeFace(context, typeface);
            typedArray.recycle();
        }
    }

    private String getTypeFaceName(int typeface) {
        switch (typeface) {
            case TYPEFACE_BEBAS_NEUE_BOLD:
                return "BebasNeue-Bold.ttf";
            case TYPEFACE_SOURCE_HAN_SERIF_SC:
                return "Source-Han-Serif-SC.otf";
        }
        return "";
    }

    private void setPaddingByTypeFace(int typeFace) {
        // With a text size of 40px, Bebas gives round((1.06-0.75)*40)=12, the default 0.93 gives
        // round(5.2)=5, and the serif font gives round(-3.6)=-4, which reduces the top padding.
        int ptop = Math.round((TARGET_BASELINE - getBaseLine(typeFace)) * getTextSize());
        // Takes off the previous adjustment before adding the new one, keeping any padding that
        // was set elsewhere.
        setPadding(getPaddingLeft(), getPaddingTop() + ptop - lastPadding, getPaddingRight(), getPaddingBottom());
        lastPadding = ptop;
    }

    public void createTypeFace(Context context, int typeFace) {
        // A font is bound only for 1 or 2, but the padding is adjusted for every value, including
        // 0.
        if (typeFace > 0 && !TextUtils.isEmpty(getTypeFaceName(typeFace))) {
            faceTarget = TypefaceManager.getTarget(context, getTypeFaceName(typeFace));
            if (faceTarget != null) {
                faceTarget.bindView(this);
            }
        }
        setPaddingByTypeFace(typeFace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases this view from the bound target when it leaves the window.
        if (faceTarget != null) {
            faceTarget.unbindView(this);
        }
    }
}
