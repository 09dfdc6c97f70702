/*
 * Shows a login QR code and closes itself once a login result is known. On creation it registers
 * itself as the listener of a HiMaViewModel. Through that listener the model delivers the QR
 * string to onQrCodeReady or reports a fetch failure through onLoginFailed. The activity also
 * collects HimaBinder results from the Hima object. Every path except onCancel ends in finish().
 */
package com.renrofen.extend.xima

import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extend.xima.log.XimaLogger
import com.renrofen.extend.xima.viewmodel.HiMaViewModel
import com.renrofen.extenstion.component.QRCodeLayoutV2
import com.renrofen.storeViewModel
import com.renrofen.utils.DensityUtils
import com.renrofen.utils.ToastUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * QR code login screen; closes once a binder result arrives from [Hima].
 */
@NBSInstrumented
class HiMaLoginActivity : FragmentActivity(), HiMaViewModel.LoginQrListener {
    companion object {
        private const val TAG = "HimaLoginActivity"
    }

    private fun onLoginSuccess2(info: TencentAccessInfo.XMInfo?) {
        XimaLogger.d(TAG, "onLoginSuccess")
        finish()
    }

    private fun onLoginFailed2() {
        XimaLogger.d(TAG, "onLoginFailed")
        finish()
    }

    override fun onLoginFailed() {
        XimaLogger.d(TAG, "onGetQrCodeFailed::")
        // Reached when the view model cannot fetch the QR code; a long toast reports it and the
        // screen then closes.
        ToastUtil.makeText(applicationContext, "获取二维码失败", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun getResources(): Resources {
        // Every resource lookup goes through DensityUtils with the base value 1920, so layouts and
        // dimensions come from the adapted Resources rather than the raw ones.
        return DensityUtils.getAdaptedResources(applicationContext, super.getResources(), 1920)

    }

    override fun onQrCodeReady(qrCode: String) {
        XimaLogger.d(TAG, "onGetQrCode")
        val layout = findViewById<QRCodeLayoutV2>(R.id.qr_code_layout)
        // Relies on setContentView in onCreate having run; without the layout, findViewById
        // returns null and this call throws.
        layout.setQRUrl(qrCode)
    }

    override fun onCancel() {
        // Only logs, so unlike the two failure paths a cancel leaves the screen open.
        XimaLogger.d(TAG, "onCancel")
    }

    var traceUnit: NBSTraceUnit? = null
    private var collectJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(HiMaLoginActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xm_login_activity)
        val model = this.viewModelStore.storeViewModel(HiMaViewModel::class.java)
        // Binding here lets the model call back into onQrCodeReady, onLoginFailed and onCancel.
        model.bindListener(this)
        // The collection lives in viewModelScope and is cancelled when this activity is destroyed.
        // Because sharedEvents keeps no replay, results emitted before this point are missed.
        collectJob = model.viewModelScope.launch {
            Hima.sharedEvents.collect {
                XimaLogger.d(TAG, "workScope.launch.collect.binder:${it}")
                val info = it.info
                // Success needs both conditions. For example, HimaBinder(true, false, null) still
                // takes the failure path, and either branch finishes the activity.
                if (it.result && info != null) {
                    onLoginSuccess2(info)
                } else {
                    onLoginFailed2()
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no later binder can reach finish() on this instance.
        collectJob?.cancel()
        collectJob = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
}
