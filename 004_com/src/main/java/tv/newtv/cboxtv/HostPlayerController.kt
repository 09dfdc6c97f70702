package tv.newtv.cboxtv

import android.content.Context
import com.renrofen.invoker.PlayerManager
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.player2.NoOpPlayerControl
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager

/**
 * The app's PlayerController (AppInitializer sets it with NoOpPlayerControl.setInstance): what its
 * callers ask of the playing player (the home's key handling its config, the immersive list its
 * full screen, the half-screen cashier its sound, template 32 and the tips ad whether it plays full
 * screen on their screen, the ad requests their panel ids), answered by the player plugin's manager;
 * the other calls keep NoOpPlayerControl's answers.
 */
class HostPlayerController : NoOpPlayerControl() {

    private val player get() = NewTVLauncherPlayerViewManager.getInstance()

    override fun getPlayerConfig(): DefaultPlayerConfig? = player.defaultConfig

    override fun setFullScreen(fullScreen: Boolean) = player.setIsFullScreen(fullScreen)

    override fun isFullScreenPlaying(context: Context?) = player.isFullScreen(context)

    override fun canPlay(context: Context?) = player.isFullScreen(context)

    override fun isPlaying() = player.isPlaying

    override fun setMuted(muted: Boolean) = player.setVideoSilent(muted)

    override fun getCurrentPosition() = player.currentPosition

    override fun getPanel(): String? = PlayerManager.get().firstChannelId

    override fun getSecondPanel(): String? = PlayerManager.get().secondChannelId
}
