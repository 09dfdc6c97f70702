/*
 * Builds the ad player view from a subclass registered at run time, falling back to the base
 * AdPlayerView when none is set.
 */
package com.renrofen.invoker;

import android.content.Context;

import com.renrofen.AdPlayerView;

import java.lang.reflect.Constructor;

public class AdPlayer {
    private static Class videoPlayerClass;

    public static void registerClass(Class clz) {
        videoPlayerClass = clz;
    }

    public static AdPlayerView createVideoPlayer(Context context) {
        if (videoPlayerClass != null) {
            try {
                // The registered class needs a public constructor taking one Context; a missing
                // constructor, a failing constructor or a wrong type is printed and falls through
                // to the default view.
                Constructor constructor = videoPlayerClass.getConstructor(Context.class);
                return (AdPlayerView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new AdPlayerView(context);
    }
}
