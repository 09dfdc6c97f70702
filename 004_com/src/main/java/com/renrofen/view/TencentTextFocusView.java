/*
 * A text tab for TV focus navigation. It inflates a layout holding a PaddingTypeFaceTextView, a
 * RelativeLayoutFocusView and a short underline view, and XML attributes set the text, typeface,
 * pixel size and normal color. Focus changes are passed to the inner focus view after a post. The
 * caller drives the text color and underline through setSelectColor, setNormalColor and setLonely,
 * and mAlone suppresses the underline in the unfocused selected state. setVisibility reports each
 * call to an optional listener.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.lib_single.R;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.DensityUtils2;

/**
 * 焦点样式为文字下方加一条横线
 */
public class TencentTextFocusView extends FrameLayout {
    private static final String TAG = "TencentTextFocusView";
    private View focusView;
    private PaddingTypeFaceTextView textView;
    private RelativeLayoutFocusView relativeLayoutFocusView;
    private String name;
    private int typeFace;
    private int normalColor;
    /**
     * Only a fallback; initAttr replaces it with the text_size attribute or with a default from
     * DensityUtils2.convertHeight for 30.
     */
    private int mTextSize = 30;
    /**
     * Text color while selected but not focused.
     */
    private int selectColor = Color.parseColor("#e5e5e5");
    /**
     * Text color while selected and focused.
     */
    private int focusColor = Color.parseColor("#1a1a1a");

    private OnVisibleChangeListener mOnVisibleChangeListener;

    /**
     * When true, the unfocused selected state shows no underline.
     */
    private boolean mAlone = false;

    public TencentTextFocusView(@NonNull Context context) {
        this(context, null);
    }

    public TencentTextFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentTextFocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TencentTextFocusView);
        if (typedArray != null) {
            name = typedArray.getString(R.styleable.TencentTextFocusView_text_name);
            typeFace = typedArray.getInt(R.styleable.TencentTextFocusView_typeface, 0);
            // text_size is read in pixels and applied with COMPLEX_UNIT_PX in initView.
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.TencentTextFocusView_text_size, (int) DensityUtils2.convertHeight(context, 30));
            normalColor = typedArray.getColor(R.styleable.TencentTextFocusView_text_normal_color, 0);
            typedArray.recycle();
            // A color of 0 counts as unset, so an explicit fully transparent black also gets the
            // fallback color.
            if (normalColor == 0) {
                normalColor = Color.parseColor("#66e5e5e5");
            }
        }
    }

    private void initView(Context context) {
        // Attaching with true makes the inflated views children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.text_focus_view, this, true);
        textView = findViewById(R.id.text);
        focusView = findViewById(R.id.focus_view);
        relativeLayoutFocusView = findViewById(R.id.relative_layout_focus_view);

        // The underline's params are cast to RelativeLayout's, so the layout must place it inside
        // a RelativeLayout; its width, height and gap are set in code.
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        par.width = (int) DensityUtils2.convertWidth(context, 36);
        par.height = (int) DensityUtils2.convertHeight(context, 4);
        par.topMargin = (int) DensityUtils2.convertHeight(context,6);
        focusView.setLayoutParams(par);

        TvLogHelper.info(TAG, "mTextSize:" + mTextSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Starts in the normal color, and the underline's first visibility comes from the layout
        // file.
        setTextColor(normalColor);
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
        // Typeface 0 skips this call, leaving the padding that the text view's own init set.
        if (typeFace > 0) {
            textView.createTypeFace(textView.getContext(), typeFace);
        }
    }

    private void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public String getText() {
        return name;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Posting defers the frame update until after the work already queued on the UI thread,
        // giving the inner layout a chance to be measured before its frame is built.
        textView.post(new Runnable() {
            @Override
            public void run() {
                relativeLayoutFocusView.changeFocusUi(gainFocus);
            }
        });
    }

    /**
     * 用于view复用的回滚操作
     */
    public void onViewReset() {
        // Also clears mAlone and hides the underline, then drops the inner frame so it is rebuilt
        // at the new size.
        setNormalColor();
        if (relativeLayoutFocusView != null) {
            relativeLayoutFocusView.onViewReset();
        }

    }

    /**
     * Passing true only records the flag; it does not hide an underline that is already showing.
     */
    public void setLonely(boolean b) {
        mAlone = b;
        if (!mAlone)
            focusView.setVisibility(VISIBLE);
    }


    public void setNormalColor() {
        setTextColor(normalColor);
        mAlone = false;
        focusView.setVisibility(INVISIBLE);
    }

    public void setOnVisibleChangeListener(OnVisibleChangeListener onVisibleChangeListener) {
        mOnVisibleChangeListener = onVisibleChangeListener;
    }

    public void setSelectColor() {
        // When focused, the text takes the dark focus color with no underline; when not focused,
        // it takes the select color and shows the underline unless mAlone is set.
        if (hasFocus()) {
            setTextColor(focusColor);
            focusView.setVisibility(INVISIBLE);
        } else {
            setTextColor(selectColor);
            if (!mAlone)
                focusView.setVisibility(VISIBLE);
        }
        TvLogHelper.error(TAG, "setSelectColor: " + name);
    }

    public void setText(String name) {
        // An empty or null name is stored but leaves the old text on screen, so getText and the
        // shown text can differ.
        this.name = name;
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener hears every call, even when the visibility does not change.
        super.setVisibility(visibility);
        if (mOnVisibleChangeListener != null) {
            mOnVisibleChangeListener.onVisibleChange(this, visibility);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnVisibleChangeListener {
        void onVisibleChange(View view, int visibility);
    }
}
