/*
 * Holds the logos of one scene and decides on each updatePosition whether the scene lies inside
 * its time window, adding or removing every logo accordingly. setTiming must be called with a
 * positive duration before anything shows; until then updatePosition returns at once. The other
 * methods forward prepare, scale mode, sizes and container unchanged to every logo, and an
 * identity set records which logos are shown, so add and remove are issued only on transitions.
 */
package melsavex;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import app.util.Logger2;
import logo.scene.Scene;

/**
 * 动态水印场景：按播放时间控制场景内Logo的显示与隐藏
 */
public class LogoScene {
    private LogoOverlay logos[];
    private Context context;
    private Scene sceneInfo;
    private boolean active;
    /**
     * Identity comparison tracks each overlay instance by reference, regardless of equals.
     */
    private final Set<LogoOverlay> activeLogos =
            Collections.newSetFromMap(new IdentityHashMap<LogoOverlay, Boolean>());
    private long startTime;
    private long duration;
    private int repeatCount;
    public LogoScene(Context context, Scene scene, int mode) throws IllegalArgumentException {
        startTime = 0;
        duration = 0;
        repeatCount = 0;

        active = false;

        if (scene == null || scene.logos == null || scene.logos.length <= 0) {
            throw new IllegalArgumentException();
        }

        Logger2.d(TAG, scene.toString());

        this.context = context;
        this.sceneInfo = scene;

        // Every config entry becomes a LogoImageView; a null entry makes that constructor throw,
        // which fails the whole scene.
        logos = new LogoImageView[scene.logos.length];
        for (int i = 0; i < scene.logos.length; i++) {
            logos[i] = new LogoImageView(context, scene.logos[i], mode);
        }
    }

    /**
     * The logo is removed only when its own active state changes from true to false.
     */
    private void deactivateLogo(LogoOverlay logo) {
        if (activeLogos.remove(logo)) {

            logo.removeLogo();
        }
    }

    /**
     * add returns true only when the logo was not already tracked, so addLogo runs once per
     * transition rather than on every position update.
     */
    private void activateLogo(LogoOverlay logo) {
        if (activeLogos.add(logo)) {

            logo.addLogo();
        }
    }


    public void prepare() throws IllegalStateException {
        for (LogoOverlay logo : logos) {
            logo.prepare();
        }
    }


    public void setScaleMode(int scaleType) {
        for (LogoOverlay logo : logos) {
            logo.setScaleMode(scaleType);
        }
    }


    public void updateVideoSize(int videoWidth, int videoHeight) {
        for (LogoOverlay logo : logos) {
            logo.updateVideoSize(videoWidth, videoHeight);
        }
    }


    public void updatePosition(long position, long systemCurrentTime) {
        if (duration <= 0) {
            return;
        }

        // A repeatCount of 0 or less means no end; otherwise the window closes repeatCount cycles
        // after startTime.
        long endTime = Long.MAX_VALUE;
        if (repeatCount > 0) {
            endTime = startTime + repeatCount * duration;
        }

        boolean active = false;
        long duration = 0;
        long sta = 0;
        // A startTime of 0 selects playback-position timing; any other value measures elapsed time
        // from startTime. Example: duration 10, repeat 3, startTime 0 and position 25 give endTime
        // 30, cycle offset 5, cycle index 2 and active true.
        if (startTime == 0) {
            duration = position % this.duration;
            sta = position / this.duration;
            active = (position < endTime);
        } else {
            duration = (systemCurrentTime - startTime) % this.duration;
            sta = (systemCurrentTime - startTime) / this.duration;
            active = (systemCurrentTime < endTime);
        }

        // All logos share one decision: they show only when timing is active, the cycle index lies
        // in [start, end) when end is non-zero, and the offset is strictly between inTimeSec and
        // outTimeSec; with inTimeSec 2 and outTimeSec 8, offset 5 shows them.
        for (LogoOverlay logo : logos) {
            if (active != true
                    || (sceneInfo.end != 0 && (sta < sceneInfo.start || sta >= sceneInfo.end))
                    || (duration <= sceneInfo.inTimeSec || duration >= sceneInfo.outTimeSec)) {
                deactivateLogo(logo);
            } else {
                activateLogo(logo);
            }
        }
    }

    public void setTiming(long startTime, long duration, int repeatTime) throws IllegalArgumentException {

        // Rejecting non-positive durations keeps the divisor of the modulo and division in
        // updatePosition positive.
        if (duration <= 0) {
            throw new IllegalArgumentException();
        }

        this.startTime = startTime;
        this.duration = duration;
        this.repeatCount = repeatTime;
    }

    public void setContainer(ViewGroup vg) {
        for (LogoOverlay logo : logos) {
            logo.setContainer(vg);
        }
    }

    public void clear() {
    }

    public void updateViewSize(int width, int height) {
        for (LogoOverlay logo : logos) {
            logo.updateViewSize(width, height);
        }
    }
    private static final String TAG = "TVKDynamicsLogo[TVKMelsaVexScene]";

}
