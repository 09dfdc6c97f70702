/*
 * A dialog built from newtv_screen_dialog with a transparent window background. Callers set the
 * message through contextTextView and attach the OK action with setOnPositiveListener. Cancel and
 * Back both just dismiss.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

class ScreenDialog(private val mContext: Context) : Dialog(mContext, R.style.search_dialog) {
    private var mOkBtn: Button? = null
    private var mCancelBtn: Button? = null
    var contextTextView: TextView? = null
        private set

    init {
        setCustomDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCustomDialog() {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.newtv_screen_dialog, null)
        // These casts throw when an id is missing from the layout or names another view type.
        contextTextView = mView.findViewById<View>(R.id.alter_content) as TextView
        mOkBtn = mView.findViewById<View>(R.id.alter_btn_ok) as Button
        mOkBtn?.requestFocus()
        mCancelBtn = mView.findViewById<View>(R.id.alter_btn_cancel) as Button
        mCancelBtn?.setOnClickListener { dismiss() }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.setContentView(mView)
    }

    /**
     * Calling dismiss directly skips Dialog's default cancel path, so the cancelable flag and any
     * cancel listener are not consulted.
     */
    override fun onBackPressed() {
        dismiss()
    }

    /**
     * The OK button has no listener until this is called. Because it does not dismiss by itself,
     * the listener must close the dialog if that is wanted.
     */
    fun setOnPositiveListener(listener: View.OnClickListener) {
        mOkBtn?.setOnClickListener(listener)
    }
}
