/*
 * Plugin application start-up: it exports player activities, views and fragments under string
 * names, starts ScreeningService unless a screen provider answers, and registers the player
 * classes and singletons with the invoker registries. createPlugin supplies the PlayerPluginApp
 * instance, and NBS instrumentation brackets onCreate and attachBaseContext.
 */
package com.renrofen.plugin.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.invoker.AdPlayer;
import com.renrofen.invoker.AiTvPlayerManager;
import com.renrofen.invoker.LivePlayer;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;
import com.renrofen.plugin.aitv.AiPlayerManager;
import com.renrofen.plugin.aitv.panel.AiPanelFragment;
import com.renrofen.plugin.player.menu.PlayerConfigs;
import com.renrofen.plugin.player.player.PlayerManagerProxy;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.LivePlayView;
import com.renrofen.plugin.player.screening.ScreeningService;

@NBSInstrumented
public class PlayerApplication extends AbstractPluginApplication {

    public static boolean enabled = true;
    /**
     * Authority of the content provider queried in onCreate to decide whether ScreeningService
     * should start.
     */
    String screenProviderAuthority = "tv.newtv.tvlauncher.screenProvider";
    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        exportActivity("playerActivity", NewTvPlayerV2Activity.class);
        exportActivity("VideoPlayerView", VideoPlayerView.class);
        exportActivity("LivePlayView", LivePlayView.class);
        exportActivity("PlayerLibrary", PlayerConfigs.class);
        exportActivity("adPlayerView", StartUpAdPlayerView.class);
        exportActivity("videoAdActiviy", VideoAdActivity.class);
        exportActivity("AiTvFragment", AiPanelFragment.class);
        // The service starts unless the provider at screenProviderAuthority returns "text/plain"
        // for /screen. ContentResolver.getType returns null when no provider matches, and that
        // case also starts the service.
        if (!"text/plain".equals(getContentResolver().getType(Uri.parse("content://"+screenProviderAuthority+"/screen")))) {
            startService(new Intent(this, ScreeningService.class));
        }
        // VideoPlayer, LivePlayer and AdPlayer receive implementation classes, while PlayerManager
        // and AiTvPlayerManager receive existing singleton instances.
        VideoPlayer.registerClass(VideoPlayerView.class);
        LivePlayer.registerClass(LivePlayView.class);
        AdPlayer.registerClass(StartUpAdPlayerView.class);
        PlayerManager.registerInstance(PlayerManagerProxy.get());
        AiTvPlayerManager.registerInstance(AiPlayerManager.getInstance());
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    protected final PluginBase createPlugin() {
        // Returns a new PlayerPluginApp bound to this application on every call.
        return new PlayerPluginApp(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
