/*
 * Turns player event callbacks into messages on a handler thread obtained from TaskDispatcher, so
 * every logo operation runs in order on that one thread. onEvent maps event codes to internal
 * message codes, the handler sends each code to a private method, and those methods drive a
 * LogoManager. Most changes then post LOGO_REFRESH, which schedules a delayed LOGO_DRAW. drawLogo
 * asks whether the logo is visible and repeats the refresh up to MAX_DRAW_COUNT times. Release
 * clears the queue, returns the thread to TaskDispatcher, and nulls the handler and manager under
 * the same object lock that onEvent takes.
 */
package logo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import logo.scene.LogoConfig;
import app.logo.LogoInfoParser;
import app.util.Logger2;
import app.util.TaskDispatcher;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.i_2;
import com.tencent.qqlive.tvkplayer.plugin.n_2;

public class LogoPlugin implements com.tencent.qqlive.tvkplayer.plugin.EventListener {

    private static String TAG = "TVKPlayer";
    private static String LOG_PREFIX = "[TVKLogoPlugin.java]";

    private static final int LOGO_START = 1001;
    private static final int LOGO_UPDATE_INFO = 1002;
    private static final int LOGO_REFRESH = 1003;
    private static final int LOGO_DRAW = 1004;
    private static final int LOGO_RESET = 1005;
    private static final int LOGO_SET_DISPLAY_MODE = 1006;
    private static final int LOGO_VIDEO_SIZE_CHANGE = 1007;
    private static final int LOGO_UPDATE_VIEW = 1008;
    private static final int LOGO_INFO_CHANGE = 1009;
    private static final int LOGO_VIEW_SIZE_CHANGE = 1010;
    private static final int LOGO_RESET_REALTIME = 1011;
    private static final int UPDATE_PLAY_POSITION = 1012;
    private static final int LOGO_RELASE = 1013;

    private HandlerThread handlerThread = null;
    private LogoEventHandler eventHandler = null;

    private LogoManager logoManager = null;

    /**
     * Last logo scene value from real-time info; a value of 1 selects the short 10 ms draw delay
     * in scheduleDraw.
     */
    private int sceneType = 0;
    private static int MAX_DRAW_COUNT = 5;
    /**
     * Counts consecutive draws that found the logo not visible; it resets to 0 after a visible
     * check.
     */
    private int drawCount = 0;

    /**
     * The handler is bound to the pooled thread's looper, so handleMessage and every private
     * method below run on that thread, not on the caller's.
     */
    public LogoPlugin(Context context, ViewGroup container) {
        handlerThread = TaskDispatcher.getInstance().obtainHandlerThread();
        eventHandler = new LogoEventHandler(handlerThread.getLooper());
        logoManager = new LogoManager(context, container);
    }

    private class LogoEventHandler extends Handler {
        LogoEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Events that onEvent does not map arrive with what set to 0 and are dropped by the
            // default branch.
            switch (msg.what) {
                case LOGO_START:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_START");
                    LogoPlugin.this.onStart(msg.obj);
                    break;
                case LOGO_UPDATE_VIEW:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_UPDATE_VIEW");
                    LogoPlugin.this.updateView(msg.obj);
                    break;
                case LOGO_VIEW_SIZE_CHANGE:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_VIEW_SIZE_CHANGE");
                    LogoPlugin.this.onViewSizeChanged(msg.arg1, msg.arg2);
                    break;
                case LOGO_INFO_CHANGE:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_INFO_CHANGE");
                    LogoPlugin.this.onRealTimeInfoChanged(msg.obj, msg.arg1);
                    break;
                case LOGO_VIDEO_SIZE_CHANGE:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_VIDEO_SIZE_CHANGE");
                    LogoPlugin.this.onVideoSizeChange(msg.arg1, msg.arg2);
                    break;
                case LOGO_SET_DISPLAY_MODE:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_SET_DISPLAY_MODE");
                    LogoPlugin.this.setDisplayMode(msg.arg1);
                    break;
                case LOGO_RESET:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_RESET");
                    LogoPlugin.this.resetLogo();
                    break;
                case LOGO_RESET_REALTIME:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_RESET_REALTIME");
                    LogoPlugin.this.resetRealTime();
                    break;
                case LOGO_REFRESH:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_REFRESH");
                    LogoPlugin.this.scheduleDraw();
                    break;
                case LOGO_DRAW:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_DRAW");
                    LogoPlugin.this.drawLogo();
                    break;
                case LOGO_UPDATE_INFO:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_UPDATE_INFO");
                    LogoPlugin.this.onLogoInfoUpdated((i_2) msg.obj);
                    break;
                case UPDATE_PLAY_POSITION:
                    // The event content is expected to be a Long, which is unboxed to a long here.
                    LogoPlugin.this.updatePosition((Long)msg.obj);
                    break;
                case LOGO_RELASE:
                    Logger2.info(TAG, "[TVKLogoEventHandler]LOGO_RELASE");
                    LogoPlugin.this.release();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops the renderer, then refreshes so the visibility check runs again.
     */
    private void resetRealTime() {
        logoManager.pause();
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void setDisplayMode(int mode) {
        logoManager.onDisplayModeChanged(mode);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onVideoSizeChange(int width, int height) {
        logoManager.onVideoSizeChanged(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void updatePosition(long position) {
        if (logoManager != null) {
            logoManager.onPositionChanged(position);
        }
    }

    /**
     * Only an n_2 whose field a is true starts the manager; other objects and a false flag are
     * ignored.
     */
    private void onStart(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof n_2) {
            n_2 startEvent = (n_2) obj;
            if (!startEvent.a) {
                Logger2.info(TAG, LOG_PREFIX + "onStart return direct,no first!");
                return;
            }
            logoManager.start();
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        }
    }

    /**
     * The scene value goes both to sceneType, which sets the draw delay, and to the manager's
     * position, which renderers built later receive. For example, Integer content of 1 sets both
     * to 1 and gives the 10 ms draw delay.
     */
    private void onRealTimeInfoChanged(Object obj, int key) {
        Logger2.info(TAG, LOG_PREFIX + "PLAYER_STATE_REAL_TIME_INFO_CHANGE:" + key);
        // only the logo scene info is handled here
        if (key != 8) {
            return;
        }

        if (obj == null) {
            return;
        }
        try {
            if (obj instanceof Integer) {
                sceneType = ((Integer) obj).intValue();
                Logger2.info(TAG, "LogoScene:" + sceneType);
                logoManager.setPosition(sceneType);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "real time info change:" + e.toString());
        }

    }

    private boolean is3dVideo(TVKNetVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getCurDefinition() != null
                && TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "3d");
    }

    /**
     * Reads the hide_logo config entry, which defaults to "0"; only the exact string "1" hides the
     * logo.
     */
    private boolean hidesLogo(TVKPlayerVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getConfigMapValue("hide_logo", "0").equals("1");
    }

    /**
     * Hides the logo when that config entry is "1" or when the current definition is named "3d".
     */
    private boolean shouldHideLogo(@NonNull i_2 info) {
        return hidesLogo(info.c) || is3dVideo(info.a);
    }

    /**
     * A null field a drops the event, and a hidden logo clears the renderer through
     * updateLogoInfo(null). A parse result of null is still passed on, which also releases the
     * renderer. A parse exception is only logged, so the current logo stays in place.
     */
    private void onLogoInfoUpdated(i_2 videoInfoHolder) {
        if (videoInfoHolder.a == null) {
            Logger2.info(TAG, LOG_PREFIX + "onDownload obj is null");
            return;
        }

        if (shouldHideLogo(videoInfoHolder)) {
            logoManager.updateLogoInfo(null);
            return;
        }

        LogoConfig info = null;
        try {
            info = LogoInfoParser.parse(videoInfoHolder.a);
            if (info == null) {
                Logger2.info(TAG, LOG_PREFIX + "onDownload no logo info");
            }
            logoManager.updateLogoInfo(info);
        } catch (Exception e) {
            Logger2.info(TAG, LOG_PREFIX + "onDownload " + e.toString());
        }
    }

    /**
     * A ViewGroup replaces the container and triggers a refresh. Null detaches the container
     * without a refresh, and any other object is ignored.
     */
    private void updateView(Object object) {
        if (object instanceof ViewGroup) {
            logoManager.setContainer((ViewGroup) object);
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        } else if (object == null) {
            logoManager.setContainer(null);
        }
    }

    private void resetLogo() {
        if (logoManager != null) {
            logoManager.destroy();
        }
    }

    /**
     * Removing pending draws first merges a burst of refreshes into one draw after the last delay:
     * 10 ms for scene 1 and 300 ms otherwise.
     */
    private void scheduleDraw() {
        eventHandler.removeMessages(LOGO_DRAW);
        if (sceneType == 1) {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 10L);
        } else {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 300L);
        }
    }

    /**
     * Retries while the logo reports not visible. With MAX_DRAW_COUNT at 5, up to five extra
     * refreshes are posted and then retrying stops. Once drawCount reaches 5 it stays there until
     * a visible check resets it, so later refreshes draw once and do not retry.
     */
    private void drawLogo() {
        if (logoManager.isLogoVisible()) {
            drawCount = 0;
        } else if (drawCount < MAX_DRAW_COUNT) {
            drawCount++;
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        }
    }

    @Override
    public void onEvent(int eventCode, int infoCode, int extraCode, String message, Object content) {

        // A pooled message; codes not listed below leave what at its cleared value, and the
        // message is still posted.
        Message msg = Message.obtain();
        switch (eventCode) {
            case 10103:
                msg.what = LOGO_START;
                break;
            case 10110:
            case 10701:
            case 10901:
                msg.what = LOGO_RESET_REALTIME;
                break;
            case 10201:
                msg.what = LOGO_UPDATE_INFO;
                break;
            case 11000:
                msg.what = LOGO_RELASE;
                break;
            case 12001:
                msg.what = LOGO_RESET;
                break;
            case 13000:
                msg.what = LOGO_VIEW_SIZE_CHANGE;
                break;
            case 13001:
                msg.what = LOGO_SET_DISPLAY_MODE;
                break;
            case 13002:
            case 15304:
                msg.what = LOGO_UPDATE_VIEW;
                break;
            case 13003:
                msg.what = LOGO_VIDEO_SIZE_CHANGE;
                break;
            // These two codes reuse the view update but force null content, so updateView detaches
            // the container.
            case 15306:
            case 15308:
                msg.what = LOGO_UPDATE_VIEW;
                content = null;
                break;
            case 16000:
                msg.what = UPDATE_PLAY_POSITION;
                break;
            case 16550:
                msg.what = LOGO_INFO_CHANGE;
                break;
            default:
                break;
        }
        // arg1 and arg2 carry the info and extra codes. The handler reads them as width and height
        // for size changes, as the mode for display mode, and as the key for real-time info.
        msg.arg1 = infoCode;
        msg.arg2 = extraCode;
        msg.obj = content;
        // The lock pairs with release, so once eventHandler is nulled no further message is posted
        // to the recycled handler.
        synchronized (this) {
            if (eventHandler != null) {
                eventHandler.sendMessage(msg);
            }
        }
    }

    private void onViewSizeChanged(int width, int height) {
        logoManager.onLayoutChanged(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    /**
     * Resets the logo first, then under the lock drops all queued messages and callbacks and
     * returns the thread. The private methods that use eventHandler or logoManager without a null
     * check depend on no message being handled after this point.
     */
    private void release() {
        resetLogo();
        synchronized (this) {
            eventHandler.removeCallbacksAndMessages(null);
            TaskDispatcher.getInstance().recycle(handlerThread, eventHandler);
            eventHandler = null;
            logoManager = null;
        }
    }
}
