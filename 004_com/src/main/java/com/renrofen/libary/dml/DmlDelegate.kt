/*
 * Callback contract supplying service instances and reporting load success or failure.
 */
package com.renrofen.libary.dml

interface DmlDelegate {

    /**
     * 返回Retrofit代理对象
     */
    fun <T> create(clazz: Class<T>): T

    fun onLoadDmlFailed(errorBean: DML.ErrorBean)

    fun onLoadDmlSuccess()
}
