/*
 * Shows one column page on a TV screen. It reads the column id and media details from the
 * launching intent, asks the view model for the column's page info, and binds that info when the
 * response code is 0. A paged program list built from ColumnProgramPageDataSourceFactory is fed
 * into the list view's adapter. initView must run before initPagedList, because it stores the
 * content type the data source receives. A more button opens a fullscreen description panel, which
 * dispatchKeyEvent closes on back or escape.
 */
package com.renrofen.aitv2.otherpage.column

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiColumnPage
import com.renrofen.aitv2.bean.CmsProgram
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.AiTvBaseActivity
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventPageExposure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Implements CoroutineScope by delegating to MainScope, so coroutines launched in this scope run
 * on the main thread.
 */
@NBSInstrumented
class AiColumnPageActivity : AiTvBaseActivity(), CoroutineScope by MainScope() {

    /**
     * Built on first use, which happens in initPagedList after super.onCreate. The factory
     * receives this activity.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this,
                AiColumnPageViewModelFactory(this))
                .get(AiColumnPageViewModel::class.java)
    }

    /**
     * Content type taken from the intent in initView; it is null when the extra is absent, and the
     * data source then gets "CA".
     */
    private var contentType: String? = null

    private fun getViewModel(): AiColumnPageViewModel {
        return viewModelLazy.value
    }

    private fun getColumnPageFailed() {
        Logger2.instance.log(TAG, "getColumnPageFailed: ")
    }

    private fun initPagedList() {
        // Missing string extras become empty strings and are passed to the data source factory
        // unchanged.
        val mediaId = intent.getStringExtra(mediaIdKey) ?: ""
        val mediaImg = intent.getStringExtra(mediaImgKey) ?: ""
        val mediaName = intent.getStringExtra(mediaNameKey) ?: ""
        val mediaVideoType = intent.getStringExtra(mediaVideoTypeKey) ?: ""
        val mediaVideoClass = intent.getStringExtra(mediaVideoClassKey) ?: ""
        // The column id must be sent as an Int extra, and -1 marks it absent. Any negative id
        // stops here, without loading page info or the program list.
        val columnId = intent.getIntExtra(columnIdKey,-1)
        if (columnId < 0) {
            getColumnPageFailed()
            return
        }
        getViewModel().getColumnPageInfo(columnId.toString())

        // A null page or any non-zero code only logs. Otherwise the page is bound and a
        // page-exposure event with the column's category id and title is sent.
        getViewModel().getPageLiveData().observe(this, Observer { page ->
            if (page == null || page.code != 0) {
                getColumnPageFailed()
            } else {
                bindPage(page.data)
                //曝光
                val trackEvent = TrackEventPageExposure()
                trackEvent.trackBean.substanceid = page.data.categoryId.toString()
                trackEvent.trackBean.substancename = page.data.title
                trackEvent.trackBean.pageType = "栏目主页"
                SensorTrack.instant.track(trackEvent)
            }
        })

        // For example, with contentType null the factory receives "CA". The column id goes in as a
        // string, so 42 becomes "42".
        val factory = ColumnProgramPageDataSourceFactory(columnId.toString(), mediaId, mediaImg, mediaName, mediaVideoType, mediaVideoClass,contentType?:"CA", this)
        // Uses pages of 20 items, a first load hinted at 20, and placeholders enabled.
        val mProgramListLiveData = LivePagedListBuilder(factory,
                PagedList.Config.Builder()
                        .setPageSize(20)
                        .setEnablePlaceholders(true)
                        .setInitialLoadSizeHint(20)
                        .build()
        ).build()
        mProgramListLiveData.observe(this, Observer<PagedList<CmsProgram>> { programs ->
            Logger2.instance.log(TAG, "mProgramListLiveData: onChange ")

            // The list is submitted only when the view's adapter is an AiColumnPageProgramAdapter;
            // any other or missing adapter drops each update.
            val adapter = findViewById<AiColumnPageProgramListView>(R.id.ai_column_page_program_list).adapter
            (adapter as? AiColumnPageProgramAdapter)?.submitList(programs)
        })
    }

    /**
     * Makes the content area visible and fills it from the page response. The "CA" check here uses
     * the page's own content type, not the intent extra used in initView.
     */
    private fun bindPage(page: AiColumnPage) {
        findViewById<ConstraintLayout>(R.id.ai_column_page_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ai_column_page_name).text = page.title
        if (page.contentType == "CA") {
            findViewById<TextView>(R.id.ai_column_page_description).text = page.description
            // An ellipsis on the first line means the description is cut off. Only then is the
            // more button shown and the fullscreen panel filled with the title, the scrollable
            // full text and page.vImage.
            if (findViewById<TextView>(R.id.ai_column_page_description).layout.getEllipsisCount(0) > 0) {
                findViewById<Button>(R.id.ai_column_page_description_more_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ai_column_page_description_fullscreen_title).text = page.title
                findViewById<TextView>(R.id.ai_column_page_description_fullscreen_description).text = page.description
                findViewById<TextView>(R.id.ai_column_page_description_fullscreen_description).movementMethod = ScrollingMovementMethod.getInstance()
                val image = findViewById<ImageView>(R.id.ai_column_page_description_fullscreen_image)
                image.loadImage(page.vImage)
            }
            findViewById<AiColumnPageIndexView>(R.id.ai_column_page_index_view).setData(page)

        }
        // The program list gets the page for every content type and takes focus, so remote
        // navigation starts there.
        findViewById<AiColumnPageProgramListView>(R.id.ai_column_page_program_list).setData(page)
        findViewById<AiColumnPageProgramListView>(R.id.ai_column_page_program_list).requestFocus()

    }

    /**
     * Focus on the fullscreen description means the panel is open, since showFullDescription puts
     * focus there. A back or escape key-up then resets the scroll, restores the more button, hides
     * the panel and is consumed. Key-down events and all other cases go to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            if (findViewById<TextView>(R.id.ai_column_page_description_fullscreen_description).isFocused) {
                findViewById<TextView>(R.id.ai_column_page_description_fullscreen_description).scrollTo(0,0)
                findViewById<Button>(R.id.ai_column_page_description_more_button).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ai_column_page_description_fullscreen).visibility = View.GONE
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and the create-end hook runs after everything else
        // in this method.
        NBSTraceEngine.startTracing(AiColumnPageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_column_page_activity)
        // initView runs first because it sets contentType, which initPagedList passes to the data
        // source factory.
        initView()
        initPagedList()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView() {
        contentType = intent.getStringExtra(columnContentTypeKey)
        // A null, empty or "CA" type shows the index view and short description; any other type
        // hides both.
        if (contentType.isNullOrEmpty() || contentType == "CA") {
            findViewById<AiColumnPageIndexView>(R.id.ai_column_page_index_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ai_column_page_description).visibility = View.VISIBLE
        } else {
            findViewById<AiColumnPageIndexView>(R.id.ai_column_page_index_view).visibility = View.GONE
            findViewById<TextView>(R.id.ai_column_page_description).visibility = View.GONE
        }
        // When focused, the more button is highlighted through FocusHelper; when clicked, it opens
        // the fullscreen description.
        findViewById<Button>(R.id.ai_column_page_description_more_button).apply {
            setOnFocusChangeListener { v, hasFocus -> onMoreButtonFocusChange(v, hasFocus) }
            setOnClickListener { v -> showFullDescription(v) }
        }
    }

    private fun onMoreButtonFocusChange(v: View, hasFocus: Boolean) {
        FocusHelper.applyFocus(v, hasFocus)
    }

    private fun showFullDescription(v: View) {
        findViewById<ConstraintLayout>(R.id.ai_column_page_description_fullscreen).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the button's space in the layout while the panel is
        // open.
        findViewById<Button>(R.id.ai_column_page_description_more_button).visibility = View.INVISIBLE
        // Focusing the description lets dispatchKeyEvent recognise the open panel, and
        // bringToFront draws the panel above its siblings.
        findViewById<TextView>(R.id.ai_column_page_description_fullscreen_description).requestFocus();
        findViewById<ConstraintLayout>(R.id.ai_column_page_description_fullscreen).bringToFront()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    var traceUnit: NBSTraceUnit? = null

    override fun onRestart() {
        // Each lifecycle override wraps its super call between the instrumentation's begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(AiColumnPageActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AiColumnPageActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AiColumnPageActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AiColumnPageActivity::class.java.name)
        super.onStop()

    }

    companion object {
        /**
         * Intent extra keys for callers starting this activity; COLUMN_ID_KEY is read as an Int
         * and the others as strings.
         */
        private const val TAG = "AiColumnPageActivity"
        const val mediaIdKey = "MEDIA_ID_KEY"
        const val mediaImgKey = "MEDIA_IMG_KEY"
        const val mediaNameKey = "MEDIA_NAME_KEY"
        const val mediaVideoTypeKey = "MEDIA_VIDEO_TYPE_KEY"
        const val mediaVideoClassKey = "MEDIA_VIDEO_CLASS_KEY"
        const val columnIdKey = "COLUMN_ID_KEY"
        const val columnContentTypeKey = "COLUMN_CONTENT_TYPE_KEY"
    }
}
