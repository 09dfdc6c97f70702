/*
 * Builds one video output view, a SurfaceView or a TextureView depending on the constructor flag,
 * as the only child of the given AspectRatioFrameLayout, and keeps that layout's aspect ratio in
 * step with the video. As a VideoListener it turns each reported frame size and pixel ratio into a
 * display ratio. For a TextureView it also applies any rotation the decoder left unapplied,
 * through a transform matrix that a layout-change listener re-applies while the rotation is
 * non-zero. setVideoSize chooses the layout's resize mode and release detaches the view.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.video.VideoListener;

class NewTVPlayerView implements VideoListener, View.OnLayoutChangeListener {

    private static final String TAG = "NewTVPlayerView";
    private AspectRatioFrameLayout aspectRatioContentLayout;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private boolean useSurfaceView;   // false textureView
    Context mContext;
    /**
     * Degrees last received as unappliedRotationDegrees; while non-zero, this object is registered
     * as a layout listener on mTextureView.
     */
    private int textureViewRotation;

    NewTVPlayerView(Context context, AspectRatioFrameLayout layout, boolean useSurfaceView) {
        mContext = context;
        aspectRatioContentLayout = layout;
        this.useSurfaceView = useSurfaceView;
        Log.i(TAG, "NewTVPlayerView");
        // Removes existing children so the view added below is the only one in the layout.
        layout.removeAllViews();//需要清理
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        if (useSurfaceView) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.setLayoutParams(params);
            aspectRatioContentLayout.addView(mSurfaceView, params);
        } else {
            mTextureView = new TextureView(context);
            mTextureView.setLayoutParams(params);
            aspectRatioContentLayout.addView(mTextureView, params);
        }
    }

    /**
     * Rotates about the view centre, then scales each axis so the rotated bounds fit the original
     * size. Example: a 1920x1080 view turned 90 degrees maps to a 1080x1920 rectangle, so x scales
     * by 1920/1080, about 1.78, and y by 1080/1920, 0.5625, restoring 1920x1080.
     */
    private static void applyTextureViewRotation(TextureView textureView, int textureViewRotation) { // 来决定是否横屏竖屏
        float textureViewWidth = textureView.getWidth();
        float textureViewHeight = textureView.getHeight();
        // Before layout the size is zero and the scale would divide by zero, so the transform is
        // reset to identity instead, as it is when there is no rotation.
        if (textureViewWidth == 0 || textureViewHeight == 0 || textureViewRotation == 0) {
            textureView.setTransform(null);
        } else {
            Matrix transformMatrix = new Matrix();
            float pivotX = textureViewWidth / 2;
            float pivotY = textureViewHeight / 2;
            transformMatrix.postRotate(textureViewRotation, pivotX, pivotY);

            // After rotation, scale the rotated texture to fit the TextureView size.
            RectF originalTextureRect = new RectF(0, 0, textureViewWidth, textureViewHeight);
            RectF rotatedTextureRect = new RectF();
            transformMatrix.mapRect(rotatedTextureRect, originalTextureRect);
            transformMatrix.postScale(textureViewWidth / rotatedTextureRect.width(),
                    textureViewHeight / rotatedTextureRect.height(), pivotX, pivotY);
            textureView.setTransform(transformMatrix);
        }
    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The cast holds because this listener is only ever added to mTextureView.
        applyTextureViewRotation((TextureView) v, textureViewRotation);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Log.i("onSurfaceSizeChanged", "onSurfaceSizeChanged--------->" + "width:" + width + " height: " + height);
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioContentLayout == null) {
            return;
        }
        // Example: a 720x576 frame with pixel ratio 1.4222 gives 720*1.4222/576, about 1.78; a
        // zero width or height falls back to 1.
        float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
        Log.e("onVideoSizeChanged", "Video size width : height = [" + width + ":" + height + "], pixelWidthHeightRatio = [" + pixelWidthHeightRatio + "], videoAspectRatio = [" + videoAspectRatio + "]");
        // A SurfaceView gets the ratio only; rotation is handled on the TextureView path alone.
        if (!useSurfaceView) {
            // A quarter-turn swaps width and height, so a ratio of 1.78 becomes about 0.56.
            if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                videoAspectRatio = 1 / videoAspectRatio;
            }
            // The old registration is removed before the new rotation is stored so the listener is
            // never added twice, and it is added back only for a non-zero rotation.
            if (textureViewRotation != 0) {
                mTextureView.removeOnLayoutChangeListener(this);
            }
            textureViewRotation = unappliedRotationDegrees;
            if (textureViewRotation != 0) {
                mTextureView.addOnLayoutChangeListener(this);
            }
            applyTextureViewRotation(mTextureView, textureViewRotation);
        }
        aspectRatioContentLayout.setAspectRatio(videoAspectRatio);
    }

    void release() {
        // Drops the output view and the context; the layout reference itself is kept.
        if (mSurfaceView != null && aspectRatioContentLayout != null) {
            aspectRatioContentLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        if (mTextureView != null) {
            aspectRatioContentLayout.removeView(mTextureView);
            mTextureView = null;
        }
        mContext = null;
    }

    void setScreenOnWhilePlaying(boolean isPlaying) {
        // A SurfaceView keeps the screen on through its holder, a TextureView through the view
        // itself; with neither present nothing happens.
        if (useSurfaceView && mSurfaceView != null) {
            SurfaceHolder holder = mSurfaceView.getHolder();
            if (holder != null) {
                Log.i(TAG, "SurfaceHolder setScreenOnWhilePlaying  " + isPlaying);
                holder.setKeepScreenOn(isPlaying);
            }
        } else if (mTextureView != null) {

            Log.i(TAG, "mTextureView setScreenOnWhilePlaying " + isPlaying);
            mTextureView.setKeepScreenOn(isPlaying);
        }
    }

    void setVideoSize(int screenScaleType) {
        if (aspectRatioContentLayout == null) {
            return;
        }
        // scale types 2 and 4 fill the layout, all others fit it
        if (screenScaleType == 2 || screenScaleType == 4) {
            // Any value other than 2 or 4, including negative ones, takes mode 0.
            aspectRatioContentLayout.setResizeMode(3);
        } else {
            aspectRatioContentLayout.setResizeMode(0);
        }
    }
}
