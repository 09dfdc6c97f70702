/*
 * Exposes a native video player to Weex pages as a component whose host view is a VideoParent.
 * Attribute updates from JS arrive through setProperty or the @WXComponentProp setters and drive
 * the player. Setting src stores the play info and starts playback, autoplay starts only once play
 * info is known, and playStatus maps words to player commands. @JSMethod calls let script control
 * the player directly on the UI thread. Player callbacks flow back through playCallBackEvent,
 * which fires Weex events carrying the state both in the event params and as an attrs change,
 * mostly once under a numeric type and once under a named type.
 */
package tv.newtv.weexlibrary.extend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.weexlibrary.base.VideoParent;
import tv.newtv.weexlibrary.player.iPlayCallBackEvent;

public class NewtvVideo extends WXComponent<FrameLayout> {

    private static final String TAG = "NewtvVideo";

    /**
     * Created in initComponentHostView and returned as the host view, so every other member relies
     * on that method having run first.
     */
    private VideoParent    mNewTvPlayer;
    /**
     * Set when autoplay arrives before src and again by stop; cleared once the src branch starts
     * playback.
     */
    private        boolean waitForInfo;
    /**
     * Last src value; null until src is set, and setPlaystatus and the autoplay branch act only
     * when it is non-null.
     */
    private        String  playInfo;
    public         int     mPlaybackState;


    public NewtvVideo(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
    }

    public NewtvVideo(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public NewtvVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public NewtvVideo(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * Weex calls this to build the native view; keeping the player in mNewTvPlayer lets property
     * setters and JS methods reach the same instance.
     */
    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mNewTvPlayer = new VideoParent(context);
        return mNewTvPlayer;
    }

    /**
     * Adds appear to the component's events after the base binding has run.
     */
    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        addEvent("appear");
    }

    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType, direction);
    }

    /**
     * Handles src, playStatus and autoplay itself and returns true for them, so the base class
     * never sees those keys; any other key is logged and passed to super.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        Log.d(TAG, "setProperty: key = " + key);
        switch (key) {
            // Example: src = "abc" stores abc in playInfo, hands it to setVideoURI, then calls
            // playVideo with the callback, so setting src always starts playback; a null value is
            // skipped but the key still counts as handled.
            case "src":
                String originPlayInfo = WXUtils.getString(param, null);
                if (originPlayInfo != null) {
                    setPlayerInfo(originPlayInfo);
                    Log.d(TAG, "setPlaystatus: set src waitForInfo：" + waitForInfo);
                    Log.d(TAG, "setProperty: ..." + mNewTvPlayer);
                    mNewTvPlayer.playVideo(playCallBackEvent, playInfo);
                    Log.d(TAG, "setPlaystatus: player start ...  ...");
                    waitForInfo = false;
                }
                return true;
            case "playStatus":
                //播放状态修改
                String playStatus = WXUtils.getString(param, null);
                if (playStatus != null) {
                    setPlaystatus(playStatus);
                }
                return true;
            // If autoplay comes before src, nothing plays yet; the src branch calls playVideo on
            // its own when it arrives, so playback still starts.
            case "autoplay":
                if (playInfo == null) {
                    waitForInfo = true;
                    Log.d(TAG, "setProperty: AUTOPLAY, but no playinfo, wait for js call src... ...");
                } else {
                    mNewTvPlayer.playVideo(playCallBackEvent, playInfo);
                    Log.d(TAG, "setPlaystatus: player start ...  ..." + playInfo);
                }
                return true;
            default:
                Log.w(TAG, "setProperty: error key. " + key);
                break;
        }

        return super.setProperty(key, param);
    }

    /**
     * Also reached from the src branch of setProperty; on its own it records the info and passes
     * it to the player without starting playback.
     */
    @WXComponentProp(name = "src")
    public void setPlayerInfo(final String info) {
        Log.d(TAG, "setPlayerInfo: " + info);
        playInfo = info;
        mNewTvPlayer.setVideoURI(info);
    }


    /**
     * Ignored until playInfo exists. The recognised words are play, pause, stop (which releases
     * the player), muted and unmuted; any other value does nothing. A null argument would throw on
     * equals, which is why setProperty filters null before calling.
     */
    @WXComponentProp(name = "playStatus")
    public void setPlaystatus(final String playStatus) {
        Log.d(TAG, "setPlaystatus: " + playStatus);
        if (playInfo == null) {
            Log.e(TAG, "setPlaystatus: info is null, wait... ...");
            return;
        }
        if (playStatus.equals("play")) {
            mNewTvPlayer.startVideo();
        } else if (playStatus.equals("pause")) {
            mNewTvPlayer.pauseVideo();
        } else if (playStatus.equals("stop")) {
            mNewTvPlayer.release();
        } else if (playStatus.equals("muted")) {
            mNewTvPlayer.muted();
        } else if (playStatus.equals("unmuted")) {
            mNewTvPlayer.unMuted();
        }
    }

    /**
     * Only the exact strings controls and nocontrols change the player; anything else, including
     * null, leaves it as it was.
     */
    @WXComponentProp(name = "controls")
    public void setControls(final String controls) {
        if (TextUtils.equals("controls", controls)) {
            mNewTvPlayer.setControls(true);
        } else if (TextUtils.equals("nocontrols", controls)) {
            mNewTvPlayer.setControls(false);
        }
    }

    /**
     * The JS-callable methods below run on the UI thread and forward straight to the player,
     * without the playInfo check that setPlaystatus applies.
     */
    @JSMethod(uiThread = true)
    public void play() {
        Log.d(TAG, "newtvPlay: ");
        mNewTvPlayer.startVideo();
    }

    @JSMethod(uiThread = true)
    public void pause() {
        Log.d(TAG, "newtvPause: " + waitForInfo);
        mNewTvPlayer.pauseVideo();
    }

    /**
     * Releases the player and sets waitForInfo, the same flag autoplay sets when no info is known
     * yet.
     */
    @JSMethod(uiThread = true)
    public void stop() {
        Log.d(TAG, "newtvStop: " + waitForInfo);
        mNewTvPlayer.release();
        waitForInfo = true;
    }

    /**
     * msec is passed to the player unchanged; when the player reports the seek, playCallBackEvent
     * sends type 6.
     */
    @JSMethod(uiThread = true)
    public void seekTo(int msec) {
        Log.d(TAG, "unMuted: ");
        mNewTvPlayer.seekTo(msec);
    }

    @JSMethod(uiThread = true)
    public void muted() {
        Log.d(TAG, "muted: ");
        mNewTvPlayer.muted();
    }

    @JSMethod(uiThread = true)
    public void unMuted() {
        Log.d(TAG, "unMuted: ");
        mNewTvPlayer.unMuted();
    }

    @JSMethod(uiThread = true)
    public void enterFullScreen() {
        Log.d(TAG, "enterFullScreen: ");
        mNewTvPlayer.enterFullScreen();
    }

    @JSMethod(uiThread = true)
    public void exitFullScreen() {
        Log.d(TAG, "exitFullScreen: ");
        mNewTvPlayer.exitFullScreen();
    }

    /**
     * Fires event type on this component with videoPlay and a millisecond timestamp in the params,
     * and the same videoPlay value as an attrs change so the JS attribute reflects the latest
     * state. Example: updateStates("pause", "pause") sends params {videoPlay: pause, timeStamp:
     * now} and attrs {videoPlay: pause}.
     */
    public void updateStates(String type, String playStates) {
        Map<String, Object> params = new HashMap(2);
        params.put("videoPlay", playStates);
        params.put("timeStamp", System.currentTimeMillis());
        Map<String, Object> domChanges = new HashMap<String, Object>();
        Map<String, Object> attrsChanges = new HashMap<String, Object>();
        attrsChanges.put("videoPlay", playStates);
        domChanges.put("attrs", attrsChanges);

        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    /**
     * Same as the two-argument form, plus a param entry that goes into the event params only, not
     * into attrs.
     */
    public void updateStates(String type, String playStates, String param) {
        Map<String, Object> params = new HashMap(2);
        params.put("videoPlay", playStates);
        params.put("timeStamp", System.currentTimeMillis());
        params.put("param", param);
        Map<String, Object> domChanges = new HashMap<String, Object>();
        Map<String, Object> attrsChanges = new HashMap<String, Object>();
        attrsChanges.put("videoPlay", playStates);
        domChanges.put("attrs", attrsChanges);

        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    /**
     * Ad variant: writes the state under adPlay instead of videoPlay, in both params and attrs.
     */
    public void adUpdateStates(String type, String playStates) {
        Map<String, Object> params = new HashMap(2);
        params.put("adPlay", playStates);
        params.put("timeStamp", System.currentTimeMillis());
        Map<String, Object> domChanges = new HashMap<String, Object>();
        Map<String, Object> attrsChanges = new HashMap<String, Object>();
        attrsChanges.put("adPlay", playStates);
        domChanges.put("attrs", attrsChanges);

        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    /**
     * Ad variant that also carries the extra param entry in the event params.
     */
    public void adUpdateStates(String type, String playStates, String param) {
        Map<String, Object> params = new HashMap(2);
        params.put("adPlay", playStates);
        params.put("timeStamp", System.currentTimeMillis());
        params.put("param", param);
        Map<String, Object> domChanges = new HashMap<String, Object>();
        Map<String, Object> attrsChanges = new HashMap<String, Object>();
        attrsChanges.put("adPlay", playStates);
        domChanges.put("attrs", attrsChanges);

        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    /**
     * Handed to the player through playVideo. Most callbacks fire a numeric event and then a named
     * one, so JS can listen for either form. As coded: 0 start, 1 buffer start, 2 buffer end, 3
     * pause, 4 continue, 5 stop and completion, 6 seek, 8 error, 9 position, 10 timeout. Continue
     * reuses the start name.
     */
    public iPlayCallBackEvent playCallBackEvent = new iPlayCallBackEvent() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart: ");
            updateStates("0", "0");
            updateStates("start", "start");
        }

        @Override
        public void onVideoBufferStart() {
            Log.d(TAG, "onVideoBufferStart: ");
            updateStates("1", "1");
            updateStates("bufferstart", "bufferstart");
        }

        @Override
        public void onVideoBufferEnd() {
            Log.d(TAG, "onVideoBufferEnd: ");
            updateStates("2", "2");

            updateStates("bufferend", "bufferend");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause: ");
            updateStates("3", "3");
            updateStates("pause", "pause");
        }

        @Override
        public void onVideoContinue() {
            Log.d(TAG, "onVideoContinue: ");
            updateStates("4", "4");
            updateStates("start", "start");
        }

        @Override
        public void onVideoStop() {
            Log.d(TAG, "onVideoStop: ");
            updateStates("5", "5");
            updateStates("stop", "stop");
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion: ");
            updateStates("5", "5");
            updateStates("completion", "completion");
        }

        // Seeking fires only the numeric event; there is no named counterpart.
        @Override
        public void onVideoSeekTo() {
            Log.d(TAG, "onVideoSeekTo: ");
            updateStates("6", "6");
        }

        @Override
        public void onVideoTimeout() {
            Log.d(TAG, "onVideoTimeout: ");
            updateStates("10", "10");
            updateStates("timeout", "timeout");
        }

        // Fires twice per position update, with the time as a decimal string in param; e.g. time
        // 15000 sends param "15000" under types 9 and currentPosition.
        @Override
        public void onVideoCurrentPosition(long time) {
            Log.d(TAG, "onVideoCurrentPosition: ");
            updateStates("9", "9", String.valueOf(time));
            updateStates("currentPosition", "currentPosition", String.valueOf(time));
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError: ");
            updateStates("8", "8");
            updateStates("error", "error");
        }

        // Ad callbacks send the numeric code through adUpdateStates, which sets adPlay, but the
        // named event through updateStates, so that one reports under videoPlay.
        @Override
        public void onAdStart() {
            Log.d(TAG, "onAdStart: ");
            adUpdateStates("0", "0");
            updateStates("adStart", "adStart");
        }

        @Override
        public void onAdBufferStart() {
            Log.d(TAG, "onAdBufferStart: ");
            adUpdateStates("1", "1");
            updateStates("adBufferStart", "adBufferStart");
        }

        @Override
        public void onAdBufferEnd() {
            Log.d(TAG, "onAdBufferEnd: ");
            adUpdateStates("2", "2");
            updateStates("adBufferEnd", "adBufferEnd");
        }

        @Override
        public void onAdCompletion() {
            Log.d(TAG, "onAdCompletion: ");
            adUpdateStates("3", "3");
            updateStates("adcomplete", "adcomplete");
        }

        // Notifies JS first and then has the player leave full screen; no numeric event is sent
        // for this.
        @Override
        public void onExitFullScreen() {
            Log.d(TAG, "onExitFullScreen: ");
            updateStates("exitfullscreen", "exitfullscreen");
            mNewTvPlayer.exitFullScreen();
        }

    };

}
