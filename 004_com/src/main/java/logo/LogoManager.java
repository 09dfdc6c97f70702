/*
 * Owns at most one logo renderer and switches it between a static and a dynamic implementation as
 * logo configs arrive. It forwards display mode, video size, play position and container changes
 * to whichever renderer is live. The state field records whether start has been called, so a
 * renderer created later is started at once, and destroy moves to the released state and drops the
 * renderer. logoKind remembers which implementation is live, so a change of kind tears down the
 * old renderer before the new one is built.
 */
package logo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import melsavex.MelsaVex;
import melsavex.LegacyMelsaVex;
import melsavex.LogoPlayback;
import melsavex.StaticLogoManager;
import logo.scene.LogoConfig;
import app.util.Logger2;

public class LogoManager {

    /**
     * Passed to each renderer constructor; setPosition affects only renderers built after the
     * call.
     */
    private int position = 0;

    private ViewGroup container = null;
    private Context context = null;

    private LogoPlayback logoRenderer = null;

    private final static int ERROR = 100;
    private final static int START = 101;
    private final static int RELEASE = 102;
    /**
     * Begins as ERROR; start sets START and destroy sets RELEASE.
     */
    private int state = ERROR;
    private int logoKind = 200;
    private static final int LOGO_KIND_NONE = 200;
    private static final int LOGO_KIND_STATIC = 201;
    private static final int LOGO_KIND_DYNAMIC = 202;

    public LogoManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]TVKLogoMgr=" + this);
    }

    public void onLayoutChanged(int width, int height) {
    }

    public void onDisplayModeChanged(int mode) {
        if (logoRenderer != null) {
            logoRenderer.setScaleMode(mode);
        }

    }

    public void onVideoSizeChanged(int width, int height) {
        if (logoRenderer != null) {
            logoRenderer.setVideoSize(width, height);
        }
    }

    public void onPositionChanged(long position) {
        if (logoRenderer != null) {
            logoRenderer.setPosition(position);
        }
    }

    public void setContainer(ViewGroup c) {
        container = c;
        if (logoRenderer != null) {
            logoRenderer.setContainer(c);
        }
    }

    /**
     * A null config releases the renderer and returns without changing logoKind. A config with
     * empty text and no melsaVex selects the static kind, and anything else selects the dynamic
     * kind. An existing renderer of the other kind is reset, released and replaced. One of the
     * same kind is kept and only receives the new config.
     */
    public void updateLogoInfo(LogoConfig info) {
        if (info == null) {
            if (logoRenderer != null) {
                logoRenderer.setLogoView(null);
                logoRenderer.reset();
                logoRenderer.release();
                logoRenderer = null;
            }
            return;
        }
        if (TextUtils.isEmpty(info.text) && info.melsaVex == null) {
            if (this.logoKind == LOGO_KIND_DYNAMIC) {
                if (logoRenderer != null) {
                    logoRenderer.reset();
                    logoRenderer.release();
                    logoRenderer = null;
                }
            }
            if (logoRenderer == null) {
                logoRenderer = new StaticLogoManager(context, container, position);
                if (state == START) {
                    Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]static init");
                    logoRenderer.start();
                }
            }
            logoKind = LOGO_KIND_STATIC;
        } else {
            if (logoKind == LOGO_KIND_STATIC) {
                if (logoRenderer != null) {
                    logoRenderer.reset();
                    logoRenderer.release();
                    logoRenderer = null;
                }
            }
            if (logoRenderer == null) {
                // The config flag chooses between the two dynamic renderer types, and it is read
                // only when a new renderer is built.
                if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()){
                    logoRenderer = new MelsaVex(context, container, position);
                }else{
                    logoRenderer = new LegacyMelsaVex(context, container, position);
                }

                if (state == START) {
                    Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]dynamics nit");
                    logoRenderer.start();
                }
            }
            logoKind = LOGO_KIND_DYNAMIC;
        }
        logoRenderer.setLogoView(info);
    }

    /**
     * Returns true whenever there is no started renderer to ask, which ends the retry loop in
     * LogoPlugin.drawLogo; otherwise the renderer's own active flag decides.
     */
    public boolean isLogoVisible() {
        if (state == ERROR || state == RELEASE || logoRenderer == null) {
            return true;
        }
        return logoRenderer.isActive();
    }

    public void destroy() {
        state = RELEASE;
        if (logoRenderer != null) {
            logoRenderer.reset();
            logoRenderer.release();
            logoRenderer = null;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void pause() {
        if (logoRenderer != null) {
            logoRenderer.stop();
        }
    }

    /**
     * The state is set even when no renderer exists yet, so updateLogoInfo starts the renderer it
     * creates later.
     */
    public void start() {
        if (logoRenderer != null) {
            Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]init");
            logoRenderer.start();
        }
        state = START;
    }

}
