/*
 * Places one logo bitmap over a video as a child of a FrameLayout container, sized and offset so
 * it stays anchored to the top-right of the displayed video frame. Callers may supply the
 * container, video size, view size and scale mode in any order. Each setter stores its value under
 * this object's monitor and, once addLogo has set the added flag, re-runs layoutLogo, which does
 * nothing until the container and all four sizes are known. computeLayout turns the current sizes
 * into pixel width, height and top/right margins. View changes run directly on the main looper and
 * are posted through TaskDispatcher otherwise, while prepare fetches the bitmap independently of
 * layout.
 */
package melsavex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import app.logo.LogoDownloadTask;
import app.util.Logger2;
import app.util.TaskDispatcher;

/**
 * 动态水印的ImageView Logo实现
 */
public class LogoImageView implements LogoOverlay {
    /**
     * All four sizes start at 0 and change only through the size setters; layoutLogo refuses to
     * place the logo while any of them is 0 or negative.
     */
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private LogoImageView2 logoView;
    private TVKLogoInfo logoInfo;
    /**
     * Compared against 6 and 2 in computeLayout; any other value takes the default centred
     * placement.
     */
    private int scaleMode = 0;
    /**
     * Set by addLogo and cleared by removeLogo, always under this object's monitor; it gates every
     * re-layout and the delayed re-show in updateViewSize.
     */
    private boolean logoAdded = false;
    private ViewGroup container;  // 显示的容器，必须是FrameLayout
    private int mode;   // 水印配置坐标所对应的基准尺寸

    private Context context;

    /**
     * The null check must come first because the log call and every later layout dereference the
     * info; the view is created once here and reused across containers.
     */
    public LogoImageView(Context context, TVKLogoInfo logoInfo, int mode) throws IllegalArgumentException {
        if (logoInfo == null) {
            throw new IllegalArgumentException();
        }

        Logger2.d(TAG, logoInfo.toString());
        this.context = context;
        this.logoInfo = logoInfo;
        this.logoView = new LogoImageView2(context);
        this.mode = mode;
    }


    @Override
    public void addLogo() {
        // A second call returns early. The flag is set even when layoutLogo returns false for a
        // missing container or size, so the first later setter that supplies the missing value
        // performs the placement.
        synchronized (LogoImageView.this) {
            if (logoAdded == true) {
                return;
            }
            logoAdded = true;

            Logger2.d(TAG, "addLogo, " + logoInfo.toString());
            layoutLogo();
        }
    }


    @Override
    public void setScaleMode(int mode) {
        synchronized (LogoImageView.this) {
            // Only a real change triggers a relayout, and only after addLogo; before that the
            // value is just kept for the first layout.
            if (scaleMode == mode) {
                return;
            }
            scaleMode = mode;

            if (logoAdded) {
                Logger2.d(TAG, "updatePlayerSurfaceScaleMode flush");
                layoutLogo();
            }
        }
    }

    @Override
    public void updateViewSize(final int w, final int h) {
        synchronized (LogoImageView.this) {
            if (viewHeight == h && viewWidth == w) {
                return;
            }

            viewHeight = h;
            viewWidth = w;

            // The logo is hidden at once and re-laid out in a posted task, so it is not visible at
            // coordinates computed for the old size in between.
            if (logoAdded) {
                // hide logo
                hideLogo();

                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The task takes the monitor again and rechecks the flag, so a removeLogo
                        // that runs before it leaves the logo detached.
                        synchronized (LogoImageView.this) {
                            if (logoAdded) {
                                // show logo
                                Logger2.d(TAG, "updateViewWH flush");
                                layoutLogo();
                                showLogo();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void prepare() throws IllegalStateException {
        Logger2.d(TAG, "TVKMelsaVexImageView prepare.");

        // The download does not depend on the added flag or on layout, so the bitmap can arrive
        // before or after the logo is attached; failures are only logged and leave the view
        // without an image.
        LogoDownloadTask downloadTask = new LogoDownloadTask(context, new LogoDownloadTask.LogoListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Logger2.d(TAG, "dynamic logo download onSuccess, " + logoInfo.toString());
                try {
                    logoView.setBitmap(bitmap);
                    logoView.setImageBitmap(bitmap);
                } catch (Throwable throwable) {
                    Logger2.d(TAG, "dynamic logo download onSuccess, throwable: " + throwable.getStackTrace());
                }

            }

            @Override
            public void onError(int errCode) {
                Logger2.d(TAG, "dynamic logo download onFailure, " + logoInfo.toString());
            }
        });
        downloadTask.execute(logoInfo.e(), logoInfo.d(), logoInfo.f(), String.valueOf(logoInfo.c()));
    }

    @Override
    public void updateVideoSize(int videoWidth, int videoHeight) {
        synchronized (LogoImageView.this) {
            // Repeated reports of the same size return here instead of removing and re-adding the
            // view each time.
            if (this.videoHeight == videoHeight && this.videoWidth == videoWidth) {
                return;
            }

            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;

            if (logoAdded) {
                Logger2.d(TAG, "updateVideoWH, width:" + videoWidth + ", height:" + videoHeight);

                layoutLogo();
            }
        }
    }

    /**
     * Returns false without touching the view until a container and positive video and view sizes
     * exist; callers ignore the result and rely on later setters to retry.
     */
    private boolean layoutLogo() {
        final ViewGroup vg = container;

        Logger2.d(TAG, "flush, vg:" + vg + ", mVideoW:" + videoWidth + ", mVideoH:" + videoHeight + ", mViewH:" + viewHeight + ", mViewW:" + viewWidth);

        if (vg == null || videoWidth <= 0 || videoHeight <= 0 || viewHeight <= 0 || viewWidth <= 0) {
            return false;
        }

        LogoLayout2 layout = computeLayout(logoInfo, mode);

        // The int casts truncate the float results; with TOP|RIGHT gravity the margins are offsets
        // from the container's top-right corner, so only the top and right margins are set.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)layout.width, (int)layout.height);
        lp.setMargins(0, (int)layout.topMargin, (int)layout.rightMargin, 0);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        Logger2.d(TAG, "logoW=" + layout.width +"::logoH" + layout.height + "x=" +  layout.rightMargin +"y=" + layout.topMargin);

        // On the main looper the view is moved immediately; otherwise the same work is posted with
        // vg and lp captured now, so a later container change does not redirect it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The view is taken out of whatever parent holds it before addView, because Android's
            // addView throws when the child already has a parent; this also moves it out of a
            // previous container.
            if (logoView.getParent() != null) {
                ((ViewGroup)logoView.getParent()).removeView(logoView);
                vg.addView(logoView, lp);
            } else {
                vg.removeView(logoView);
                vg.addView(logoView, lp);
            }
        } else {
            TaskDispatcher.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (logoView.getParent() != null) {
                        ((ViewGroup)logoView.getParent()).removeView(logoView);
                        vg.addView(logoView, lp);
                    } else {
                        vg.removeView(logoView);
                        vg.addView(logoView, lp);
                    }
                }
            });
        }

        return true;
    }


    private static final String TAG = "TVKDynamicsLogo[TVKMelsaVexImageView]";

    /**
     * Hide and show are no-ops without a container and, like layoutLogo, touch the view directly
     * only on the main looper.
     */
    private void hideLogo() {
        if (container == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            logoView.setVisibility(View.INVISIBLE);
        } else {
            TaskDispatcher.getInstance().post(new Runnable() {

                @Override
                public void run() {

                    logoView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void detachLogo() {
        // The container is read once, so a posted removal still targets the container that held
        // the logo even if setContainer replaces the field before the task runs.
        final ViewGroup vg = container;
        if (vg == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            vg.removeView(logoView);
        } else {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    vg.removeView(logoView);
                }
            });
        }
    }

    private void showLogo() {
        if (container == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            TaskDispatcher.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    logoView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Maps the info values to view pixels: scaleRatio converts config units to video pixels using
     * mode as the reference size of the shorter video side, and widthRatio or heightRatio converts
     * video pixels to view pixels. Example: video 1280x720, view 2560x1080, mode 720 gives
     * widthRatio 2.0, heightRatio 1.5 and scaleRatio 1.
     */
    private LogoLayout2 computeLayout(TVKLogoInfo info, int mode) {
        LogoLayout2 result = new LogoLayout2();

        if (videoHeight > 0 && videoWidth > 0 && info != null) {
            float widthRatio = (float)viewWidth / (float)videoWidth;
            float heightRatio = (float)viewHeight / (float)videoHeight;

            // 配置坐标到视频像素的缩放：竖屏按视频宽度，横屏按视频高度
            float scaleRatio;
            if (videoHeight > videoWidth) {
                scaleRatio = (float)videoWidth / (float)mode;
            } else {
                scaleRatio = (float)videoHeight / (float)mode;
            }

            // The 0.001 tolerance sends near-equal ratios to the taller branch. Here the view is
            // relatively wider, so the default case scales by heightRatio and adds the side bar to
            // the right margin: in the example delta = (2560 - 1280*1.5)/2 = 320.
            if (widthRatio - heightRatio > 0.001) {
                // 视图比视频更宽
                result.alpha = info.a();
                if (scaleMode == 6) {
                    // Because viewHeight cancels, fillScale reduces to videoHeight/videoWidth
                    // (0.5625 for 1280x720) and shrinks sizes and offsets further; delta becomes
                    // (2560 - 1280*1.5*0.5625)/2 = 740.
                    float fillScale = (float)viewHeight / ((float)videoWidth / videoHeight * viewHeight);
                    result.width = info.h() * heightRatio * scaleRatio * fillScale;
                    result.height = info.b() * heightRatio * scaleRatio * fillScale;
                    float delta = (viewWidth - videoWidth * heightRatio * fillScale) / 2.0f;   // 水平居中偏移
                    result.rightMargin = info.i() * heightRatio * scaleRatio * fillScale + delta;
                    result.topMargin = fillScale * (heightRatio * info.j() * scaleRatio);
                } else if (scaleMode == 2) {
                    // Mode 2 scales by widthRatio with no centring offset, so the margins are
                    // measured from the view's own top-right corner.
                    result.width = info.h() * widthRatio * scaleRatio;
                    result.height = info.b() * widthRatio * scaleRatio;
                    result.rightMargin = info.i() * widthRatio * scaleRatio;
                    result.topMargin = widthRatio * info.j() * scaleRatio;
                } else {
                    result.width = info.h() * heightRatio * scaleRatio;
                    result.height = info.b() * heightRatio * scaleRatio;
                    float delta = (viewWidth - videoWidth * heightRatio) / 2.0f;   // 水平居中偏移
                    result.rightMargin = info.i() * heightRatio * scaleRatio + delta;
                    result.topMargin = heightRatio * info.j() * scaleRatio;
                }
            } else {
                // 视图比视频更高
                result.width = info.h() * widthRatio * scaleRatio;
                result.height = info.b() * widthRatio * scaleRatio;
                result.alpha = info.a();
                result.rightMargin = info.i() * widthRatio * scaleRatio;
                float delta = (viewHeight - videoHeight * widthRatio) / 2.0f;   // 垂直居中偏移
                result.topMargin = widthRatio * info.j() * scaleRatio + delta;
            }
        } else {
            result.alpha = 0;
        }

        return result;
    }

    /**
     * A synchronized method locks the same monitor as the synchronized(LogoImageView.this) blocks.
     * Only the flag and the view's attachment change; the bitmap and stored sizes remain for a
     * later addLogo.
     */
    @Override
    public synchronized void removeLogo() {
        if (logoAdded == false) {
            return;
        }

        logoAdded = false;
        Logger2.d(TAG, "removeLogo, " + logoInfo.toString());
        detachLogo();
    }

    @Override
    public synchronized void setContainer(ViewGroup vg) {
        if (container == vg) {
            return;
        }

        if (logoAdded == false) {
            container = vg;
            return;
        }

        if (container != null) {
            detachLogo();
        }

        container = vg;

        if (container != null) {
            layoutLogo();
        }
    }


    /**
     * Mutable holder for computeLayout's float results in view pixels, which layoutLogo truncates
     * to int.
     */
    private static class LogoLayout2 {
        private float rightMargin = 0f;
        private float topMargin = 0f;
        private float width = 0f;
        private float height = 0f;
        private int alpha = 100;
    }

}
