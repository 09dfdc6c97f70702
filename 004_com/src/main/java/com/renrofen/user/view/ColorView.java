/*
 * Paints a vertical gradient filling the whole view: transparent at the top, the center color in
 * the middle, transparent again at the bottom.
 */
package com.renrofen.user.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import tv.newtv.plugin.mainpage.R;

public class ColorView extends View {
    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        //创建LinearGradient对象
        //参数一为渐变起初点坐标x位置，
        // 参数二为y轴位置
        // 参数三和四分辩为渐变结束点的x,y坐标
        // 参数五是渐变的颜色
        // 参数六为渐变颜色的相对位置，如果为空的话，那就是颜色沿着渐变线均匀分布
        // 参数七为值颜色平铺的方式
        int start = getResources().getColor(R.color.color_transparent);
        // Colors and the gradient are rebuilt on every draw from the current size, so the band
        // follows any resize.
        int center = getResources().getColor(R.color.color_white_30);
        int end = getResources().getColor(R.color.color_transparent);
        // Passing null positions spaces the three colors evenly, so the center color peaks at half
        // height. For example, with h = 200 the peak is at y = 100.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, h,//位置坐标参数
                new int[]{start, center, end},
                null, Shader.TileMode.CLAMP
        );
        //创建并设置Paint
        Paint mPaint = new Paint();
        mPaint.setShader(mLinearGradient);//将mLinearGradient对象添加进mPaint中

        canvas.drawRect(0, 0, w, h, mPaint);//绘制矩形
    }
}
