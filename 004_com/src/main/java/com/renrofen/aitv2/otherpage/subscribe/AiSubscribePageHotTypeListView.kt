/*
 * Horizontal grid of hot categories that links its adapter to the host activity's view model,
 * requests the category list at construction and observes it. The host context must be an
 * AiSubscribePageActivity that is also a CoroutineScope, otherwise the casts throw.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renrofen.aitv2.bean.AiPageBlock
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.CoroutineScope

class AiSubscribePageHotTypeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "AiSubscribePageHotTypeListView"
    }

    /**
     * Scoped to the activity, so this view shares the view model instance with other users of the
     * same activity and class.
     */
    private val viewModel =
        ViewModelProvider(
            getContext() as AiSubscribePageActivity,
            AiSubscribePageViewModelFactory(getContext() as CoroutineScope)
        )[AiSubscribePageViewModel::class.java]
    private val items = ArrayObjectAdapter(AiSubscribePageHotTypePresenter())

    init {
        adapter = AiSubscribePageHotTypeAdapter(items, viewModel)

        viewModel.getHotTypeList()

        viewModel.pages.observe(getContext() as AiSubscribePageActivity, Observer { value -> onHotTypesChanged(value) })

    }

    private fun onHotTypesChanged(value: List<AiPageBlock>?) {
        Logger2.info(TAG, "mHotTypeListLiveData changed: ")
        // A null or empty list only clears currentBlockTitle and keeps the items already shown.
        if (value.isNullOrEmpty()) {
            viewModel.currentBlockTitle = null
            return
        }
        // The first block's hot media is requested before the items are replaced.
        viewModel.getHotMediaList(value[0])
        items.setItems(value, null)
    }
}
