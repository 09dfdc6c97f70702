package com.renrofen.plugin.player.player.paylive.vodcheck

import android.content.Context
import com.renrofen.cms.bean.VideoDataStruct

/**
 * Hears the result of a VodChecker: the play data of the checked programme, or why it may not
 * play. onError and tip are optional.
 */
interface VodCheckListener {
    fun onVodchkResult(videoDataStruct: VideoDataStruct?, contentUUID: String?)

    fun onChkError(code: String?, desc: String?)

    fun onError(context: Context, code: String?, message: String?) {}

    fun tip(context: Context, message: String) {}
}
