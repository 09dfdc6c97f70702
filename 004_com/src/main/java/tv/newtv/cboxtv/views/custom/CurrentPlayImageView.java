/*
 * An ImageView that paints a centred "playing" icon over its normal image while it is marked as
 * playing. init decodes the icon once and scales it. setIsPlaying records real state changes and
 * queues a redraw. onDraw adds the icon only when a change has happened, playing is true and the
 * bitmap exists. Once isChanged is set it stays true.
 */
package tv.newtv.cboxtv.views.custom;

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

    private Paint mPaint;
    private PaintFlagsDrawFilter mPaintFilter;
    private Bitmap bitmap;
    private boolean isPlay = false;
    private boolean isChanged = false;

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
        double calWidthPx = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);
        double calHeightPx = getContext().getResources().getDimensionPixelOffset(R.dimen.width_60px);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        bitmap = BitmapUtils.decodeResource(getContext(),
                R.drawable.playing_icon2);
        // Both sides come from width_60px, so the icon is square. For example, an offset of 60
        // gives a 72x72 bitmap.
        bitmap = DeviceInfo.scaleBitmap(bitmap,(int)(calWidthPx*1.2),(int)(calHeightPx*1.2));
        // Applied in onDraw so the scaled bitmap is drawn with antialiasing and bitmap filtering.
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChanged && isPlay && bitmap != null) {
            canvas.setDrawFilter(mPaintFilter);
            // Each offset is half the leftover space. For example, a 200-wide view with a 72-wide
            // icon puts the left edge at 64.
            canvas.drawBitmap(bitmap, ((getWidth() - bitmap.getWidth()) / 2f), ((getHeight() - bitmap.getHeight()) / 2f), mPaint);
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        // A repeated value returns early, so no redraw is queued and isChanged is not touched.
        if (this.isPlay == isPlaying) {
            return;
        }
        this.isPlay = isPlaying;
        isChanged = true;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
