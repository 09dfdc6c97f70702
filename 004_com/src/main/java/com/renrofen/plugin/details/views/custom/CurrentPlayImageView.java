/*
 * Draws a scaled play-state icon centred on top of whatever the ImageView itself renders. The icon
 * bitmap, paint and draw filter are built once in the constructor. setIsPlaying records a state
 * change and schedules a redraw. onDraw paints the icon only after a change has been recorded and
 * the state is playing.
 */
package com.renrofen.plugin.details.views.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrofen.utils.BitmapUtils;
import com.renrofen.utils.DeviceInfo;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class CurrentPlayImageView extends ImageView {

    private Bitmap icon;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    private boolean isPlaying = false;
    private boolean playStateSet = false;

    public CurrentPlayImageView(Context context) {
        this(context, null);
    }

    public CurrentPlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrentPlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both sides come from the same dimension scaled by 1.2, so the icon is square; if
        // width_60px resolves to 60 px, the icon becomes 72 x 72 after the int cast.
        double iconWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        iconWidth = iconWidth * 1.2;
        double iconHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        iconHeight = iconHeight * 1.2;
        paint = new Paint();
        paint.setAntiAlias(true);
        icon = BitmapUtils.decodeResource(getContext(),
                R.drawable.playing_icon2);
        icon = DeviceInfo.scaleBitmap(icon, (int) iconWidth, (int) iconHeight);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playStateSet && isPlaying && null != icon) {
            canvas.setDrawFilter(drawFilter);
            // Halving the spare space with a shift centres the icon: a 200 px wide view and a 72
            // px icon give (200 - 72) >> 1 = 64.
            canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) >> 1, (getHeight() - icon.getHeight()) >> 1, paint);
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        // Repeating the current value does nothing; because isPlaying starts false, a first
        // setIsPlaying(false) leaves playStateSet unset and triggers no redraw.
        if (this.isPlaying == isPlaying) {
            return;
        }
        this.isPlaying = isPlaying;
        playStateSet = true;
        // postInvalidate queues the redraw, so this may be called off the UI thread.
        postInvalidate();
    }
}
