/*
 * A dialog in the search_dialog style whose content is the newtv_search_dialog layout. Callers set
 * the message through contentText and handle the action through actionButton.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.R

class SearchDialog(private val mContext: Context) : Dialog(mContext, R.style.search_dialog) {
    var contentText: TextView? = null
    var actionButton: Button

    init {
        // With no parent given, the root view's XML layout params are not applied.
        val mContentView = LayoutInflater.from(mContext).inflate(R.layout.newtv_search_dialog, null)
        contentText = mContentView.findViewById<View>(R.id.alter_content) as TextView
        actionButton = mContentView.findViewById<View>(R.id.alter_btn) as Button
        setContentView(mContentView)
    }
}
