/*
 * Play handle for PlayRequest that takes its behaviour from AbsPlayHandle, passing the
 * HandlerProvider through, declaring the two type strings "CT" and "TX-CT" and logging under its
 * own tag.
 */
package com.renrofen.plugin.player.player.block.livePlayer.vod

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.plugin.player.player.block.livePlayer.AbsPlayHandle
import com.renrofen.plugin.player.player.block.livePlayer.HandlerProvider
import com.renrofen.plugin.player.player.block.livePlayer.PlayHandle
import com.renrofen.user.log.TagLogger

class CtVodHandle(delegate: HandlerProvider) : AbsPlayHandle(delegate), PlayHandle<PlayRequest> {
    companion object {
        private const val TAG = "CtVodHandle"
    }

    private val logger = TagLogger.create(TAG)

    /**
     * One handler covers both the plain and the "TX-" prefixed type string.
     */
    override val supportedTypes: Array<String> = arrayOf("CT", "TX-CT")

    override val playHandlerLogger: TagLogger
        get() = logger

    /**
     * Only defers to the base class and adds no bundle handling of its own.
     */
    override fun overrideJumpBundle(data: Bundle?) {
        super.overrideJumpBundle(data)
    }
}
