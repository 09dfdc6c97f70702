/*
 * Screen listing the user's exchanges. The layout and title are set in onCreateComplete. Each
 * onResume creates a fresh ExchangeListPresenter and requests the first page, so the list reloads
 * every time the screen comes back to the foreground. The success callback fills MyExchangelayout
 * only when error is "0" and data is present; the failure and offline callbacks do nothing. The
 * lifecycle overrides wrap their super calls with instrumentation begin and end hooks.
 */
package com.renrofen.user.v2

import android.os.Bundle
import android.view.KeyEvent

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.user.R
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.presenter.ExchangeListContract
import com.renrofen.user.v2.presenter.ExchangeListPresenter
import com.renrofen.user.v2.presenter.ExchangeListView
import com.renrofen.user.view.MyExchangelayout

/**
 * 我的兑换
 */
@NBSInstrumented
class MyExchangeActivity:BaseActivity(),ExchangeListView {

    /**
     * This is replaced on every resume and cleared in onDestroy.
     */
    private var presenter: ExchangeListContract? =null

    override fun onExchangeListSuccess(t: MyExchangeList) {
        // Any error other than "0" leaves the current list on screen unchanged.
        if("0" == t.error){
            val data = t.data
            if (data!=null){
                // The view is looked up on every callback, which relies on the layout set in
                // onCreateComplete.
                findViewById<MyExchangelayout>(R.id.myExchange).setData(data)
            }
        }
    }

    override fun onExchangeListFail(code: String, msg: String) {

    }

    fun initData(){
        presenter= ExchangeListPresenter(this)
        // This always requests page 1, so each resume starts the list from the beginning.
        presenter?.loadExchangeList(1,false,false)
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The content view must be set before the title view can be found.
        setContentView(R.layout.activity_my_exchange)
        val infoTitle = findViewById<LeftTitleTextLayout>(R.id.user_info_title)
        infoTitle.setLeftTitle("我的兑换")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter=null
    }

    var traceUnit : NBSTraceUnit? = null

    override fun onResume() {
        // The begin and end markers enclose super and initData, so the measured resume time
        // includes starting the list request.
        NBSAppInstrumentation.activityResumeBeginIns(MyExchangeActivity::class.java.getName())
        super.onResume()
        initData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the base activity's creation work is traced
        // too.
        NBSTraceEngine.startTracing(MyExchangeActivity::class.java.getName())
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun userOffline(message: String) {
       
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyExchangeActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyExchangeActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The stop is reported before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(MyExchangeActivity::class.java.getName())
        super.onStop()
    }
}
