/*
 * Loads a media page's info, tracks whether the media is subscribed, and adds or removes it from
 * local storage. getMediaPageInfo runs the repository call and JSON parsing on the IO dispatcher
 * and publishes the result, or null, to pageLiveData. insertMedia reads that published page, so it
 * needs a successful load first. All work runs in the injected coroutineScope rather than a scope
 * owned by the ViewModel.
 */
package com.renrofen.aitv2.otherpage.media

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.aitv2.bean.AiMediaPageWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

class AiMeidaPageViewModel(private val coroutineScope: CoroutineScope) : ViewModel() {

    companion object {
        private const val TAG = "AiMeidaPageViewModel"
    }

    val pageLiveData = MutableLiveData<AiMediaPageWrapper>()

    fun deleteMediaById(mediaId: String) {
        coroutineScope.launch {

            // The single id is spread into the vararg parameter.
            MediaDataSourceSupport.getInstance()
                .deleteMediaById(*arrayOf(mediaId))
        }
    }


    fun getMediaPageInfo(mediaId: String) {
        Logger2.instance.d(TAG, "getMediaPageInfo: ")
        coroutineScope.launch {
            flow {
                emit(
                    AiMediaPageRepository.getMediaPageInfo(mediaId)
                )
            }.map {
                // Plain text is passed through, anything else is parsed as JSON
                return@map if (AiMediaPageWrapper::class.java == String::class.java) {
                    it.bodyToString() as AiMediaPageWrapper
                } else {
                    GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                        .fromJson(it.bodyToString(), AiMediaPageWrapper::class.java)
                }
            }.flowOn(Dispatchers.IO)
                .retryWhen { cause, attempt ->
                    return@retryWhen attempt < 2
                }.catch {
                    Logger2.instance.e(TAG, "=====${it.message}")
                    it.printStackTrace()
                    // After the retries are used up, observers receive null instead of a page.
                    pageLiveData.value = null
                }.collect {
                    pageLiveData.value = it
                }
        }
    }

    //返回空表示未订阅
    fun getMediaSubscribeStatus(mediaId: String): Media? {
        Logger2.instance.d(TAG, "getMediaSubscribeStatus: ")
        // This is a linear scan that returns the first Media with a matching id. It returns null
        // when the list or its LiveData value is null.
        AiSubscribeListUtil.subscribeListLiveData?.value?.forEach {
            if (mediaId == it.mediaId) {
                return it
            }
        }
        return null
    }

    fun insertMedia(mediaId: String) {
        coroutineScope.launch {
            // This throws if no page was loaded or the last load failed, and inserts nothing when
            // the page's data is null.
            pageLiveData.value!!.data?.run {
                MediaDataSourceSupport.getInstance()
                    .insertMedia(
                        *arrayOf(
                            Media(
                                mediaId,
                                mediaCode = this.name,
                                mediaCodeImg = this.logo,
                                subscriberSource = SubscriberSourceType.OPTIONAL,
                                mediaType = MediaType.NORMAL
                            )
                        )
                    )
            }
        }
    }

}
