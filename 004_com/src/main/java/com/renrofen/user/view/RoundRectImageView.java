/*
 * Image view that draws bitmap drawables with rounded corners by filling a rounded rectangle with
 * a shader of the bitmap, scaled to cover the view. setImageDrawable creates the paint and shader
 * for a bitmap, onMeasure rebuilds the shader for the measured size, and onDraw draws with it. A
 * drawable that is not a BitmapDrawable drops the paint, so normal image view drawing is used.
 */
package com.renrofen.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import tv.newtv.plugin.mainpage.R;

public class RoundRectImageView extends AppCompatImageView {

    private Paint paint;
    private Matrix matrix;
    /**
     * Measured view size and corner radius in pixels; the radius comes from a dimension resource
     * at construction.
     */
    private float height,width,radius;
    /**
     * Covers the whole measured area; padding and scale type play no part in the rounded drawing.
     */
    private RectF drawRect = new RectF();


    public RoundRectImageView(Context context) {
        this(context,null);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        radius = getResources().getDimension(R.dimen.height_4px);
    }

    private BitmapShader initBitmapShader(BitmapDrawable bd){
        //获取到Bitmap对象
        Bitmap bitmap = bd.getBitmap();
        //创建着色器
        BitmapShader bitmapShader = new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        // Scales to cover the view. For example, a 400x400 bitmap in a 200x100 view gives scale
        // 0.5, so it is 200x200 and cropped from the top-left. The scale uses the size known when
        // the drawable is set and is computed again each time the view is measured.
        float scale = Math.max(width/bitmap.getWidth(),height/bitmap.getHeight());
        matrix.setScale(scale,scale);
        // The shader is drawn in view coordinates, so the scaled bitmap starts at the view's
        // top-left corner.
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }

    private void initPaint(){
        // Created once and reused; later drawables only replace its shader.
        if(paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getDrawable()==null){
            super.onDraw(canvas);
            return;
        }
        // paint is null before any bitmap drawable is set or after a non-bitmap one, and then
        // normal drawing runs.
        if(paint!=null){
            canvas.drawRoundRect(drawRect, radius,radius,paint);
        }else {
            super.onDraw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        drawRect.set(0,0,width,height);
        // The size is known only after measuring, so the shader scale is computed again here.
        if(paint!=null && getDrawable() instanceof BitmapDrawable){
            paint.setShader(initBitmapShader((BitmapDrawable) getDrawable()));
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if(drawable instanceof BitmapDrawable){
            initPaint();
            paint.setShader(initBitmapShader((BitmapDrawable) drawable));
            paint.setStyle(Paint.Style.FILL);
        }else {
            // Dropping the paint makes onDraw fall back to ordinary drawing.
            paint = null;
        }
    }
}
