/*
 * A focusable radio button used as a tab that paints its own state behind its text. A bitmap is
 * decoded from a resource each time the view is attached and recycled when it is detached; if the
 * bitmap has nine-patch data it is wrapped in a NinePatch widened by another drawable's padding.
 * onDraw chooses one of three looks from the externally set selectedTab flag and from focus: a
 * nine-patch behind dark text, an amber gradient bar under the text, or faded text. Taking focus
 * also checks the button.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.R;

@SuppressLint("AppCompatCustomView")
@NBSInstrumented
public class MemberRadioButton extends RadioButton {
    private Bitmap background;
    private int backgroundRes = R.drawable.select_text_focus;
    private boolean ninePatchReady = false;
    /**
     * Left and top are set to minus the padding on attach; right and bottom are recomputed from
     * the current size on every focused draw.
     */
    private Rect ninePatchBounds = new Rect();
    NinePatch ninePatch;
    private Paint paint;
    private Rect padding = new Rect();

    private boolean selectedTab=false;
    public MemberRadioButton(Context context,@Nullable AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        setFocusable(true);
        // Field initializers run before this constructor body, so this value replaces the 0 given
        // where borderHeight is declared; it is the thickness of the bar drawn below the text.
        borderHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        gradientBounds=new Rect();
    }

    public MemberRadioButton(Context context) {
        this(context,null);
    }


    public MemberRadioButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only this drawable's padding is used, to push the nine-patch past the button's edges;
        // the bitmap itself comes from backgroundRes.
        Drawable singBg=ContextCompat.getDrawable(getContext(),R.drawable.search_result_tab_focus);
        background = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), this.backgroundRes);
        if(singBg!=null) {
            singBg.getPadding(padding);
        }
        if (NinePatch.isNinePatchChunk(background.getNinePatchChunk())) {
            ninePatchReady = true;
            ninePatch = new NinePatch(background, background.getNinePatchChunk(), null);
            if (singBg!=null) {
                singBg.getPadding(padding);
            }
            // Example: padding 10 on every side gives (-10, -10, 20, 20); onDraw then sets right
            // and bottom, so for a 200 by 80 button the nine-patch covers (-10, -10, 210, 90).
            ninePatchBounds = new Rect(-padding.left,-padding.top,padding.right+padding.left,padding.bottom+padding.top);
        }
        // The paint is created only on attach, so onDraw relies on attachment having happened
        // first.
        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (background!=null) {
            if (!background.isRecycled()) {
                // Recycling frees the pixel memory at once; the bitmap is decoded again on the
                // next attach.
                background.recycle();
            }
        }
        background = null;
    }


    public void setSelectedTab(boolean selectedTab) {
        // No redraw is requested here, so the new look appears on the next draw.
        this.selectedTab = selectedTab;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        Log.d("TopRadio", "checked="+ checked+" "+getText().toString());

    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused){
            // Focus implies selection, so moving focus onto a tab checks it.
            setChecked(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    final private  Rect gradientBounds;
    private int borderHeight = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        // Three cases: selected and focused, selected without focus, and any unselected tab.
        if(selectedTab && hasFocus()) {
            setTextColor(Color.parseColor( "#000621"));
            if (gradientBounds!=null) {
                gradientBounds.right =getMeasuredWidth();
                gradientBounds.top=0;
                gradientBounds.bottom=getMeasuredHeight();
                // Recomputed on each draw so the nine-patch follows the current measured size plus
                // padding.
                ninePatchBounds.right=padding.right+getMeasuredWidth();
                ninePatchBounds.bottom=padding.bottom+getMeasuredHeight();
                ninePatch.draw(canvas, ninePatchBounds, paint);
            }
        }else if(selectedTab && !hasFocus()){
            setTextColor(Color.parseColor( "#FFBD51"));
            if (gradientBounds!=null) {
                // The bar is always 120 px wide and centred: a width of 300 gives a margin of 90
                // and a bar from 90 to 210.
                int margin=(getMeasuredWidth() -120)/2;
                gradientBounds.left=margin;
                gradientBounds.right=getMeasuredWidth()-margin;
                // The bar starts at the measured height, below the view's own area, so it shows
                // only where the canvas is not clipped to this view.
                gradientBounds.top=getMeasuredHeight();
                gradientBounds.bottom=getMeasuredHeight()+borderHeight;
                // A new shader is built on each draw so the gradient runs across the bar's current
                // bounds.
                paint.setShader(new LinearGradient(gradientBounds.left,gradientBounds.top,gradientBounds.right,gradientBounds.bottom, Color.parseColor( "#F6C700"),Color.parseColor( "#E99600"),Shader.TileMode.REPEAT));
                canvas.drawRect(gradientBounds,paint);
            }
        }else{
            setTextColor(Color.parseColor( "#40E5E5E5"));
        }
        // The superclass draws the text last, over whatever background was painted above.
        super.onDraw(canvas);
    }
}
