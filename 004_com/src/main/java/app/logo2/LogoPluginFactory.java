/*
 * Builds a LogoPlugin on the given view only when the is_use_logo player config value is true;
 * otherwise it logs why and returns null.
 */
package app.logo2;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import app.util.Logger2;

import logo.LogoPlugin;

public class LogoPluginFactory {
    public static com.tencent.qqlive.tvkplayer.plugin.EventListener createLogoPlugin(Context context, ViewGroup rootView) {
        Logger2.info("TVKPlayer[TVKLogoPluginFactory]", "createLogoPluin!");
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue()) {
            return new LogoPlugin(context, rootView);
        }
        Logger2.info("TVKPlayer[TVKLogoPluginFactory]", "is_use_logo is false!");
        // Callers get null rather than a plugin when the flag is off, so they must check for it.
        return null;
    }
}
