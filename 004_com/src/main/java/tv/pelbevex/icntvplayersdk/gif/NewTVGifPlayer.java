/*
 * Shows a pause-ad GIF inside a FrameLayout. startGifPlayer first releases any previous GIF and
 * then starts a download through the shared GifDownloader. When the result arrives on the main
 * thread, it sizes and places a GifImageView, adds it, and reports onGifPrepared or onGifFailed to
 * the listener. A token object made for each start guards the callback, so results from a
 * superseded start, or arriving after releaseGifPlayer, are dropped.
 */
package tv.pelbevex.icntvplayersdk.gif;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2ext.util.Log;

import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;

public class NewTVGifPlayer {
    private static final String TAG = "NewTVGifPlayer";
    private GifPauseAdInfo mGifPauseAdInfo;
    private Context mContext;
    private FrameLayout mRootLayout;
    private OnGifPlayerListener mGifPlayerListener;

    private GifDrawable gifDrawable;
    private GifImageView gifImageView;
    /**
     * Identifies the current start request; it is null after release, so no pending callback
     * matches it.
     */
    private Object mGifToken;

    /**
     * gifPauseAdInfo must be non-null, because its toString is called here.
     */
    public NewTVGifPlayer(Context context, FrameLayout rootLayout, GifPauseAdInfo gifPauseAdInfo,
            OnGifPlayerListener listener) {
        Log.i(TAG, "NewTV gif Player version=2.1.9 git reversion=4ce17ffa");
        mGifPlayerListener = listener;
        mContext = context;
        mRootLayout = rootLayout;
        mGifPauseAdInfo = gifPauseAdInfo;
        Log.d(TAG, "Gif pause Ad info:" + gifPauseAdInfo.toString());
    }

    /**
     * Only logs when called on the wrong thread; the call still proceeds.
     */
    private void verifyApplicationThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(TAG, "Gif player is accessed on the wrong thread.");
        }
    }

    /**
     * Each step checks for null, so repeated calls do nothing more. Clearing the token first stops
     * a pending download from adding a view afterwards, and recycle frees the drawable's native
     * bitmap.
     */
    public void releaseGifPlayer() {
        mGifToken = null;
        if (gifDrawable != null) {
            Log.d(TAG, "release gif player.");
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (gifImageView != null) {
            gifImageView.setVisibility(View.GONE);
            mRootLayout.removeView(gifImageView);
            gifImageView = null;
        }
    }

    public void startGifPlayer() {
        verifyApplicationThread();
        Log.d(TAG, "start gif player.");
        releaseGifPlayer();
        // A fresh object is unequal to every earlier token, so only this start's callback passes
        // the check below.
        final Object token = new Object();
        mGifToken = token;
        GifDownloader.getInstance().downloadGif(mContext, mGifPauseAdInfo.getUrl(), new GifDownloader.GifCallback() {
            @Override
            public void onResult(ByteBuffer byteBuffer) {
                if (token != mGifToken) {
                    return;
                }
                if (byteBuffer != null) {
                    int layoutWidth, layoutHeight, xOffset, yOffset;
                    int adImageWidth = mGifPauseAdInfo.getWidth();
                    int adImageHeight = mGifPauseAdInfo.getHeight();

                    int screenWidth = DisplayUtil.getScreenWidth(mContext);
                    int screenHeight = DisplayUtil.getScreenHeight(mContext);

                    int maxWidth = screenWidth / 2;
                    int maxHeight = screenHeight / 2;

                    // The ad keeps its size only when both sides are strictly below half the
                    // screen; otherwise a single scale factor keeps the aspect ratio. Example on a
                    // 1920x1080 screen: the limits are 960x540, a 1200x400 ad gives scale min(0.8,
                    // 1.35) = 0.8 and a 960x320 view, and a 600x300 ad stays as it is.
                    if (adImageWidth < maxWidth && adImageHeight < maxHeight) {
                        layoutWidth = adImageWidth;
                        layoutHeight = adImageHeight;
                    } else {
                        float scale = Math.min((float) maxWidth / adImageWidth, (float) maxHeight / adImageHeight);
                        layoutWidth = (int) (adImageWidth * scale);
                        layoutHeight = (int) (adImageHeight * scale);
                    }

                    FrameLayout.LayoutParams gifParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                    // The ad's offsets pass through DisplayUtil and then become the view's left
                    // and top margins inside the root layout.
                    xOffset = DisplayUtil.p1080AdapterX(mContext, mGifPauseAdInfo.getxOffset());
                    yOffset = DisplayUtil.p1080AdapterY(mContext, mGifPauseAdInfo.getyOffset());
                    gifParams.leftMargin = xOffset;
                    gifParams.topMargin = yOffset;

                    Log.d(TAG, "Gif image view layout param, w:" + layoutWidth + ", h:" + layoutHeight +
                            ",xOffset:" + xOffset + ",yOffset:" + yOffset);

                    try {
                        // Parsing may throw on malformed data; the catch below then removes any
                        // partly added view and reports failure.
                        gifDrawable = new GifDrawable(byteBuffer);
                        Log.d(TAG, "Gif parsed info:" + gifDrawable.toString());

                        gifImageView = new GifImageView(mContext);
                        gifImageView.setAdjustViewBounds(true);
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        gifImageView.setImageDrawable(gifDrawable);
                        gifImageView.setVisibility(View.VISIBLE);
                        mRootLayout.addView(gifImageView, gifParams);
                        if (mGifPlayerListener != null) {
                            mGifPlayerListener.onGifPrepared();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        releaseGifPlayer();
                        if (mGifPlayerListener != null) {
                            mGifPlayerListener.onGifFailed();
                        }
                    }
                } else {
                    // A null buffer means the download failed or was cut short.
                    if (mGifPlayerListener != null) {
                        mGifPlayerListener.onGifFailed();
                    }
                }
            }
        });
    }

    /**
     * Both callbacks are invoked on the main thread from the download result, and only for a start
     * that has not been superseded or released.
     */
    public interface OnGifPlayerListener {
        void onGifPrepared();

        void onGifFailed();
    }
}
