/*
 * Plays the stream for a fast id once the fast page configuration is available. The id comes from
 * the intent's fastId extra and falls back to the player info's content id. prepare plays at once
 * when FastPageConfigManager already reports the config ready, and otherwise records that it held
 * back. onCreate loads the config through an activity-scoped FastViewModel, initialises the
 * manager with it and the intent, and then plays only if prepare held back. onFastChange keeps the
 * new id in both the field and the intent.
 */
package com.renrofen.plugin.player.content

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renrofen.log.TvLogHelper
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.PlayerInfo
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.config.FastViewModel
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager

class FastContentFactory(context: Context?, intent: Intent?, playerInfo: PlayerInfo?, parent: ViewGroup?) : BaseContentFactory(context, intent, playerInfo, parent) {

    companion object {
        private const val TAG = "FastContentFactory"
    }

    var tvPlayerInfo: NewTvPlayerInfo? = null
    private var fastId: String? = null
    /**
     * Null until prepare runs. False means prepare found no ready config, and that is the only
     * state in which the onCreate callback starts playback.
     */
    private var fastEnabled: Boolean? = null
    var runnable: Runnable? = null
    private val playerInfo2: PlayerInfo? = playerInfo


    private var viewModel: FastViewModel? = null

    init {
        TvLogHelper.debug(TAG, "create ")
        fastId = intent?.getStringExtra("fastId")
    }

    private fun playVideo() {
        TvLogHelper.error(TAG, "playVideo")
        //构建PlayerInfo对象
        val playId = (if (TextUtils.isEmpty(fastId)) {
            playerInfo2?.contentId
        } else {
            fastId
        })
        tvPlayerInfo = NewTvPlayerInfo(10,
                playId, 0, 0, this)
        //调用播放器播放
        NewTVLauncherPlayerViewManager.getInstance().play(tvPlayerInfo!!)
    }


    private fun requestFastConfig(function: () -> Unit) {
        TvLogHelper.error(TAG, "requestFastConfig")
        // Without a FragmentActivity context the config is never loaded and the callback never
        // runs, so this path starts no playback.
        val activity: FragmentActivity = (this.context as? FragmentActivity) ?: return
        if (viewModel == null) {
            // Created once per factory; ViewModelProvider scopes the instance to the activity.
            viewModel = ViewModelProvider(activity).get(FastViewModel::class.java)
        }
        viewModel?.loadFastConfig() {
            FastPageConfigManager.getOrCreate(activity).init(it, intent)
            function.invoke()
        }

    }

    override fun prepare() {
        if (FastPageConfigManager.getOrCreate(context).isConfigReady()) {
            fastEnabled = true
            playVideo()
        } else {
            fastEnabled = false
        }
    }

    override fun getPageId(): String? {
        return playerInfo2?.contentId
    }

    override fun getPageName(): String? {
        return null
    }

    override fun onCreate() {
        requestFastConfig {
            if (fastEnabled == false) {
                playVideo()
            }
        }
        super.onCreate()
    }

    override fun onFastChange(id: String?, index: Int) {
        super.onFastChange(id, index)
        fastId = id
        // Writing the id back into the intent lets later readers of it, such as the manager init
        // in requestFastConfig, see the new id.
        intent?.putExtra("fastId", id)
    }

    override fun getTag(): Any? {
        return null
    }
}
