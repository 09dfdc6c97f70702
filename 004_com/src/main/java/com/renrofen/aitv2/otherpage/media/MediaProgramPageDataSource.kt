/*
 * Loads pages of programs for one media id into a Paging list. Each load runs the repository
 * request and JSON parsing on the IO dispatcher inside the given scope, then passes the parsed
 * items to the Paging callback. Page keys are page numbers starting at 1, and a short page ends
 * the list.
 */
package com.renrofen.aitv2.otherpage.media

import androidx.paging.PageKeyedDataSource
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.SearchProgram
import com.renrofen.aitv2.bean.SearchProgramsWrapper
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

class MediaProgramPageDataSource(
    val mediaId:String,
    val coroutineScope: CoroutineScope,
    val programListType: Int
) : PageKeyedDataSource<Int,SearchProgram>() {

    companion object{
        private const val TAG = "MediaProgramPageDataSource"
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SearchProgram>
    ) {
        // Only logs and never calls the callback; loadInitial passes a null previous key, so
        // Paging requests no earlier pages.
        Logger2.log(TAG, "loadBefore: ")
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, SearchProgram>
    ) {
        Logger2.log(TAG, "loadAfter: ${params.key}")
        // Runs in the caller's scope, so cancelling that scope drops any in-flight page.
        coroutineScope.launch {
            flow {
                emit(
                    AiMediaPageRepository.getProgramList(
                        mediaId, params.requestedLoadSize, params.key, programListType
                    )
                )
            }.map {
                // A new Gson with KotlinAdapterFactory is built for each response body.
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                    .fromJson(it.bodyToString(), SearchProgramsWrapper::class.java)
            }.flowOn(Dispatchers.IO)
                // retry a failed request at most twice
                .retryWhen { _, attempt ->
                    attempt < 2
                }.catch {
                    // Reached once the first try and both retries fail; the error is only printed
                    // and the callback is not called.
                    it.printStackTrace()
                }.collect {
                    // With requestedLoadSize 20 and key 3, a full page of 20 items gives next key
                    // 4, while 12 items give null and loading stops.
                    callback.onResult(it.data,  if (it.data.size < params.requestedLoadSize)
                        null
                    else
                        params.key + 1)
                }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SearchProgram>
    ) {
        Logger2.log(TAG, "loadInitial: ")
        coroutineScope.launch {
            flow {
                emit(
                    AiMediaPageRepository.getProgramList(
                        mediaId, params.requestedLoadSize, 1, programListType
                    )
                )
            }.map {
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                    .fromJson(it.bodyToString(), SearchProgramsWrapper::class.java)
            }.flowOn(Dispatchers.IO)
                // retry a failed request at most twice
                .retryWhen { _, attempt ->
                    attempt < 2
                }.catch {
                    it.printStackTrace()
                }.collect {
                    // A full first page sets the next key to 2; a shorter one gives null.
                    callback.onResult(it.data,null,if (it.data.size < params.requestedLoadSize) null else 2)
                }
        }

    }
}
