/*
 * Hosts the subscription management screen: onCreate inflates the layout, then observeData wires
 * the shared view model's LiveData to the hot, recommend and everyone sections and sends a
 * page-exposure tracking event. Edit mode dims the sections and shows the manage tips. The hot
 * section starts hidden when no account id is set, and is then hidden or shown each time the hot
 * media list changes. The activity serves as a CoroutineScope backed by a main-thread scope, and
 * its lifecycle callbacks are wrapped in NBS instrumentation calls.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.isRecentCall
import com.renrofen.aitv2.globel.AiTvBaseActivity
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventPageExposure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext

@NBSInstrumented
class AiSubscribePageActivity : AiTvBaseActivity(), CoroutineScope {
  lateinit var traceUnit: NBSTraceUnit
  companion object {
    private const val TAG = "AiSubscribePageActivity"
  }

  /**
   * Backs coroutineContext, so coroutines launched with this activity as their scope run on the
   * main dispatcher.
   */
  private val scope: CoroutineScope = MainScope()

  /**
   * Created on first access; ViewModelProvider keeps one instance per owner and class, so views
   * that ask for this class with this activity as owner get this same view model and its LiveData.
   */
  private val viewModel: AiSubscribePageViewModel by lazy {
    val viewModelFactory = AiSubscribePageViewModelFactory(this)
    ViewModelProvider(this, viewModelFactory)[AiSubscribePageViewModel::class.java]
  }

  /**
   * Gives the hot section's title text, title image, type list and media list one visibility
   * value, so the four views never disagree.
   */
  private fun setHotListVisibility(visibility: Int) {
    findViewById<TextView>(R.id.ai_subscribe_page_hot_list_title).visibility = visibility
    findViewById<ImageView>(R.id.ai_subscribe_page_hot_list_title_image).visibility = visibility
    findViewById<AiSubscribePageHotTypeListView>(R.id.ai_subscribe_page_hot_type_list_view).visibility = visibility
    findViewById<AiSubscribePageMediaListView>(R.id.ai_subscribe_page_hot_media_list_view).visibility = visibility
  }

  /**
   * Must run after setContentView, because every lookup here calls findViewById on the inflated
   * layout.
   */
  private fun observeData() {
    // 编辑模式
    viewModel.editMode.observe(this) { isEditMode ->
      if (isEditMode != null) {
        // Null values are ignored; true dims every section to 0.6 alpha and false restores 1.0.
        val alpha = if (isEditMode) 0.6f else 1.0f
        findViewById<ImageView>(R.id.ai_subscribe_page_hot_list_title_image).alpha = alpha
        findViewById<TextView>(R.id.ai_subscribe_page_hot_list_title).alpha = alpha
        findViewById<AiSubscribePageHotTypeListView>(R.id.ai_subscribe_page_hot_type_list_view).alpha = alpha
        findViewById<AiSubscribePageMediaListView>(R.id.ai_subscribe_page_hot_media_list_view).alpha = alpha
        findViewById<ImageView>(R.id.ai_subscribe_page_recommend_list_title_image).alpha = alpha
        findViewById<TextView>(R.id.ai_subscribe_page_recommend_list_title).alpha = alpha
        findViewById<AiSubscribePageMediaListView>(R.id.ai_subscribe_page_recommend_media_list_view).alpha = alpha
        findViewById<ImageView>(R.id.ai_subscribe_page_everyone_list_title_image).alpha = alpha
        findViewById<TextView>(R.id.ai_subscribe_page_everyone_list_title).alpha = alpha
        findViewById<AiSubscribePageMediaListView>(R.id.ai_subscribe_page_everyone_media_list_view).alpha = alpha
        // INVISIBLE rather than GONE keeps the tips' space reserved, so the layout does not shift
        // when edit mode toggles.
        findViewById<TextView>(R.id.ai_subscribe_page_manage_tips).visibility = if (isEditMode) View.VISIBLE else View.INVISIBLE
      }
    }
    // 登录
    if (AiTVConfig.instant.accountId.isNullOrEmpty()) {
      // Without an account id the hot section starts hidden; the hotMediaList observer below can
      // still show it once it sees a non-empty list.
      setHotListVisibility(View.GONE)
    }
    // A null or empty list hides all four hot-section views; any other list shows them.
    viewModel.hotMediaList.observe(this) {
      if (it.isNullOrEmpty()) {
        setHotListVisibility(View.GONE)
      } else {
        setHotListVisibility(View.VISIBLE)
      }
    }

    // Sends one page-exposure event with this page-type label each time observeData runs, which is
    // once per onCreate.
    TrackEventPageExposure().also {
      it.trackBean.pageType = "订阅管理页"
    }.also { SensorTrack.instant.track(it) }
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // Key-down events that isRecentCall(200) flags are consumed here and never reach any view.
    // Key-up events always pass through.
    if (event.action == KeyEvent.ACTION_DOWN && isRecentCall(200)) {
      return true
    }
    return super.dispatchKeyEvent(event)
  }

  /**
   * Order matters: tracing starts before super.onCreate, the layout is set before observeData
   * looks up views, and the create-end marker comes last.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
      NBSTraceEngine.startTracing(javaClass.name)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ai_subscribe_page_activity)
    observeData()
      NBSAppInstrumentation.activityCreateEndIns()
  }

  /**
   * Delegates to scope, so everything that uses this activity as a CoroutineScope shares that
   * scope's job.
   */
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  /**
   * Forwards unchanged to the base class; the key-down filtering happens earlier, in
   * dispatchKeyEvent.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    return super.onKeyDown(keyCode, event)
  }

  /**
   * The begin and end instrumentation calls bracket the super call, so the measurement covers the
   * base class's restart work; onResume follows the same pattern.
   */
  public override fun onRestart() {
      NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
    super.onRestart()
      NBSAppInstrumentation.activityRestartEndIns()
  }

  public override fun onResume() {
      NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
    super.onResume()
      NBSAppInstrumentation.activityResumeEndIns()
  }

  /**
   * The state monitor is told before super.onStart, and the start-end marker is recorded after it.
   */
  public override fun onStart() {
      NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
    super.onStart()
      NBSAppInstrumentation.activityStartEndIns()
  }

  /**
   * Stop is reported to the state monitor before the base class runs, and no end marker is
   * recorded afterwards.
   */
  public override fun onStop() {
      NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
    super.onStop()
  }
}
