/*
 * Runs one ad request. The lambda first sets up the holder; onCreate then lets the caller
 * configure the request before it is sent. AdDispatcher.getValue converts the result string
 * according to type.
 */
package com.renrofen.pub.ad

inline fun <T> requestAd(type: Int ,
    invoke: AdCallbackHolder<T>.() -> Unit
) {
    val holder = AdCallbackHolder<T>()
    invoke.invoke(holder)
    try {
        AdDispatcher.createRequest().let {
            holder.onCreate(it)
            // 支持在onCreate里面进行参数配置，参数可以为需要的类型
            it.request(object : AdResultListener {
                override fun onAdError(code: String?, desc: String?) {
                    holder.onError(code, desc)
                }

                override fun onAdResult(result: String?) {
                    try {
                        (AdDispatcher.getInstance().getValue(result, type) as T).let {
                            holder.onSuccess(it)
                        }
                    } catch (e: Exception) {
                        // A failure while converting the result is reported as code "-1". Errors
                        // raised through onAdError arrive with no Throwable.
                        holder.onError("-1", "解析异常", e)
                    }
                }
            })
        }
    } catch (e: Exception) {
        // Any exception thrown while creating or starting the request is reported as code "-2".
        holder.onError("-2", "未知异常", e)
    }
}
