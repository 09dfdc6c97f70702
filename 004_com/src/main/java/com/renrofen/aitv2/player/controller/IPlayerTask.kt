package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.bean.MediaProgramme

interface IPlayerTask {

    /**
     * Defaults to false, so tasks that never wait need not override it.
     */
    fun isWait():Boolean{
        return false
    }

    fun destroy()

    fun getUuid(): String

    fun check(mediaProgramme: MediaProgramme)

    /**
     * True once the check has passed and handed its video data on.
     */
    fun isPrepared(): Boolean
}
