/*
 * Hosts the custom-navigation editor: it asks the view model for the user's navigation items,
 * fills an editable grid with the unlocked custom items, a second grid with the locked items and a
 * top grid with the full list, and passes every edit back to the view model. Focus is steered by
 * hand between four stacked sections listed in focusIds, with DPAD keys intercepted before normal
 * dispatch. Leaving with unsaved changes opens a save-or-exit dialog. Save success ends in
 * onStart2 and save failure in onFailed, and both clear the shared DefineObserver state before
 * finishing.
 */
package tv.newtv.cboxtv.define

import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.bean.Nav
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.HtmlSpanTagHandler
import com.renrofen.plugin.usercenter.util.HtmlUtils
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.utils.ToastUtil

import java.util.Comparator

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class DefineMenuActivity : XBaseActivity(), DataChangeListener2<Nav>, NavListCallback {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    private var viewModel: DefineViewModel? = null
    /**
     * Parent of the four sections; dispatchKeyEvent reads its focusedChild to learn which section
     * currently holds focus.
     */
    private var containerGroup: ViewGroup? = null
    private val tag = "DefineMenuActivity"

    /**
     * Top-to-bottom order of the focusable sections; moveFocus walks this array, so reordering it
     * changes where UP and DOWN land.
     */
    private val focusIds = arrayOf(R.id.reset_btn, R.id.menu_lock_grid, R.id.menu_grid, R.id.all_edit_area)


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(DefineMenuActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The decor view takes focus before any content exists so key events have a target;
        // onSuccess turns this off once the grids are filled.
        this.window.decorView.isFocusable = true
        this.window.decorView.requestFocus()
        setContentView(R.layout.define_activity)
        containerGroup = findViewById(R.id.container_body)
        val tipText = "按<font color='#00AAEE'>【确认键】</font>调整顺序"
        val canAdd = "按<font color='#00AAEE'>【确认键】</font>添加/隐藏"
        findViewById<TextView>(R.id.can_hint_show)?.text = HtmlUtils.fromHtml(canAdd, HtmlSpanTagHandler())
        findViewById<TextView>(R.id.edit_tip)?.text = HtmlUtils.fromHtml(tipText, HtmlSpanTagHandler())
        val leftTitle = findViewById<LeftTitleTextLayout>(R.id.user_info_title)
        leftTitle?.setLeftTitle("自定义导航")
        findViewById<View>(R.id.reset_btn)?.setOnClickListener {
            TvLogHelper.info(tag, "onCreate: ${viewModel?.isNavChanged()}")
            // The "already default" toast is shown only when the view model reports isNavChanged
            // true and the observer reports no pending change; otherwise the navigation is reset
            // and null is forwarded to the view model through onDataChange.
            if (viewModel?.isNavChanged() == true && !DefineObserver.getInstance().isChanged()) {
                ToastUtil.showToastText(applicationContext, "您已经是默认导航设置")
                return@setOnClickListener
            }
            viewModel?.resetNav()
            ToastUtil.showToastText(applicationContext, "已为您恢复默认导航设置")
            onDataChange(null)
        }

        // The callback is set before requestUserNav so the load results reach onLoading, onSuccess
        // and onFailed on this activity.
        viewModel = ViewModelProviders.of(this).get(DefineViewModel::class.java)
        viewModel?.setCallback(this)
        viewModel?.requestUserNav()

        SensorDataSdk.getSensorTarget(this)?.apply {
            putValue("pagename", "自定义导航")
            trackEvent("pageExposure")
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val focusedChild = containerGroup?.focusedChild
        event?.let {
            val mappedKey = SystemConfig.getKeyMapperInstance().getKeyMapper(event)
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (mappedKey) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // DOWN is never redirected from all_edit_area, the last section, so the
                        // default focus search handles it.
                        if (focusedChild?.id != R.id.all_edit_area && moveFocus(focusedChild?.id, false)) {
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Inside the edit area, move up within the area first
                        if (focusedChild?.id == R.id.all_edit_area && focusedChild is ViewGroup) {
                            val focusFinder = FocusFinder.getInstance()
                            val nextFocus = focusFinder.findNextFocus(
                                focusedChild,
                                focusedChild.findFocus(),
                                View.FOCUS_UP
                            )
                            if (nextFocus != null) {
                                nextFocus.requestFocus()
                                return true
                            }
                        }
                        if (moveFocus(focusedChild?.id, true)) {
                            return true
                        }
                    }
                    //避免第一个条目按右键时焦点跳到其它地方，需要拦截处理
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (focusedChild is ViewGroup) {
                            // Only applies when the focused section cannot scroll further left. If
                            // no focusable view lies to the right inside it, the key is consumed
                            // so focus does not leave the section.
                            if (!focusedChild.canScrollHorizontally(-1)) {
                                var nextFocus = FocusFinder.getInstance().findNextFocus(
                                    focusedChild,
                                    focusedChild.findFocus(),
                                    View.FOCUS_RIGHT
                                )
                                if (nextFocus == null) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Moves focus to the next focusable section above or below the current one.
     * Returns true when the key is consumed.
     */
    private fun moveFocus(current: Int?, directionUp: Boolean): Boolean {
        var nextFocus = false
        current?.apply {
            val total = focusIds.size
            var index = focusIds.indexOf(this)
            // The section just before or after the current one; the loop below then keeps going in
            // the same direction past sections that refuse focus.
            index = if (directionUp) index - 1 else index + 1
            if (index < 0 || index >= total) {
                return true
            }
            var progression: IntProgression? = null
            progression = if (directionUp) {
                index downTo 0
            } else {
                index until total
            }
            for (pos in progression) {
                TvLogHelper.debug("DefineMenu", "index=$index isUp=$directionUp pos=$pos ")
                if (findViewById<View?>(focusIds[pos])?.requestFocus() == true) {
                    nextFocus = true
                    break
                }
            }
        }
        return nextFocus
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DefineMenuActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * isRefresh picks the longer hint about moving an item with left/right and confirming;
     * otherwise the short reorder hint is shown.
     */
    override fun onLoading(isRefresh: Boolean) {
        //示例：按【左右键】移动导航再按【确认键】确认顺序     按【确认键】调整顺序
        val tipText1 = "按<font color='#00AAEE'>【左右键】</font>移动导航 " +
                "再按<font color='#00AAEE'>【确认键】</font>确认顺序"
        val tipText2 = "按<font color='#00AAEE'>【确认键】</font>调整顺序"
        val tipView = findViewById<TextView>(R.id.edit_tip)
        tipView?.text = HtmlUtils.fromHtml(if (isRefresh) tipText1 else tipText2, HtmlSpanTagHandler())
    }

    /**
     * compareValues puts a null customIndex (or a null item) before any non-null index.
     */
    private class ModelIndexComparator : Comparator<Nav> {
        override fun compare(o1: Nav?, o2: Nav?): Int {
            return compareValues(o1?.customIndex, o2?.customIndex)
        }
    }

    override fun onSuccess(list: List<Nav>?) {
        val menuGrid = findViewById<DefineMenuGridView<Nav>>(R.id.menu_grid)
        menuGrid.setEnableEdit()
        menuGrid.setOnDataChangeListener(this)
        menuGrid.setEmptyView(findViewById(R.id.empty_view))
        //自定义导航列表
        val customList = list?.filter {
            // The editable grid gets only custom items whose isLock is not "1", sorted by
            // customIndex; locked items go to menu_lock_grid instead.
            it.custom && it.isLock != "1"
        }?.sortedWith(ModelIndexComparator())
        menuGrid.setData(customList?.toMutableList())
        // The remaining work runs 10 ms later, after the editable grid has been given its data, so
        // childCount can be checked before focusing it.
        this@DefineMenuActivity.window.decorView.postDelayed({
            if (menuGrid.childCount > 0) {
                menuGrid.requestFocus()
            }
            this@DefineMenuActivity.window.decorView.isFocusable = false
            //刷新其它列表
            val menuLockGrid = findViewById<DefineMenuGridView<Nav>>(R.id.menu_lock_grid)
            val lockList = list?.filter { it.isLock == "1" }
            menuLockGrid.setData(lockList?.toMutableList())

            val topViewGrid = findViewById<GridLayoutView<Nav>>(R.id.menu_edit_grid)
            // The top grid receives the whole unfiltered list, locked and unlocked alike.
            topViewGrid.setData(list)
            // getOrNull returns null for an empty or null list, and null is not "1", so the top
            // grid also takes focus then. When it does, this request comes after the menuGrid
            // request above and overrides it.
            if (list?.getOrNull(0)?.isLock != "1") {
                topViewGrid.requestFocus()
            }
        }, 10)
    }

    override fun onFailed(code: String?, desc: String?) {
        // Only the toast is posted to the UI thread; clearing the observer and finish run on
        // whichever thread calls onFailed.
        runOnUiThread {
            ToastUtil.createToast(applicationContext, "自定义导航保存异常($code)", Toast.LENGTH_SHORT).show()
        }
        DefineObserver.getInstance().clearDefineGroup()
        finish()
    }

    override fun onDataChange(data: List<Nav>?) {
        // Every grid edit, and the reset button's null, goes straight to the view model as the new
        // navigation list.
        viewModel?.setNavList(data)
    }

    /**
     * Save-success path: after the toast, the shared edit state is cleared and the menu bar is
     * told to refresh, then the activity closes.
     */
    override fun onStart2() {
        ToastUtil.createToast(applicationContext, "自定义导航保存成功", Toast.LENGTH_SHORT).show()
        DefineObserver.getInstance().clearDefineGroup()
        DefineObserver.getInstance().notifyRefreshMenuBar()
        finish()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DefineMenuActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DefineMenuActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // The dialog appears only while the observer reports unsaved changes; otherwise back
        // behaves normally.
        if (DefineObserver.getInstance().isChanged()) {
            AlertDialog(this, R.layout.exit_confirm,
                    intArrayOf(R.id.save_btn, R.id.exit_btn), object : DialogClickListener {
                override fun onClick(view: View?, diag: AlertDialog) {
                    when (view?.id) {
                        R.id.save_btn -> {
                            diag.dismiss()
                            SensorDataSdk.getSensorTarget(this@DefineMenuActivity)?.trackEvent("navigationHold")
                            // The save branch does not finish the activity; closing happens later
                            // in onStart2 or onFailed.
                            viewModel?.saveNavToUser()
                        }
                        R.id.exit_btn -> {
                            diag.dismiss()
                            // Exiting without saving clears the pending edits so they do not
                            // survive in the shared observer.
                            DefineObserver.getInstance().clearDefineGroup()
                            this@DefineMenuActivity.finish()
                        }
                        else -> {
                        }
                    }
                }
            }).show()
        } else {
            super.onBackPressed()
        }
    }

    public override fun onStop() {
        // The tracing monitor is told about the stop before the framework's own onStop runs,
        // mirroring onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(DefineMenuActivity::class.java.name)
        super.onStop()
    }
}
