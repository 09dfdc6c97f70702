/*
 * Routes play requests to the first handle that accepts a program and keeps it as the current
 * handle. Jump-bundle and fetched-data calls go to that handle until the next handle call replaces
 * it. Coroutines run on a main-thread scope that onDestroy cancels.
 */
package com.renrofen.plugin.player.player.block.livePlayer

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.player.player.block.livePlayer.vod.PsVodHandle
import com.renrofen.plugin.player.player.block.livePlayer.vod.TvVodHandle
import com.renrofen.plugin.player.player.block.livePlayer.vod.TxCgVodHandle
import com.renrofen.plugin.player.player.block.livePlayer.vod.TxVodHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class PlayHandleDispatcher : PlayHandler, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope: CoroutineScope = MainScope()
    /**
     * Hands each handle a provider that returns this dispatcher.
     */
    private val handleProvider: HandlerProvider = object : HandlerProvider {
        override fun getHandler(): PlayHandler {
            return this@PlayHandleDispatcher
        }
    }

    /**
     * Order sets priority: when several handles support the same play URL type, the earliest one
     * listed wins.
     */
    private val handles = arrayListOf(
            TvVodHandle(handleProvider),
            TxVodHandle(handleProvider),
            PsVodHandle(handleProvider),
            TxCgVodHandle(handleProvider))

    private var currentHandle:PlayHandle<PlayRequest>? = null
    override fun overrideJumpBundle(bundle: Bundle?) {
        currentHandle?.overrideJumpBundle(bundle)
    }

    override fun handle(data: Program, param: PlayRequest?, extends: HandleExtends): Boolean {
        // Reassigned on every call and null when no handle matches; handle then returns false, and
        // onGetData only runs the continuation.
        currentHandle = handles.firstOrNull { it.isSupported(data, extends) }
        return currentHandle
                ?.handle(data, extends, param) ?:false
    }

    override fun onGetData(data: Any?, param: PlayRequest?, runnable: Runnable) {
        currentHandle
                ?.onGetData(data, param, runnable)
                ?: runnable.run()
    }

    override fun onDestroy() {
        handles.clear()
        cancel("destroy() called")
    }
}
