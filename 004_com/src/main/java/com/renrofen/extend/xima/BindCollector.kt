/*
 * Passes each emitted Hima.HimaBinder to the initializer: a true result with non-null info goes to
 * onBindAccountSuccess with its notifyUser flag, and anything else goes to onBindFailed.
 */
package com.renrofen.extend.xima

import kotlinx.coroutines.flow.FlowCollector

import com.renrofen.extend.xima.log.XimaLogger

internal class BindCollector(private val initializer: HiMaInitializer) :
    FlowCollector<Hima.HimaBinder> {
    override suspend fun emit(binderState: Hima.HimaBinder) {
        XimaLogger.d("HiMaInitializer", "workScope.launch.collect.binder:${binderState}")
        val xmInfo = binderState.info
        if (binderState.result && null != xmInfo) {
            initializer.onBindAccountSuccess(binderState.notifyUser, xmInfo)
        } else {
            initializer.onBindFailed()
        }
    }
}
