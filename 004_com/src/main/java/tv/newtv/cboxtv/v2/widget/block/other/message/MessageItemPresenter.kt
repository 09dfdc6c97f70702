/*
 * Checks that a Program has a content id and one of four content types, then requests its
 * sub-contents on the main coroutine scope. A non-null result is published to titlesLiveData for
 * observers. An invalid program, a null data field or any exception thrown in the coroutine goes
 * to onError instead.
 */
package tv.newtv.cboxtv.v2.widget.block.other.message

import androidx.lifecycle.MutableLiveData
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SimpleSubContent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MessageItemPresenter {
    private val _titlesLiveData = MutableLiveData<List<SimpleSubContent>>()
    val titlesLiveData: MutableLiveData<List<SimpleSubContent>>
        get() = _titlesLiveData


    fun getMessage(program: Program){
        val contentId = program.contentId
        if (contentId.isNullOrEmpty()){
            onError()
            return
        }
        val contentType = program.contentType
        // Only "PS", "TX-PS", "CG" and "TX-CG" go on; for example, "VOD" or null calls onError and
        // returns before any request.
        if (contentType.isNullOrEmpty()
            ||(contentType != "PS"
            &&contentType != "TX-PS"
            &&contentType != "CG"
            &&contentType != "TX-CG")){
            onError()
            return
        }
        // Routes exceptions thrown inside the launched coroutine, including ones from the request,
        // to onError.
        val ceh = CoroutineExceptionHandler { _, _ ->
            onError()
        }
        MainScope().launch(ceh){

            val titles = CmsRequests.getSimpleSubContents(contentType,
                program.contentId,
                program.txtScrollNum?.toIntOrNull() ?: 0)


            titles.data?.let {
                _titlesLiveData.value = it
                // Returning from the launch block skips the onError call below, so onError runs
                // here only when data is null.
                return@launch
            }
            onError()
        }
    }

    private fun onError() {

    }

}
