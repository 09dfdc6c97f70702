/*
 * Collects a phone number on an on-screen keypad and submits it for an exchange record.
 * onCreateComplete reads the record id and two candidate numbers from the intent extras, creates
 * SendTicketPresenter with this activity as its view, and prefills the field. Digit keys append to
 * the EditText and the back key removes its last character; submit passes the record id and the
 * field text to showTokenResult. The presenter answers through onSendTicketResult, which shows a
 * toast and finishes the screen four seconds later, or through onSendTicketFailed, which shows the
 * returned message.
 */
package com.renrofen.user.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.MainThreadPoster
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.user.R
import com.renrofen.user.v2.presenter.ISendTicketView
import com.renrofen.user.v2.presenter.SendTicketPresenter
import com.renrofen.user.v2.presenter.TokenResultContract
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.AppContext

@NBSInstrumented
class PhoneNumberActivity : BaseActivity(),
        View.OnClickListener,
        ISendTicketView{
    override fun userOffline(message: String) {

    }

    // 兑换 最终的电话号码
    var exchangePhone: String? = null
    // 用户登录账号
    var userPhone: String? = null

    /**
     * The three values below are read from these extras once, in onCreateComplete; a missing key
     * leaves its value null.
     */
    var extras: Bundle? = null

    var exchangeRecordId: String? = null
    /**
     * Typed as the contract but created as SendTicketPresenter, which reports back through the
     * ISendTicketView methods here.
     */
    var bindPresenter: TokenResultContract? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_phone_number)
        extras = intent.extras
        exchangeRecordId = extras?.getString("exchangeRecordId")
        exchangePhone = extras?.getString("exchangePhone")
        userPhone = extras?.getString("userPhone")
        bindPresenter = SendTicketPresenter(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.zero).setOnClickListener(this)
        findViewById<TextView>(R.id.one).setOnClickListener(this)
        findViewById<TextView>(R.id.two).setOnClickListener(this)
        findViewById<TextView>(R.id.three).setOnClickListener(this)
        findViewById<TextView>(R.id.four).setOnClickListener(this)
        findViewById<TextView>(R.id.five).setOnClickListener(this)
        findViewById<TextView>(R.id.six).setOnClickListener(this)
        findViewById<TextView>(R.id.seven).setOnClickListener(this)
        findViewById<TextView>(R.id.eight).setOnClickListener(this)
        findViewById<TextView>(R.id.nine).setOnClickListener(this)
        findViewById<TextView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)

        // Focus starts on the 1 key. The exchange number wins over the account number when both
        // are set, and with neither the field starts empty.
        findViewById<TextView>(R.id.one).requestFocus()
        if (exchangePhone != null) {
            findViewById<EditText>(R.id.number).setText(exchangePhone)
        } else if (userPhone != null) {
            findViewById<EditText>(R.id.number).setText(userPhone)
        }
        // The watcher is added after prefilling, so the setText calls above do not reach it, while
        // every later keypad edit does.
        findViewById<EditText>(R.id.number).addTextChangedListener(PhoneNumberFormatWatcher())
    }

    internal class PhoneNumberFormatWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Strips spaces and rebuilds the digits in groups of three into the local tmp. For
            // example, "1381234567" becomes "138 123 456 7", and "123456" becomes "123 456"
            // because the loop stops before a full last group.
            val replace = s.toString().replace(" ", "")
            var tmp = ""
            var i = 0
            while (i + 3 < replace.length) {
                tmp = tmp + replace.substring(i, i + 3) + " "
                i += 3
            }
            tmp = tmp + replace.substring(i, replace.length)

        }

        override fun afterTextChanged(s: Editable) {

        }

    }

    /**
     * Each click is wrapped in enter and exit trace calls; digit keys and back edit the field, and
     * submit sends it.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.zero -> {
                appendDigit("0")
            }
            R.id.one -> {
                appendDigit("1")
            }
            R.id.two -> {
                appendDigit("2")
            }
            R.id.three -> {
                appendDigit("3")
            }
            R.id.four -> {
                appendDigit("4")
            }
            R.id.five -> {
                appendDigit("5")
            }
            R.id.six -> {
                appendDigit("6")
            }
            R.id.seven -> {
                appendDigit("7")
            }
            R.id.eight -> {
                appendDigit("8")
            }
            R.id.nine -> {
                appendDigit("9")
            }
            R.id.back -> {
                deleteDigit()
            }
            R.id.submit -> {
                // Submit does nothing without an exchange record id; the text is sent exactly as
                // the field holds it, with no spaces removed.
                if (exchangeRecordId != null) {
                    val number = findViewById<EditText>(R.id.number)
                    if (number != null) {
                        val text = number.text
                        if (text != null) {
                            bindPresenter?.showTokenResult(
                                exchangeRecordId!!,
                                text.toString()
                            )
                        }
                    }
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    companion object {
        /**
         * Static helper so the delayed callback finishes the given instance.
         */
        private fun finishActivity(activity: PhoneNumberActivity) {
            activity.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    fun appendDigit(digit: String) {
        // Rewrites the whole field as its trimmed text plus the digit; trim drops only surrounding
        // whitespace, so inner spaces stay.
        findViewById<EditText>(R.id.number).setText(
            findViewById<EditText>(
                R.id.number
            ).text?.trim().toString() + digit
        )
    }

    fun deleteDigit() {
        // Deletes the range [length-1, length), which is the last character; an empty field is
        // left alone.
        if (findViewById<EditText>(R.id.number).length() > 0) {
            findViewById<EditText>(R.id.number).text.delete(
                findViewById<EditText>(
                    R.id.number
                ).length() - 1,
                findViewById<EditText>(
                    R.id.number
                ).length()
            )
        }
    }

    /**
     * A false result shows nothing and keeps the screen open; on true the screen finishes 4000 ms
     * after the toast.
     */
    override fun onSendTicketResult(success: Boolean) {
        if (success) {
            ToastUtil.showToastText(AppContext.getContext5(), "提交成功")
            MainThreadPoster.getInstance().postDelayed({
                finishActivity(this)
            }, 4000)
        }
    }

    override fun onSendTicketFailed(code: String, msg: String) {
        // The presenter's message is shown as it is, and the screen stays open so the number can
        // be submitted again.
        ToastUtil.showToastText(AppContext.getContext5(), msg)
    }

    @JvmField
    var traceUnit : NBSTraceUnit? = null;
    /**
     * These lifecycle overrides only wrap their super calls in trace begin and end calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
