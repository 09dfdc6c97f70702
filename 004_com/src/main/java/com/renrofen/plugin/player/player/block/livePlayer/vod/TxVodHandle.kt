/*
 * Play handle for PlayRequest that takes its behaviour from AbsPlayHandle, passing the
 * HandlerProvider through, declaring the single type string "TX-PS" and logging under its own tag.
 */
package com.renrofen.plugin.player.player.block.livePlayer.vod

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.plugin.player.player.block.livePlayer.AbsPlayHandle
import com.renrofen.plugin.player.player.block.livePlayer.HandlerProvider
import com.renrofen.plugin.player.player.block.livePlayer.PlayHandle
import com.renrofen.user.log.TagLogger

class TxVodHandle(delegate: HandlerProvider) : AbsPlayHandle(delegate), PlayHandle<PlayRequest> {
    companion object {
        private const val TAG = "TxVodHandle"
    }

    private val logger = TagLogger.create(TAG)

    /**
     * The declared type is "TX-PS", while the plain "PS" type is declared by PsVodHandle.
     */
    override val supportedTypes: Array<String> = arrayOf("TX-PS")

    override val playHandlerLogger: TagLogger
        get() = logger

    /**
     * The base bundle handling runs first, then the bundle is read.
     */
    override fun overrideJumpBundle(data: Bundle?) {
        super.overrideJumpBundle(data)
        // The safe call skips the read entirely when the jump bundle is null.
        data?.apply {
            getString("content_child_uuid")
        }
    }
}
