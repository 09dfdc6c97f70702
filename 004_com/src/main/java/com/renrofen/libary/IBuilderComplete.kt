package com.renrofen.libary

import com.renrofen.libary.alarm.AlarmBuilder

/**
 * Called when the builder for the given id has finished building.
 */
internal interface IBuilderComplete {

    /**
     * AlarmBuilder 构建结束
     * @param id 构建id
     * @param builder 构建器
     */
    fun onComplete(id:String,builder:AlarmBuilder)

}
