package com.renrofen.plugin.details.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.cms.CmsRequests
import com.renrofen.plugin.details.StarActivity
import com.renrofen.plugin.details.view.StarHeadView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The person detail page's head: the star page's head view (name, avatar, introduction, follow),
 * filled by setTopView from the person detail request, signed as the star page signs it.
 */
class PersonDetailHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val head = StarHeadView(context)
    private var contentUUID = ""
    private var contentType = ""
    private var topJob: Job? = null
    private var topPending = false

    init {
        addView(head)
    }

    fun init(contentUUID: String?, contentType: String?) {
        this.contentUUID = contentUUID ?: ""
        this.contentType = contentType ?: ""
        head.initView(this.contentUUID, this.contentType)
    }

    fun setTopView() {
        topJob = MainScope().launch {
            val query = StarActivity.personQuery(contentUUID.toIntOrNull() ?: 0)
            val response = try {
                CmsRequests.getPersonDetail(query)
            } catch (e: Exception) {
                null
            }
            if (response?.code == 1) {
                val person = response.result
                person?.contentType = contentType
                head.setPersonView(person)
                head.requestDefaultFocus()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (topPending) {
            topPending = false
            setTopView()
        }
    }

    override fun onDetachedFromWindow() {
        topPending = topJob?.isActive == true
        topJob?.cancel()
        super.onDetachedFromWindow()
    }
}
