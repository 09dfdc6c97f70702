/*
 * Preloads a content item and then its alternates list, and exposes the outcome as LiveData. The
 * streams carry the content, the alternates, the index of the alternate matching the current time,
 * and any error. onTaskResult routes each result by task type. A PreloadError from either task
 * goes to the error stream, and the paired setters swap the LiveData that the getters hand out.
 */
package com.renrofen.preloader.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.util.CmsUtil
import com.renrofen.playback.PlayErrorMessages
import com.renrofen.preloader.PreloadError
import com.renrofen.preloader.PreloadListener2
import com.renrofen.preloader.PreloadTask
import com.renrofen.preloader.tasks.AlternatesTask
import com.renrofen.preloader.tasks.ContentTask2

class PreloadViewModel(tag: String?, callback: PreloadListener2?) : BasePreloader(tag, callback) {

    /**
     * These private holders are the only ones onTaskResult writes to; assigning value requires the
     * main thread.
     */
    private var contentData = MutableLiveData<ModelResult<Content>>()
    private var alternatesData = MutableLiveData<ModelResult<List<Alternate>>>()
    private var indexData = MutableLiveData<Int>()
    private var errorData = MutableLiveData<PreloadError>()

    /**
     * Each exposed LiveData starts as its mutable holder; once a setter replaces it, the getter no
     * longer reflects task results.
     */
    private var contentLiveData: LiveData<ModelResult<Content>> = contentData
    private var alternatesLiveData: LiveData<ModelResult<List<Alternate>>> = alternatesData
    private var indexLiveData: LiveData<Int> = indexData
    private var errorLiveData: LiveData<PreloadError> = errorData

    override fun createTasks(): ArrayList<PreloadTask> {
        // List order is run order: content first, then alternates, matching the indices
        // BasePreloader assigns.
        return arrayListOf(ContentTask2(), AlternatesTask())
    }

    override fun onTaskResult(result: Any?, task: PreloadTask) {
        if (task is ContentTask2) {
            // A result that is neither a ModelResult nor a PreloadError is dropped without any
            // signal.
            if (isInstanceOf<ModelResult<Content>>(result)) {
                contentData.value = result as ModelResult<Content>
            } else if (result is PreloadError) {
                errorData.value = result
            }
        } else if (task is AlternatesTask) {
            if (isInstanceOf<ModelResult<List<Alternate>>>(result)) {
                val alternatesResult = result as ModelResult<List<Alternate>>
                alternatesData.value = alternatesResult

                // A null data list posts only the alternates result, with no index and no error.
                val alternates = alternatesResult.data
                if (alternates != null) {
                    if (alternates.isNotEmpty()) {
                        val now = TimeUtils2.currentTimeMillis()
                        // locate the alternate that is playing at the current time
                        val index = CmsUtil.binarySearch(alternates, now, 0, alternates.size - 1)
                        // Any search result outside 0 to size-1 becomes error 2004; with three
                        // alternates, only 0, 1 or 2 reach indexData.
                        if (index in 0 until alternates.size) {
                            indexData.value = index
                        } else {
                            errorData.value = PreloadError(
                                "2004",
                                PlayErrorMessages.getPlayErrorMessage(
                                    "2004"
                                ),
                                null
                            )
                        }
                    } else {
                        // An empty list reports the same code 2004 but with the empty message
                        // instead of the play error message.
                        errorData.value = PreloadError(
                            "2004",
                            PlayErrorMessages.getEmptyMessage(
                                "2004"
                            ),
                            null
                        )
                    }
                }
            } else if (result is PreloadError) {
                errorData.value = result
            }
        }
    }

    fun getContent(): LiveData<ModelResult<Content>> {
        return contentLiveData
    }

    /**
     * Replacing the LiveData does not move observers already attached to the previous one.
     */
    fun setContent(data: LiveData<ModelResult<Content>>) {
        contentLiveData = data
    }

    fun getAlternates(): LiveData<ModelResult<List<Alternate>>> {
        return alternatesLiveData;
    }

    fun setAlternates(data: LiveData<ModelResult<List<Alternate>>>) {
        alternatesLiveData = data
    }

    fun getIndex(): LiveData<Int> {
        return indexLiveData;
    }

    fun setIndex(data: LiveData<Int>) {
        indexLiveData = data
    }

    fun getError():LiveData<PreloadError>{
        return errorLiveData;
    }

    fun setError(data: LiveData<PreloadError>) {
        errorLiveData = data
    }

    override fun onDestroy() {
    }
}
