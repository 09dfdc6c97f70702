/*
 * Handles a failed channel-list coroutine by logging the exception, printing its stack trace and
 * then setting the view model's channel list to empty.
 */
package com.garrora.ai21.player.viewmodel

import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ChannelListErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: PlayerDataViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.i("PlayerDataViewModel", "getChannelList: handler $exception")
        exception.printStackTrace()
        // Observers receive an empty list rather than keeping the previous channels.
        viewModel.channelListLive.value = emptyList()
    }
}
