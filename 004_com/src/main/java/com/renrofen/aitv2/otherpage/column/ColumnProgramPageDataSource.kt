/*
 * Feeds the Paging library forward-only pages of column programs by calling
 * AiColumnPageRepository.getProgramList, parsing the JSON response with Gson, and copying the
 * constructor's media fields onto every returned program. loadInitial always asks for page 1, and
 * loadAfter asks for the page in params.key, so page keys are 1-based page numbers. Both loads run
 * in the supplied coroutineScope, so cancelling that scope stops any load still running.
 */
package com.renrofen.aitv2.otherpage.column

import androidx.paging.PageKeyedDataSource
import com.renrofen.aitv2.bean.CmsProgram
import com.renrofen.aitv2.bean.CmsProgramsWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import okhttp3.ResponseBody

class ColumnProgramPageDataSource(
    val columnId: String,
    val mediaId: String,
    val mediaImg: String,
    val mediaName: String,
    val mediaVideoType: String,
    val mediaVideoClass: String,
    val contentType: String,
    val coroutineScope: CoroutineScope
) : PageKeyedDataSource<Int, CmsProgram>() {

    companion object {
        private const val TAG = "ColumnProgramPageDataSource"
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CmsProgram>) {
        Logger2.instance.log(TAG, "loadAfter: ${params.key}")

        coroutineScope.launch {
            // The flow emits the raw response, and flowOn(Dispatchers.IO) moves both the network
            // call and the parsing off the collector's thread.
            flow {
                emit(
                    AiColumnPageRepository.getProgramList(
                        columnId,
                        contentType,
                        params.requestedLoadSize,
                        params.key,
                        mediaId
                    )
                )
            }.map<ResponseBody, CmsProgramsWrapper> {
                // A new Gson with KotlinAdapterFactory is built for every page.
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                    .fromJson(it.bodyToString(), CmsProgramsWrapper::class.java)
            }.flowOn(Dispatchers.IO)
                .retryWhen { _, attempt -> attempt < 2 }
                .catch {
                    // After the last retry fails, the error is only printed and the callback is
                    // not called.
                    it.printStackTrace()
                }.collect {
                    val dataList = it.data
                    // When the response has no data list, the callback is not called either.
                    if (dataList != null) {
                        dataList.forEach { program ->
                            program.mediaId = mediaId
                            program.mediaImg = mediaImg
                            program.mediaName = mediaName
                            program.mediaVideoType = mediaVideoType
                            program.mediaVideoClass = mediaVideoClass
                        }
                        // A full page means more may follow. For example, with requestedLoadSize
                        // 20 and key 3, 20 items give next key 4, while 12 items give null, which
                        // ends paging.
                        callback.onResult(
                            dataList,
                            if (dataList.size >= params.requestedLoadSize) params.key + 1 else null
                        )
                    }
                }
        }
    }

    /**
     * This only logs, so no page is ever loaded before page 1.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CmsProgram>) {
        Logger2.instance.log(TAG, "loadBefore: ")
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CmsProgram>
    ) {
        Logger2.instance.log(TAG, "loadInitial: ")

        coroutineScope.launch {
            flow {
                emit(
                    AiColumnPageRepository.getProgramList(
                        columnId,
                        contentType,
                        params.requestedLoadSize,
                        1,
                        mediaId
                    )
                )
            }.map<ResponseBody, CmsProgramsWrapper> {
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                    .fromJson(it.bodyToString(), CmsProgramsWrapper::class.java)
            }.flowOn(Dispatchers.IO)
                .retryWhen { _, attempt -> attempt < 2 }
                .catch {
                    it.printStackTrace()
                }.collect {
                    val dataList = it.data
                    if (dataList != null) {
                        dataList.forEach { program ->
                            program.mediaId = mediaId
                            program.mediaImg = mediaImg
                            program.mediaName = mediaName
                            program.mediaVideoType = mediaVideoType
                            program.mediaVideoClass = mediaVideoClass
                        }
                        // Page 1 has no previous key. A short first page, such as 8 items when 20
                        // were asked for, gives no next key. Otherwise loadAfter starts at page 2.
                        callback.onResult(
                            dataList,
                            null,
                            if (dataList.size < params.requestedLoadSize) null else 2
                        )
                    }
                }
        }
    }
}
