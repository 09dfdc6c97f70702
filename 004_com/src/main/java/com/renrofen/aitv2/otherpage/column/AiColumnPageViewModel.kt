/*
 * Loads one column page and exposes it as LiveData. getColumnPageInfo fetches the raw response
 * from AiColumnPageRepository, parses it with Gson into an AiColumnPageWrapper on Dispatchers.IO,
 * and posts the result to pageLiveData. Callers observe that LiveData through getPageLiveData.
 */
package com.renrofen.aitv2.otherpage.column

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.aitv2.bean.AiColumnPageWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class AiColumnPageViewModel(private val coroutineScope: CoroutineScope) : ViewModel() {

    companion object {
        private const val TAG = "AiColumnPageViewModel"
    }

    /**
     * Holds the latest parsed page, or null after a failed load, so observers must handle null.
     */
    private val pageLiveData: MutableLiveData<AiColumnPageWrapper> = MutableLiveData()

    fun getColumnPageInfo(columnId: String) {
        Logger2.instance.debug(TAG, "getColumnPageInfo: ")
        // LiveData.setValue only works on the main thread, so the injected scope must collect
        // there.
        coroutineScope.launch {
            // The retryWhen below retries while attempt is 0 or 1, giving three tries at most
            // before catch runs.
            flow<ResponseBody> {
                emit(AiColumnPageRepository.getColumnPageInfo(columnId))
            }.map {
                // Parse the response body as JSON into the page wrapper
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                    .fromJson(it.bodyToString(), AiColumnPageWrapper::class.java)
            }.flowOn(Dispatchers.IO)
                .retryWhen { _, attempt -> attempt < 2 }
                .catch {
                    it.printStackTrace()
                    // Null tells observers that every attempt failed.
                    pageLiveData.value = null
                }.collect {
                    pageLiveData.value = it
                }
        }
    }

    fun getPageLiveData() = pageLiveData
}
