/*
 * Shows the subscribed media as a horizontal row whose first item is a manager entry that
 * AiSubscribeListUtil adds. The view must be inflated inside AiSubscribePageActivity, because it
 * casts its context to that activity both to share the page's view model and to observe LiveData
 * on the activity's lifecycle. Each change to the global subscribe list replaces the items through
 * a diff, and each non-null edit-mode change rebinds every item so the presenter can redraw it.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.mediaDiff
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.room.Media
import kotlinx.coroutines.CoroutineScope

class AiSubscribePageHeadView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {
  companion object {
    private const val TAG = "AiSubscribePageHeadView"
  }

  /**
   * Uses the same owner and class as the activity, so this returns the activity's existing view
   * model; a context that is not that activity makes the cast throw.
   */
  private val viewModel: AiSubscribePageViewModel =
        (context as AiSubscribePageActivity).let { owner ->
          val factory = AiSubscribePageViewModelFactory(context as CoroutineScope)
          ViewModelProvider(owner, factory)[AiSubscribePageViewModel::class.java]
        }

  private val presenter: AiSubscribePageHeadViewPresenter = AiSubscribePageHeadViewPresenter(viewModel, this)

  private val adapter: ArrayObjectAdapter = ArrayObjectAdapter(presenter)

  init {
    setAdapter(AiSubscribePageHeadViewAdapter(adapter))

    clipChildren = false
    clipToPadding = false

    addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        // Each item gets width_23px on both sides, so neighbours sit two such offsets apart; the
        // first item's left offset is replaced by width_116px.
        outRect.left = resources.getDimensionPixelOffset(R.dimen.width_23px)
        outRect.right = resources.getDimensionPixelOffset(R.dimen.width_23px)
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = resources.getDimensionPixelOffset(R.dimen.width_116px)
        }
      }
    })

    // When the shared LiveData is null, no observer is added and the row stays empty.
    AiSubscribeListUtil.subscribeListLiveData?.observe(
      context as LifecycleOwner,
      Observer {
        updateMediaItems(it)
      }
    )

    viewModel.editMode.observe(
      context as AiSubscribePageActivity,
      Observer {
        refreshItems(it)
      }
    )

  }

  fun indexOfMedia(media: Media): Int {
    return adapter.indexOf(media)
  }

  private fun updateMediaItems(list: List<Media>) {
    val tmpList = AiSubscribeListUtil.prependManagerEntry(list)
    adapter.setItems(tmpList, mediaDiff)
  }

  private fun refreshItems(boolean: Boolean?) {
    // Null edit-mode values are ignored; otherwise the whole range, manager entry included, is
    // marked as changed.
    if (boolean != null) {
      (getAdapter() as? AiSubscribePageHeadViewAdapter)?.notifyItemRangeChanged(0, adapter.size())
    }
  }
}
