package com.renrofen.plugin.details.views

import android.content.Context
import android.util.AttributeSet
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.SubContent
import com.renrofen.playback.ActionRouter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The person detail page's "more persons" list: setContentUUID loads the persons related to the
 * given content (type 3: the person's figure list); choosing one opens its detail page.
 */
class SuggestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EpisodeHorizontalListView(context, attrs, defStyleAttr) {

    init {
        setOnItemClick(object : OnItemClickListener<SubContent> {
            override fun onItemClick(position: Int, data: SubContent): Boolean {
                return ActionRouter.dispatchAction(context, data.contentType, data.contentID, "OPEN_DETAILS")
            }
        })
    }

    fun setContentUUID(type: Int, content: Content, target: SuggestView) {
        MainScope().launch {
            val result = try {
                CmsRequests.getPersonFigureList(content.contentID)
            } catch (e: Exception) {
                null
            }
            target.setItems(result?.data)
        }
    }
}
