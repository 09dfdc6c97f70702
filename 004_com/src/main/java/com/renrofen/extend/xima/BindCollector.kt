package com.renrofen.extend.xima

import kotlinx.coroutines.flow.FlowCollector

import com.renrofen.extend.xima.log.XimaLogger

internal class BindCollector(private val initializer: HiMaInitializer) :
    FlowCollector<Hima.BindState> {
    override suspend fun emit(binderState: Hima.BindState) {
        XimaLogger.d("HiMaInitializer", "workScope.launch.collect.binder:${binderState}")
        val xmInfo = binderState.getInfoValue()
        // A success without info counts as a failure; the notify flag decides whether the bind
        // toast appears.
        if (binderState.isSuccess() && null != xmInfo) {
            initializer.onBindAccountSuccess(binderState.getNotifyFlag(), xmInfo)
        } else {
            initializer.onBindFailed()
        }
    }
}
