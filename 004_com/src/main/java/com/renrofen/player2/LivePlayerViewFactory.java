/*
 * Creates LivePlayerView instances from a class registered with setLivePlayerClass, and falls back
 * to a plain LivePlayerView when none is registered or reflective construction throws. Both create
 * methods read the same static field, so a registration affects every later call.
 */
package com.renrofen.player2;

import android.content.Context;

import com.renrofen.LivePlayerView;

import java.lang.reflect.Constructor;

/**
 * 直播页播放器控件的创建工厂
 */
public final class LivePlayerViewFactory {

    private static Class<?> livePlayerClass;

    public static LivePlayerView createBackgroundPlayerView(Context context, Boolean asBackgroundPlayer, Boolean asFullScreenPlayer) {
        if (livePlayerClass != null) {
            try {
                // Needs a public constructor that takes just a Context; the two flags are applied
                // only to views built here, so the fallback view at the end keeps its own
                // defaults.
                Constructor<LivePlayerView> constructor = (Constructor<LivePlayerView>) livePlayerClass.getConstructor(Context.class);
                LivePlayerView livePlayerView = constructor.newInstance(context);
                livePlayerView.setAsBackGroundPlayer(asBackgroundPlayer);
                livePlayerView.setAsBackGroundFullScreenPlayer(asFullScreenPlayer);
                return livePlayerView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LivePlayerView(context);
    }

    public static LivePlayerView createLivePlayerView(Context context) {
        if (livePlayerClass != null) {
            try {
                Constructor<? extends LivePlayerView> constructor = (Constructor<? extends LivePlayerView>) livePlayerClass.getConstructor(Context.class);
                return constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LivePlayerView(context);
    }

    /**
     * Passing null clears the registration, so later calls return the default view.
     */
    public static void setLivePlayerClass(Class<?> livePlayerClass) {
        LivePlayerViewFactory.livePlayerClass = livePlayerClass;
    }
}
