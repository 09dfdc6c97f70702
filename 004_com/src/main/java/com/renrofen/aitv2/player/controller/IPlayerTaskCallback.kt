/*
 * Reports a task check's outcome by uuid, with video data on success or a message on failure.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.bean.VideoDataStruct

interface IPlayerTaskCallback {
    fun checkOK(uuid: String, videoDataStruct: VideoDataStruct)

    fun checkFail(uuid: String, message: String)
}
