/*
 * Callback pair signalling the start and the finish of loading.
 */
package com.renrofen.filter.listener

interface IFilterLoading {
    fun onLoadingStart()
    fun onLoadingFinish()
}
