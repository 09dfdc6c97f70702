package com.renrofen.cboxtv.plugin.search.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The search page's notice dialog: a message (getContextTextView) above one confirm button whose
 * click goes to setOnPositiveListener (without a listener the button closes the dialog).
 */
class AlertDialog(context: Context) : Dialog(context) {

    private val contentText: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 20f
        gravity = Gravity.CENTER
    }

    private val positiveButton: TextView = TextView(context).apply {
        text = "确定"
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER
        isFocusable = true
        setBackgroundColor(Color.parseColor("#FF3A7BF2"))
        setOnClickListener { dismiss() }
    }

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(48, 48, 48, 48)
            setBackgroundColor(Color.parseColor("#E6101820"))
            addView(contentText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(positiveButton, LinearLayout.LayoutParams(240, 72).apply { topMargin = 36 })
        }
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        positiveButton.requestFocus()
    }

    fun getContextTextView(): TextView? {
        return contentText
    }

    fun setOnPositiveListener(listener: View.OnClickListener?) {
        positiveButton.setOnClickListener(listener ?: View.OnClickListener { dismiss() })
    }
}
