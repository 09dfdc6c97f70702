/*
 * Play handle for PlayRequest that takes its behaviour from AbsPlayHandle, passing the
 * HandlerProvider through, declaring the single type string "TX-CG" and logging under its own tag.
 */
package com.renrofen.plugin.player.player.block.livePlayer.vod

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.plugin.player.player.block.livePlayer.AbsPlayHandle
import com.renrofen.plugin.player.player.block.livePlayer.HandlerProvider
import com.renrofen.plugin.player.player.block.livePlayer.PlayHandle
import com.renrofen.user.log.TagLogger

class TxCgVodHandle(delegate: HandlerProvider) : AbsPlayHandle(delegate), PlayHandle<PlayRequest> {
    companion object {
        private const val TAG = "TxCgVodHandle"
    }

    private val logger = TagLogger.create(TAG)

    /**
     * Only the prefixed form is declared, with no plain "CG" entry.
     */
    override val supportedTypes: Array<String> = arrayOf("TX-CG")

    override val playHandlerLogger: TagLogger
        get() = logger

    /**
     * Only defers to the base class and adds no bundle handling.
     */
    override fun overrideJumpBundle(data: Bundle?) {
        super.overrideJumpBundle(data)
    }
}
