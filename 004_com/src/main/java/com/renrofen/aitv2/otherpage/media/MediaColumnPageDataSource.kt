/*
 * Loads a media's columns page by page for the Paging library, keyed by page number starting at 1.
 * loadInitial requests page 1 and loadAfter requests the page it is handed, and both use the same
 * chain: fetch from AiMediaPageRepository, parse the body with Gson on the IO dispatcher, retry,
 * then deliver the result to the paging callback. Each received column is stamped with this
 * source's mediaId, and the noColumn hook reports an empty or failed first load to the caller.
 */
package com.renrofen.aitv2.otherpage.media

import androidx.paging.PageKeyedDataSource
import com.renrofen.aitv2.bean.AiColumn
import com.renrofen.aitv2.bean.AiColumnWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

/**
 * Requests run in the supplied coroutineScope, so cancelling that scope also cancels any page
 * request still pending.
 */
class MediaColumnPageDataSource(
        val mediaId: String,
        val coroutineScope: CoroutineScope,
        val noColumn: () -> Unit
) : PageKeyedDataSource<Int, AiColumn>() {

    companion object {
        private const val TAG = "MediaColumnPageDataSource"
    }

    /**
     * The next key is the current key plus one only when a full page came back, and a short page
     * ends paging. For example, with requestedLoadSize 20 and key 3, 20 items give next key 4,
     * while 15 items give null.
     */
    override fun loadAfter(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, AiColumn>
    ) {
        Logger2.log(TAG, "loadAfter: ${params.key}")
        coroutineScope.launch {
            // retryWhen with attempt below 2 re-runs the fetch and parse up to twice, so one page
            // costs at most three requests before an error reaches catch.
            flow { emit(AiMediaPageRepository.getColumnList(mediaId, params.requestedLoadSize, params.key)) }
                    .map { body ->
                        // Parse the response body into a column wrapper
                        if ((AiColumnWrapper::class.java as Class<*>) == String::class.java) {
                            body.bodyToString() as AiColumnWrapper
                        } else {
                            GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                                    .fromJson(body.bodyToString(), AiColumnWrapper::class.java)
                        }
                    }
                    .flowOn(Dispatchers.IO)
                    .retryWhen { _, attempt ->
                        attempt < 2
                    }
                    .catch { it.printStackTrace() }
                    .collect { wrapper ->
                        wrapper.apply {
                            data?.let {
                                it.onEach { it.mediaId = mediaId }
                                callback.onResult(it, if (it.size >= params.requestedLoadSize) params.key + 1 else null)
                            }
                        }
                    }
        }
    }

    /**
     * Pages only grow forward from page 1, and loadInitial passes null as the previous key, so
     * nothing is loaded before.
     */
    override fun loadBefore(
            params: LoadParams<Int>,
            callback: LoadCallback<Int, AiColumn>
    ) {
        Logger2.log(TAG, "loadBefore: ")
    }

    override fun loadInitial(
            params: LoadInitialParams<Int>,
            callback: LoadInitialCallback<Int, AiColumn>
    ) {
        Logger2.log(TAG, "loadInitial: ")
        coroutineScope.launch {
            // Always starts at page 1 and ignores any initial key in params.
            flow { emit(AiMediaPageRepository.getColumnList(mediaId, params.requestedLoadSize, 1)) }
                    .map { body ->
                        // Parse the response body into a column wrapper
                        if ((AiColumnWrapper::class.java as Class<*>) == String::class.java) {
                            body.bodyToString() as AiColumnWrapper
                        } else {
                            GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                                    .fromJson(body.bodyToString(), AiColumnWrapper::class.java)
                        }
                    }
                    .flowOn(Dispatchers.IO)
                    .retryWhen { _, attempt ->
                        attempt < 2
                    }
                    .catch {
                        it.printStackTrace()
                        // A failure left after all retries is reported the same way as an empty
                        // result.
                        noColumn()
                    }
                    .collect { wrapper ->
                        wrapper.apply {
                            // noColumn fires for both null and empty data. An empty non-null list
                            // is still passed to onResult and gets no next key when
                            // requestedLoadSize is positive.
                            if (data.isNullOrEmpty()) {
                                noColumn()
                            }
                            data?.apply {
                                onEach { it.mediaId = mediaId }
                                // The previous key is null, and the next key is 2 only for a full
                                // first page, which matches the key plus one rule in loadAfter.
                                callback.onResult(this, null,
                                        if (size < params.requestedLoadSize) null else 2)
                            }
                        }
                    }
        }
    }
}
