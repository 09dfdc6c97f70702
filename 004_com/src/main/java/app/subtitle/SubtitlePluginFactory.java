/*
 * Creates a SubtitlePlugin bound to the given context and video container, logs the creation, and
 * returns the plugin as an event listener.
 */
package app.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.EventListener;

import subtitle.SubtitlePlugin;

import app.util.Logger2;

public class SubtitlePluginFactory {

    public static EventListener createSubtitlePlugin(Context context, ViewGroup videoContainerView) {
        Logger2.log("MediaPlayerMgr[LOGO]", "createSubtitlePluin!");
        return new SubtitlePlugin(context, videoContainerView);
    }
}
