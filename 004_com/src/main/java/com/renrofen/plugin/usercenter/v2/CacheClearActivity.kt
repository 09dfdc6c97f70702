/*
 * Hosts a single confirmation dialog for clearing the app cache on a transparent, dialog-style
 * screen. onCreate sets the layout and calls showClearDialog, which first reads the current cache
 * size into cacheSize and then builds a CommonDialog that shows it. The left option clears the
 * cache and shows a success toast, while the right option and the back key only dismiss. Each of
 * these three listeners cancels the dialog and finishes the activity, so the screen never outlives
 * the dialog. The other lifecycle overrides wrap the superclass calls with NBS instrumentation
 * hooks.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.CacheUtils
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.utils.ToastUtil

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class CacheClearActivity : XBaseDialogActivity() {

    /**
     * Stays "0.0" when getTotalCacheSize throws, because the exception is caught and the field is
     * left unchanged.
     */
    private var cacheSize = "0.0"

    var dialog: CommonDialog? = null

    @SuppressLint("SetTextI18n")
    private fun loadCacheSize() {
        try {
            cacheSize = CacheUtils.getTotalCacheSize()
            TvLogHelper.error(TAG,"==CacheFile=======cacheSize="+ cacheSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showClearDialog() {
        // Must run before the dialog is built, because the size is put into the dialog text once,
        // at construction, and is not refreshed afterwards.
        loadCacheSize()
        dialog = CommonDialog(this, getString(R.string.clear_cache), getString(R.string.cancel),
                getString(R.string.clear_cache_query_tip), "当前$cacheSize")
        dialog?.setTwoOptionListener(object : CommonDialog.TwoOptionListener {
            override fun onLeftClick() {
                CacheUtils.clearCache()
                ToastUtil.createToast(this@CacheClearActivity, "清除成功", Toast.LENGTH_SHORT).show()

                // Cancelling the dialog before finish() keeps it from being left attached to the
                // window of the finishing activity.
                dialog?.cancel()
                finish()
            }

            override fun onRightClick() {
                dialog?.cancel()
                finish()
            }

        })
        // Back handled by the dialog takes the same exit as the right option and does not clear
        // anything.
        dialog?.setBackPressedListener(object : CommonDialog.BackPressedListener {
            override fun onBackPressedClick() {
                dialog?.cancel()
                finish()
            }
        })
        dialog?.show()
    }

    /**
     * Transparent, so only the dialog is visible over whatever screen lies below.
     */
    override fun getBackgroundColor(): Int {
        return resources.getColor(R.color.color_transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the traced span covers the base class setup and
        // the dialog creation and ends at activityCreateEndIns.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cacheclear)
        showClearDialog()
        NBSAppInstrumentation.activityCreateEndIns()
        //结束Trace追踪
    }

    /**
     * onDestroy and onKeyDown add nothing beyond the superclass behaviour.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        val TAG: String = CacheClearActivity::class.java.simpleName
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CacheClearActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CacheClearActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // onStart and onStop report to NBSApplicationStateMonitor before calling super.
        NBSApplicationStateMonitor.getInstance().activityStarted(CacheClearActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CacheClearActivity::class.java.name)
        super.onStop()
    }
}
