/*
 * Shows a bottom bar on a details page that displays either a poster target or a series target,
 * depending on what a SubContent's data yields. changeSubContent starts observing the
 * sub-content's related config. onGetRelatedConfig picks a usable config and switches to the
 * poster target; when none is usable, onGetRelatedConfigFail starts observing the series parser,
 * whose result switches to the series target or hides the current one. The two observation Jobs
 * are shared state, and each is cancelled before a new stage starts so an older observation cannot
 * rebind the bar. When the hosting context is a LifecycleOwner, each resume reports exposure for
 * the visible target.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RelatedData
import com.renrofen.cms.bean.SubContent
import com.renrofen.content.ContentItem
import com.renrofen.logging.PrefixedLogger
import kotlinx.coroutines.Job
import tv.newtv.plugin.mainpage.R

class ProgramBottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {
    companion object {
        const val SEPARATOR = " · "

        /**
         * Type codes passed to changeState; each one selects one of the two targets.
         */
        const val TYPE_SERIES = 0
        const val TYPE_POSTER = 1     // 显示 横版海报

    }

    private var seriesTarget: ProgramBarTarget? = null
    private var posterTarget: ProgramBarTarget? = null

    /**
     * Target last chosen by changeState; it stays null until the first state change, so hide and
     * bindData calls made before then do nothing.
     */
    private var currentTarget: ProgramBarTarget? = null

    /**
     * Fallback config set by the caller; it is used only when the observed related config yields
     * no usable program.
     */
    var contentParentRelatedConfig: Program? = null
    private var subContent: SubContent? = null
    var content: Content? = null
    private var relatedConfigJob: Job? = null
    private var seriesJob: Job? = null

    init {
        initView()
    }

    fun changeSubContent(subContent: SubContent) {
        logger.error("changeSubContent()")
        // Both jobs are cancelled before observing the new sub-content, so emissions for the
        // previous sub-content cannot bind the bar.
        relatedConfigJob?.cancel()
        relatedConfigJob = null

        seriesJob?.cancel()
        seriesJob = null

        this.subContent = subContent
        // The returned Job is kept so the next changeSubContent call can cancel this observation.
        relatedConfigJob = subContent.relatedConfig.observe(context) {
            onGetRelatedConfig(it, subContent)
        }
    }

    /**
     * This is initialized after the init block has run, so initView must not log through it.
     */
    private val logger = PrefixedLogger.create("ProgramBottomBarView")

    private fun onGetRelatedConfig(config: RelatedData?, subContent: SubContent) {
        logger.error("onGetRelatedConfig($config)")
        // Cancelled on every related-config emission, so a series observation started by an
        // earlier failed emission stops once a later emission arrives.
        seriesJob?.cancel()
        seriesJob = null
        // parentRelated wins when present; contentRelated counts only when both bottom images are
        // set. For example, a contentRelated with a null detailPageBottomFocusImg yields null
        // here, which falls back to contentParentRelatedConfig, and if that is also null the
        // series path runs.
        val relatedConfig = when {
            config?.parentRelated != null -> config.parentRelated
            config?.contentRelated != null -> {
                //判断是否有海报数据，否则判断为空
                if (config.contentRelated.detailPageBottomImg.isNullOrEmpty() || config.contentRelated.detailPageBottomFocusImg.isNullOrEmpty()) {
                    null
                } else {
                    config.contentRelated
                }
            }
            else -> null
        }
        val settingRelatedConfig = relatedConfig ?: contentParentRelatedConfig
        logger.error("settingRelatedConfig($settingRelatedConfig)")
        if (settingRelatedConfig == null) {
            onGetRelatedConfigFail(subContent)
        } else {
            changeState(TYPE_POSTER)
            // The chosen config is passed both as the bound item and as its data argument.
            currentTarget?.bindData(settingRelatedConfig, content, subContent, settingRelatedConfig)
        }
    }

    private fun onGetRelatedConfigFail(subContent: SubContent) {
        logger.error("onGetRelatedConfigFail()")
        seriesJob = subContent.seriesParser.observe(context) {
            onSeriesParsed(subContent, it)
        }
    }

    private fun onSeriesParsed(subContent: SubContent, result: ContentItem<*>?) {
        if (result != null) {
            changeState(TYPE_SERIES)
            currentTarget?.bindData(result, content, subContent, result.getData())
        } else {
            // If no state change has happened yet, currentTarget is still null and nothing is
            // hidden.
            currentTarget?.hide()
        }
    }

    private fun changeState(type: Int) {
        logger.error("changeState()")
        // Any other type leaves both targets and currentTarget unchanged.
        when (type) {
            TYPE_SERIES -> {
                seriesTarget?.show()
                currentTarget = seriesTarget
                posterTarget?.hide()
            }

            TYPE_POSTER -> {
                seriesTarget?.hide()
                currentTarget = posterTarget
                currentTarget?.show()
            }
        }
    }

    private fun initView() {
        // Only a LifecycleOwner context gets exposure reporting on resume and removal of the
        // observer on destroy.
        if (context is LifecycleOwner) {
            val mLifecycleOwner = context as LifecycleOwner
            mLifecycleOwner.lifecycle.addObserver(this)
        }
        LayoutInflater.from(context).inflate(R.layout.program_bottom_bar_view, this, true)

        // Only the series target is given the jump button id.
        seriesTarget = ProgramBarTarget(findViewById(R.id.program_series), TYPE_SERIES, R.id.program_jump_btn)
        posterTarget = ProgramBarTarget(findViewById(R.id.program_poster), TYPE_POSTER)

        setClipChildren(false)
        setClipToPadding(false)
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {
        currentTarget?.reportExposure()
    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}
