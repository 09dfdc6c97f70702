package com.renrofen.n1.autodata

import com.renrofen.cms.RequestBody

/**
 * 智能数据
 * @param T
 * @param D
 */
interface AutoData2<T, out D> {



    /**
     * T is the value type handed to AutoDataCallback, and D is the element type of getItems and
     * getDataList.
     */
    fun getHeaders(): HashMap<String,String>?

    fun getRequestBody(): RequestBody?

    fun getItems():List<D>?

    /**
     * 设置回调
     * @param listener AutoDataCallback<T>
     * @return AutoData2<T, D>
     */
    fun setListener(listener: AutoDataCallback<T>): AutoData2<T, D>


    /**
     * 配置
     * @param block Function1<AutoDataCallbackImpl<T>, Unit>
     * @return AutoData2<T, D>
     */
    fun configure(block: (AutoDataCallbackImpl<T>) -> Unit): AutoData2<T, D>

    /**
     * 开启
     * @return AutoData2<T, D>
     */
    fun start(): AutoData2<T, D>


    /**
     * Same T that is delivered through onSuccess to the listener set by setListener.
     */
    fun getData(): T?

    fun getDataList(): List<D>?


    fun getParams(): AutoDataParams?

    fun getUrl(): String?


    fun getState(): Int

    fun isFinished(): Boolean

}
