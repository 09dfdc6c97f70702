/*
 * Lets another module register a VideoPlayerView subclass that is then built by reflection; when
 * none is registered, or its construction fails, a plain VideoPlayerView is built from the context
 * alone.
 */
package com.renrofen.invoker;

import android.content.Context;
import android.view.View;

import com.renrofen.VideoPlayerView;
import com.renrofen.libs.player.ConfigBuilder;

import java.lang.reflect.Constructor;

public final class VideoPlayer {

    private static Class videoPlayerClass;

    public static void registerClass(Class clazz) {
        videoPlayerClass = clazz;
    }

    /**
     * Needs a public (View, Context) constructor on the registered class. Any failure, including a
     * registered class that is not a VideoPlayerView, is printed and falls through to the
     * fallback, which ignores view.
     */
    public static VideoPlayerView createVideoPlayer(View view, Context context) {
        if (videoPlayerClass != null) {
            try {
                Constructor constructor = videoPlayerClass.getConstructor(View.class, Context.class);
                return (VideoPlayerView) constructor.newInstance(view, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new VideoPlayerView(context);
    }

    public static VideoPlayerView createVideoPlayer(ConfigBuilder config, View view, Context context) {
        if (videoPlayerClass != null) {
            try {
                Constructor constructor = videoPlayerClass.getConstructor(ConfigBuilder.class,
                        View.class, Context.class);
                return (VideoPlayerView) constructor.newInstance(config, view, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new VideoPlayerView(context);
    }
}
