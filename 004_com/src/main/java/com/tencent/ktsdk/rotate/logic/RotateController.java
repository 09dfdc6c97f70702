/*
 * Process-wide coordinator for rotate playback. Public lifecycle calls (init, createPlayerView,
 * destroyView, getStatus, resetState) are forwarded to the current state object, and switchState
 * replaces that object. The controller owns one RotateDataLogic and one RotatePlayerLogic, both
 * created with a back reference to it. It stores the init info and play parameters those helpers
 * read. Info events are posted to the UI handler before reaching the player info listener.
 */
package com.tencent.ktsdk.rotate.logic;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.state.RotateStateBase;
import com.tencent.ktsdk.rotate.state.RotateStateFetchChannels;
import com.tencent.ktsdk.rotate.state.RotateStateFetchNextVideo;
import com.tencent.ktsdk.rotate.state.RotateStateIdle;
import com.tencent.ktsdk.rotate.state.RotateStateInitialized;
import com.tencent.ktsdk.rotate.state.RotateStatePlaying;
import com.tencent.ktsdk.rotate.state.RotateStateStopped;

import java.util.Map;

public class RotateController {

    /**
     * State objects are static singletons reused on every switch; switchState rebinds each one to
     * this controller when it is entered.
     */
    private static final RotateStateIdle idleState = new RotateStateIdle();
    public static final RotateStateInitialized playingState = new RotateStateInitialized();
    public static final RotateStateFetchChannels pausedState = new RotateStateFetchChannels();
    public static final RotateStateFetchNextVideo preparingState = new RotateStateFetchNextVideo();
    public static final RotateStatePlaying finishedState = new RotateStatePlaying();
    public static final RotateStateStopped errorState = new RotateStateStopped();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * controller.
     */
    private static volatile RotateController instance;

    /**
     * The current state is read and replaced only inside synchronized methods, so each forwarded
     * call sees one consistent state.
     */
    private RotateStateBase state = idleState;

    private Map<String, String> extraParams;
    private boolean initialized = false;
    private boolean enabled = false;
    private RotateInterface.AccountInfoImpl accountInfo;
    private String roundPlayId;
    private boolean supportP2pDw;
    private RotateInterface.RotatePlayerInfoListener playerInfoListener;
    private String baseUrl;

    @NonNull
    private final RotateDataLogic dataLogic;
    @NonNull
    private final RotatePlayerLogic playerLogic;

    /**
     * The helpers are created before the first switchState. A null source state means no
     * onStateLeave runs for this initial entry into idle.
     */
    private RotateController() {
        dataLogic = new RotateDataLogic(this);
        playerLogic = new RotatePlayerLogic(this);
        switchState(null, idleState, null);
    }

    public static RotateController getInstance() {
        if (instance == null) {
            synchronized (RotateController.class) {
                if (instance == null) {
                    instance = new RotateController();
                }
            }
        }
        return instance;
    }

    /**
     * What "reset" means is decided entirely by the current state's stopRotate.
     */
    public synchronized void resetState() {
        state.stopRotate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void start() {
        // 1: page stopped
        dataLogic.recycle(1);
        playerLogic.resetPlayback(1);
    }

    /**
     * Mode 0 cancels requests and drops cached data. Clearing the listener means any info still
     * queued on the UI handler is silently dropped by notifyRotateInfo. baseUrl becomes "" rather
     * than null.
     */
    public void release() {
        // 0: full release
        dataLogic.recycle(0);
        playerLogic.resetPlayback(0);
        accountInfo = null;
        extraParams = null;
        baseUrl = "";
        playerInfoListener = null;
    }

    /**
     * Runs on the UI thread. With no listener registered, the event is discarded.
     */
    private void notifyRotateInfo(RotateInterface.RotateInfoType type, Object message1, Object message2) {
        if (playerInfoListener != null) {
            CommonLog.info("RotateController", "### notifyRotateInfo:" + type + " ###");
            playerInfoListener.onRotateInfo(type, message1, message2);
        }
    }

    /**
     * initInfo must not be null. Only the round play id, account info and P2P flag are copied.
     */
    public void setInitInfo(RotateInterface.RotateInitInfo initInfo) {
        roundPlayId = initInfo.mRoundPlayId;
        accountInfo = initInfo.mAccountInfoImpl;
        supportP2pDw = initInfo.mIsSupportP2PDw;
    }

    @NonNull
    public RotateDataLogic getDataLogic() {
        return dataLogic;
    }

    @NonNull
    public RotatePlayerLogic getPlayerLogic() {
        return playerLogic;
    }

    public synchronized RotateStateBase getState() {
        return state;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The order matters: the old state leaves, then the new one is bound to the controller before
     * onStateEnter runs, so entry code can already reach the controller. Java monitors are
     * reentrant, so a state may call this from inside another synchronized forwarding method.
     */
    public synchronized void switchState(RotateStateBase sourceState, RotateStateBase targetState, Object extraInfo) {
        if (sourceState != null) {
            sourceState.onStateLeave();
        }
        state = targetState;
        state.setController(this);
        state.onStateEnter(extraInfo);
    }

    boolean isInitialized() {
        return initialized;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public synchronized void init(RotateInterface.RotateInitInfo initInfo) {
        state.initRotate(initInfo);
    }

    /**
     * The returned view, if any, comes from the current state's startRotate; the parameters are
     * passed through unchanged.
     */
    public synchronized View createPlayerView(String baseUrl, String definition, Map<String, String> extraParams, RotateInterface.RotatePlayerInfoListener playerInfoListener) {
        return state.startRotate(baseUrl, definition, extraParams, playerInfoListener);
    }

    public synchronized void destroyView() {
        state.stopPlayRotate();
    }

    /**
     * Forwards to switchRotate; the returned status code is the current state's to define.
     */
    public synchronized int getStatus(String activityId, String pageId) {
        return state.switchRotate(activityId, pageId);
    }

    public RotateInterface.RotatePlayInfo getPlayInfo() {
        return dataLogic.getPlayInfo();
    }

    public void requestChannels(RotateInterface.OnGetRotateDataListener callback) {
        dataLogic.requestChannels(callback);
    }

    public void requestNextVideo(String channelId, RotateInterface.OnGetRotateDataListener callback) {
        dataLogic.requestNextVideo(channelId, callback);
    }

    public void postRotateInfo(RotateInterface.RotateInfoType type) {
        postRotateInfo(type, null, null);
    }

    public void postRotateInfo(final RotateInterface.RotateInfoType type, final Object message1) {
        postRotateInfo(type, message1, null);
    }

    /**
     * The listener is read when the posted task runs, not when it is posted, so a release in
     * between suppresses the event.
     */
    public void postRotateInfo(final RotateInterface.RotateInfoType type, final Object message1, final Object message2) {
        ThreadPoolMng.getInstance().getUIHandler().post(() -> notifyRotateInfo(type, message1, message2));
    }

    boolean isSupportP2pDw() {
        return supportP2pDw;
    }

    String getRoundPlayId() {
        return roundPlayId;
    }

    RotateInterface.AccountInfoImpl getAccountInfo() {
        return accountInfo;
    }

    /**
     * The definition and headers are forwarded to the player logic immediately; the URL and
     * listener stay here for later reads.
     */
    public void setPlayParams(String baseUrl, String definition, Map<String, String> extraParams, RotateInterface.RotatePlayerInfoListener playerInfoListener) {
        this.baseUrl = baseUrl;
        this.extraParams = extraParams;
        this.playerInfoListener = playerInfoListener;
        playerLogic.setDefinition(definition);
        playerLogic.setExtraHeaders(this.extraParams);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setInitialized(boolean initState) {
        initialized = initState;
    }
}
