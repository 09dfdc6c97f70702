/*
 * Contract for the implementation that DML forwards its calls to.
 */
package com.renrofen.libary.dml

interface IDml {
    fun sync()

    /**
     * 获取DML项配置
     */
    fun getConfig(key: String): DML.DmlFunction?

    val config: DmlConfig

    val collectionId: String

    val terminalId: String
}
