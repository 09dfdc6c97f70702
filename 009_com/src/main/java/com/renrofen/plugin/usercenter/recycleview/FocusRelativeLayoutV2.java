/*
 * Container that draws a focus frame over its children whenever it or a descendant has focus, and
 * a 6 px gradient bar at its right edge when it is only selected. The frame comes from a fixed
 * drawable resource that is decoded on attach and recycled on detach. If that bitmap carries a
 * nine-patch chunk, it is stretched over ninePatchRect, which onMeasure grows outward by the
 * drawable's padding and the margins recorded in setLayoutParams; otherwise it is drawn unscaled
 * in the center. The useNinePatch XML attribute, true by default, controls bitmap loading and
 * therefore the frame; the selected bar does not depend on it.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.R;

/**
 * 自定义.9焦点通用的RelativeLayout
 */
@NBSInstrumented
public class FocusRelativeLayoutV2 extends RelativeLayout {

    private Bitmap bitmap;//android.9图
    NinePatch ninePatch;
    private boolean isNinePatch = false;//是不是.9格式
    private Rect ninePatchRect = new Rect();//绘制.9图的rect
    private Rect paddingRect = new Rect();//.9图的padding
    private Rect marginRect = new Rect();//布局的margin
    /**
     * When true, the frame is drawn even without focus.
     */
    private boolean forceFocus = false;//强制Ninepatch绘制
    private Paint paint;
    private int focusDrawableRes;
    //ninepatch选择ture false
    private boolean useNinePatch = true;
    //no ninepatch选择效果绘制的区域
    private RectF selectedRect = new RectF();

    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FocusRelativeLayout);//获取xml值
        if (typedArray != null) {
            // Reads attribute index 0 of the FocusRelativeLayout styleable, which falls back to
            // true when absent.
            useNinePatch = typedArray.getBoolean(0, true);//获取属性直
            typedArray.recycle();
        }

        focusDrawableRes = R.drawable.tencent_normal_poster_focus;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Margins are kept so the frame and the bar can extend into them. Params without margins
        // leave the previous values, which start at zero.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((ViewGroup.MarginLayoutParams) params).leftMargin;
            marginRect.top = ((ViewGroup.MarginLayoutParams) params).topMargin;
            marginRect.right = ((ViewGroup.MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useNinePatch) {
            //加载.9图
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusDrawableRes);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), focusDrawableRes);
                // A plain image has no chunk, which leaves isNinePatch false and makes
                // dispatchDraw center the bitmap instead.
                boolean isNine = NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk());
                if (isNine) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null) {
                        drawable.getPadding(paddingRect);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rect is recomputed after every measure so the frame follows the measured size. With
        // children, a negative left or top margin pulls that edge inward, while right and bottom
        // margins of any sign push outward. Example: padding 20, left margin -10, width 200 and
        // right margin 8 give left -10 and right 228. Without children, margins are ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //包含子view
        if (getChildCount() > 0) {
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else { //.9图
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    /**
     * 是否显示焦点框
     */
    private boolean isFocusShown() {
        return hasFocus() || forceFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the frame and the bar on top of them; the parts outside
        // 0..width and 0..height show only when ancestors do not clip children.
        super.dispatchDraw(canvas);

        if (isFocusShown()) {
            if(bitmap == null){
                return;
            }
            if (!isNinePatch) {
                // The bitmap is centered at its own size; integer division can leave it a pixel
                // off center.
                canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2, (getMeasuredHeight() - bitmap.getHeight()) / 2, paint);
            } else {
                Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(canvas, ninePatchRect, paint);
            }

        } else if ( isSelected() && !isFocusShown()) {
            if (selectedRect == null) {
                return;
            }
            // Once a shader is set, it supplies the bar's colors, and the blue color only
            // contributes its full alpha.
            paint.setColor(Color.BLUE);

            selectedRect.top = -marginRect.top;
            selectedRect.right = getMeasuredWidth() + marginRect.right;
            selectedRect.bottom = getMeasuredHeight() + marginRect.bottom;
            // The bar is 6 px wide at the right edge and spans the height plus the top and bottom
            // margins. Example: width 200 and right margin 8 give left 202 and right 208.
            selectedRect.left = selectedRect.right - 6;

            paint.setShader(new LinearGradient(selectedRect.left, selectedRect.top, selectedRect.right, selectedRect.bottom, Color.parseColor("#F6C700"), Color.parseColor("#E99600"), Shader.TileMode.REPEAT));
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawRect(selectedRect, paint);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
