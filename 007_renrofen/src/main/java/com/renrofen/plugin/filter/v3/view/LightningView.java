/*
 * An ImageView that can draw a translucent white diagonal band over its image with additive
 * blending. onSizeChanged builds the gradient and its translation matrix for the current size.
 * onDraw paints it only once started is true and a matrix exists. An 800 ms animator running from
 * 0 to 1 is created with a LightningUpdateListener that is given this view. The animator starts
 * itself after the first layout only when repeatEnabled is set; otherwise outside code must set
 * started and run the public sweepAnimator.
 */
package com.renrofen.plugin.filter.v3.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.renrofen.plugin.filter.R;

public class LightningView extends ImageView {


    /**
     * Gates drawing in onDraw; set by the first-layout listener or by outside code.
     */
    public boolean started = false;
    public int viewWidth = 0;
    public int viewHeight = 0;
    float offsetX = 0;
    float offsetY = 0;

    private Rect bounds;
    private RectF ovalBounds;

    private Paint paint;
    /**
     * Public so the band's position can be changed from outside; onSizeChanged resets it to the
     * off-view start.
     */
    public Matrix shaderMatrix;
    public Shader gradientShader;
    private boolean repeatEnabled = false;
    public ValueAnimator sweepAnimator;
    private boolean ovalShape = false;

    public LightningView(Context context) {
        super(context);
        initView(context, null);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (typedArray != null) {
                // Attribute 0 of R.styleable.LightningView selects an oval band instead of a
                // rectangle.
                ovalShape = typedArray.getBoolean(0, false);
                typedArray.recycle();
            }
        }

        bounds = new Rect();
        ovalBounds = new RectF();
        paint = new Paint();
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setDuration(800);
        sweepAnimator.addUpdateListener(new LightningUpdateListener(this));
        if (repeatEnabled) {
            sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //布局加载完毕
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    started = true;
                    if (sweepAnimator != null) {
                        sweepAnimator.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // At zero width no shader or matrix is made, so onDraw draws nothing.
        if (viewWidth > 0) {
            // The gradient runs along the view's diagonal. It is clear at both ends and white at
            // 0x40 alpha between 45% and 70%.
            gradientShader = new LinearGradient(0, 0, viewWidth, viewHeight,
                    new int[]{Color.parseColor("#00FFFFFF"),Color.parseColor("#40FFFFFF"),Color.parseColor("#40FFFFFF"),Color.parseColor("#40FFFFFF"),Color.parseColor("#00FFFFFF")},
                    new float[]{0.00f, 0.45f, 0.575f, 0.700f, 0.95f},
                    Shader.TileMode.CLAMP);
            paint.setShader(gradientShader);
            // ADD blending brightens the image beneath instead of covering it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            shaderMatrix = new Matrix();
            // Example: at 200x100 the gradient shifts to (-200,-100), so the whole view lies past
            // its end, where CLAMP gives the clear colour and nothing shows.
            shaderMatrix.setTranslate(viewWidth * -1, viewHeight * -1);
            gradientShader.setLocalMatrix(shaderMatrix);

            bounds.set(0, 0, w, h);
            ovalBounds.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, clipped to a rectangle or oval covering the whole view.
        if (started && shaderMatrix != null) {
            if (ovalShape) {
                canvas.drawOval(ovalBounds, paint);
            } else {
                canvas.drawRect(bounds, paint);
            }
        }
    }
}
