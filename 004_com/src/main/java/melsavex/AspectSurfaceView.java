/*
 * Sizes a transparent player surface to the video's aspect ratio and tracks whether its surface
 * exists. setVideoSize stores the dimensions and mode and requests a layout, and onMeasure then
 * shrinks one side of the measured size or, in mode 6, scales it. The SurfaceHolder callbacks flip
 * surfaceReady, which isSurfaceReady reports.
 */
package melsavex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.view.TVKSurfaceViewBase;

public class AspectSurfaceView extends TVKSurfaceViewBase {
    private int videoHeight;
    private int videoWidth;
    private boolean surfaceReady = false;

    public AspectSurfaceView(Context context) {
        super(context);
        initView();
        // Registering itself means surfaceCreated and surfaceDestroyed keep surfaceReady in step
        // with the holder.
        getHolder().addCallback(this);
    }

    private void initView() {
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // From Android O the surface is not placed as a media overlay; on older versions it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setZOrderMediaOverlay(false);
        } else {
            setZOrderMediaOverlay(true);
        }
    }

    private int scaleMode;

    public void setVideoSize(int videoWidth, int videoHeight, int scaleMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = scaleMode;
        requestLayout();
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    protected void onMeasure(int MeasureSpecW, int MeasureSpecH) {
        int videoWidth = this.videoWidth, videoHeight = this.videoHeight;
        // Until both video dimensions are positive the default measurement applies.
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(MeasureSpecW, MeasureSpecH);
            return;
        }
        float factor = 1;
        int width = getDefaultSize(videoWidth, MeasureSpecW);
        int height = getDefaultSize(videoHeight, MeasureSpecH);
        if (scaleMode == 2) {
            super.onMeasure(MeasureSpecW, MeasureSpecH);
        } else if (scaleMode == 6) {
            // Fit the video aspect ratio, then scale by height / width of the video when too wide
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = videoWidth * height / videoHeight;
                float adjustFactor = height;
                // Example: a 1080x1920 video in a 1000x1000 spec gives width 562 and a factor of
                // 1920/1080, about 1.78, so the view measures about 999x1777, filling the width
                // and exceeding the height.
                factor = adjustFactor / ((float) videoWidth / videoHeight * adjustFactor);
            }
        } else if (scaleMode == 1) {
            super.onMeasure(MeasureSpecW, MeasureSpecH);
        } else {
            // Fit the video aspect ratio inside the measured size
            if (videoWidth * height > width * videoHeight) {
                // Example: a 1920x1080 video in a 1000x1000 spec gives 1000x562; a taller video
                // shrinks the width instead.
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = videoWidth * height / videoHeight;
            }
        }
        setMeasuredDimension((int) (width * factor), (int) (height * factor));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
