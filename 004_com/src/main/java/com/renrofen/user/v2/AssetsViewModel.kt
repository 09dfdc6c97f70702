/*
 * Holds the CMS page result for the assets screen in a StateFlow that starts as null, and fills it
 * when loadPage fetches a page.
 */
package com.renrofen.user.v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssetsViewModel: ViewModel() {

    private val pageState: MutableStateFlow<ModelResult<List<Page>>?> = MutableStateFlow(null)
    val pageFlow: StateFlow<ModelResult<List<Page>>?> = pageState

    fun loadPage(pageId:String?) {
        // A null or empty id makes no request and leaves the state unchanged.
        if (pageId.isNullOrEmpty()) return
        viewModelScope.launch {
            try {
                pageState.value = CmsRequests.getPageSync(pageId)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "AssetsViewModel"
    }
}
