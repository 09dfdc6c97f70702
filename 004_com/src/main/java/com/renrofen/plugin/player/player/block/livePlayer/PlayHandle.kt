/*
 * Contract for one play handle: the dispatcher asks isSupported, then calls handle, then calls
 * onGetData with the fetched data and a continuation to run once the request is ready.
 */
package com.renrofen.plugin.player.player.block.livePlayer

import android.os.Bundle
import com.renrofen.cms.bean.Program
import com.renrofen.user.log.TagLogger

interface PlayHandle<T> {
    fun isSupported(data: Program, extends: HandleExtends): Boolean

    fun onGetData(data: Any?, param: T?, runnable: Runnable? = null)

    fun handle(data: Program, extends: HandleExtends, param: T?): Boolean

    val supportedTypes: Array<String>

    val playHandlerLogger: TagLogger

    fun overrideJumpBundle(bundle: Bundle?)
}
