/*
 * Creates the live player view from a subclass registered at run time, or a plain LivePlayerView
 * when none is set.
 */
package com.renrofen.invoker;

import android.content.Context;

import com.renrofen.LivePlayerView;

import java.lang.reflect.Constructor;

public final class LivePlayer {

    private static Class videoPlayerClass;

    public static void registerClass(Class clz) {
        videoPlayerClass = clz;
    }

    public static LivePlayerView createVideoPlayer(Context context) {
        if (videoPlayerClass != null) {
            try {
                // Needs a public constructor taking a single Context; any reflection error or cast
                // failure is printed and the base view is returned.
                Constructor constructor = videoPlayerClass.getConstructor(Context.class);
                return (LivePlayerView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new LivePlayerView(context);
    }

}
