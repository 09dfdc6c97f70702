/*
 * Base play handle that accepts a program when its play URL type is in supportedTypes, copies the
 * program's focus id into the request, and later works out the request's start index and flags
 * from fetched content. Content and TencentContent each go to their own focus parser, whose
 * callback writes the result into the request and then runs the continuation; every other case
 * runs the continuation directly.
 */
package com.renrofen.plugin.player.player.block.livePlayer

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentContent
import com.renrofen.plugin.player.player.block.livePlayer.focusParser.ContentFocusParser
import com.renrofen.plugin.player.player.block.livePlayer.focusParser.TxContentFocusParser

abstract class AbsPlayHandle(private val delegate: HandlerProvider) : PlayHandle<PlayRequest> {


    override fun overrideJumpBundle(bundle: Bundle?) {
        playHandlerLogger.debug("overrideJumpBundle bundle:$bundle")
    }


    /**
     * Subclasses can override this to false; onGetData then skips parsing and only runs the
     * continuation.
     */
    open val isEnabled: Boolean
        get() = true

    override fun isSupported(data: Program, extends: HandleExtends): Boolean {
        val playUrlType = data.getPlayUrlType()
        val contains = supportedTypes.contains(playUrlType)
        // Logged only on a match, so handles that don't apply stay quiet while the dispatcher
        // probes each one.
        if (contains) {
            playHandlerLogger.debug("isSupport:${playUrlType} = ${contains}")
        }
        return contains
    }

    override fun handle(data: Program, extends: HandleExtends, param: PlayRequest?): Boolean {
        // A non-empty focus id replaces the request's sourceId; a null or empty one leaves it
        // unchanged, and onGetData treats an empty sourceId as having no focus.
        if (!data.playUrlFocus.isNullOrEmpty() && param != null) {
            param.sourceId = data.playUrlFocus
        }
        playHandlerLogger.debug("handle param:$param extends:$extends")
        // Returns false in this base version, so the dispatcher's result is false unless a
        // subclass overrides this.
        return false
    }


    override fun onGetData(data: Any?, param: PlayRequest?, runnable: Runnable?) {

        playHandlerLogger.debug("onGetData data:$data param:$param")
        if (!isEnabled) {
            playHandlerLogger.debug("!isEnable return")
            runnable?.run()
            return
        }
        if (param != null) {
            val hasFocus = !param.sourceId.isNullOrEmpty()
            if (data is Content) {
                playHandlerLogger.debug("Content continuations ${data.continuations} hasFocus:$hasFocus")
                ContentFocusParser(playHandlerLogger).parse(
                    hasFocus = hasFocus, data = data, param = param
                ) { startIndex, flags ->
                    param.startIndex = startIndex
                    param.flags = flags
                    runnable?.run()
                }
                return
            }
            if (data is TencentContent) {
                playHandlerLogger.debug("TencentContent continuations ${data.continuations} hasFocus:$hasFocus")
                TxContentFocusParser(playHandlerLogger).parse(
                    hasFocus = hasFocus, data = data, param = param
                ) { startIndex, flags ->
                    param.startIndex = startIndex
                    param.flags = flags
                    runnable?.run()
                }
                return
            }
            // An unrecognised data type is only logged; it then falls through, like a null param,
            // to run the continuation with the request untouched.
            playHandlerLogger.error("data type is {$data} not supported")
        }
        runnable?.run()
    }
}
