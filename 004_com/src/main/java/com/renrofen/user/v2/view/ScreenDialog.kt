/*
 * A confirm dialog in the search_dialog style that inflates a layout with a message text, an OK
 * button and a Cancel button. Cancel and the Back key both dismiss it. Callers set the message
 * through contextTextView and the OK action through setOnPositiveListener.
 */
package com.renrofen.user.v2.view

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
    /**
     * Exposed so callers can set the message text. Only this class can replace the view.
     */
    var contextTextView: TextView? = null
        private set

    init {

        setCustomDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCustomDialog() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.newtv_screen_dialog, null)
        // These as-casts throw when an id is missing from the layout or names a different view
        // type.
        contextTextView = view.findViewById<View>(R.id.alter_content) as TextView
        mOkBtn = view.findViewById<View>(R.id.alter_btn_ok) as Button
        // Asks for initial focus on OK, so the confirm button starts focused.
        mOkBtn?.requestFocus()
        mCancelBtn = view.findViewById<View>(R.id.alter_btn_cancel) as Button
        mCancelBtn?.setOnClickListener { dismiss() }

        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.setContentView(view)
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * The OK button does not dismiss the dialog on its own. The given listener has to call dismiss
     * if the dialog should close.
     */
    fun setOnPositiveListener(listener: View.OnClickListener) {
        mOkBtn?.setOnClickListener(listener)
    }


}
