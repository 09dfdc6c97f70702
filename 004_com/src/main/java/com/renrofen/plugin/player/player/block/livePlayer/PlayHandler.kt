/*
 * Dispatcher-level contract: handle picks and runs a handle for a program, onGetData finishes
 * preparing the request, and onDestroy releases resources.
 */
package com.renrofen.plugin.player.player.block.livePlayer

import android.os.Bundle
import com.renrofen.PlayRequest
import com.renrofen.cms.bean.Program

interface PlayHandler {

    fun overrideJumpBundle(bundle: Bundle?)
    fun handle(data: Program, param: PlayRequest?, extends: HandleExtends): Boolean
    fun onGetData(data: Any?, param: PlayRequest?, runnable: Runnable)
    fun onDestroy()
}
