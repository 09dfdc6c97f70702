package tv.newtv.cboxtv.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renrofen.alpha_player.IMonitor;
import com.renrofen.alpha_player.player.AlphaPlayer;
import com.renrofen.log.TvLogHelper;

import tv.pelbevex.icntvplayersdk.alpha.NewTVAlphaPlayer;

/**
 * Plays a 3D (alpha-channel) video ad on a transparent TextureView with NewTVAlphaPlayer.
 * Order of use: initPlayer, attachView, startVideo; then detachView and releasePlayer. A path
 * given before the surface exists is played as soon as it is available. The frames are shown as
 * the player decodes them; no alpha-mask shader is applied here.
 */
public class AlphaVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "AlphaVideoView";

    private TextureView textureView;
    private Surface surface;
    private AlphaPlayer player;
    private IMonitor monitor;
    private AlphaPlayer.OnCompletionListener completionListener;
    private String pendingPath;
    private LifecycleOwner lifecycleOwner;

    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            if (player != null) {
                player.start();
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            releasePlayer();
        }
    };

    public AlphaVideoView(Context context) {
        this(context, null);
    }

    public AlphaVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the player. onCompletion (may be null) hears the end of the video; monitor (may be
     * null) hears set-up and playback errors. The player follows the owner's pause, resume and
     * destroy.
     */
    public void initPlayer(Context context, @Nullable LifecycleOwner owner,
                           @Nullable AlphaPlayer.OnCompletionListener onCompletion,
                           @Nullable IMonitor monitor) {
        releasePlayer();
        this.monitor = monitor;
        this.completionListener = onCompletion;
        NewTVAlphaPlayer alphaPlayer = new NewTVAlphaPlayer(context);
        try {
            alphaPlayer.initMediaPlayer();
        } catch (Exception e) {
            TvLogHelper.error(TAG, "initPlayer: " + e);
            reportError(true, alphaPlayer.getPlayerType(), 0, 0, "init failed: " + e.getMessage());
            return;
        }
        alphaPlayer.setOnCompletionListener(() -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        alphaPlayer.setOnErrorListener((what, extra, desc) ->
                reportError(false, alphaPlayer.getPlayerType(), what, extra, desc));
        player = alphaPlayer;
        if (surface != null) {
            player.setSurface(surface);
        }
        if (owner != null) {
            lifecycleOwner = owner;
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Adds the transparent video surface to this view (once).
     */
    public void attachView() {
        if (textureView != null) {
            return;
        }
        textureView = new TextureView(getContext());
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the video surface; the player keeps its state until releasePlayer.
     */
    public void detachView() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            removeView(textureView);
            textureView = null;
        }
        if (player != null) {
            player.setSurface(null);
        }
        releaseSurface();
    }

    /**
     * Plays the video at path (a local file or an HLS address). Without a surface yet, it starts
     * once the surface is available.
     */
    public void startVideo(String path) {
        if (player == null) {
            return;
        }
        if (surface == null) {
            pendingPath = path;
            return;
        }
        pendingPath = null;
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            TvLogHelper.error(TAG, "startVideo: " + e);
            reportError(true, player.getPlayerType(), 0, 0, "start failed: " + e.getMessage());
        }
    }

    /**
     * Position in milliseconds, 0 without a player.
     */
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Stops and frees the player; initPlayer makes a new one.
     */
    public void releasePlayer() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleOwner = null;
        }
        pendingPath = null;
        if (player != null) {
            AlphaPlayer old = player;
            player = null;
            try {
                old.stop();
                old.release();
            } catch (Exception e) {
                TvLogHelper.error(TAG, "releasePlayer: " + e);
            }
        }
    }

    private void reportError(boolean outside, String key, int what, int extra, String desc) {
        if (monitor != null) {
            monitor.errorMonitor(outside, key == null ? TAG : key, what, extra, desc == null ? "" : desc);
        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        releaseSurface();
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
            if (pendingPath != null) {
                startVideo(pendingPath);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
