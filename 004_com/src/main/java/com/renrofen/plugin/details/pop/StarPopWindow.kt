/*
 * Inflates the pop_star layout, fills its name and description text views from the given person
 * data, and shows it as a full-screen popup at the top of parent. Each call inflates a fresh
 * content view. A null personData leaves both texts empty.
 */
package com.renrofen.plugin.details.pop

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.cms.bean.PersonResponse
import tv.newtv.plugin.mainpage.R

class StarPopWindow : PopupWindow() {

    private var context: Context? = null

    private var mTvStarName: TextView? = null
    private var mTvDes: TextView? = null

    fun show(context: Context?, parent: View?, personData: PersonResponse.PersonData?) {
        this.context = context
        val layoutInflater = LayoutInflater.from(context)

        val popContainerView = layoutInflater.inflate(R.layout.pop_star, null)
        mTvStarName = popContainerView.findViewById(R.id.tv_pop_star_name)
        mTvDes = popContainerView.findViewById(R.id.tv_pop_des)

        mTvStarName?.text = personData?.name
        mTvDes?.text = personData?.introduction

        popContainerView.alpha = 1f

        contentView = popContainerView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        // The window is made focusable before it is shown, so the popup can take key input.
        isFocusable = true
        popContainerView.requestFocus()
        setBackgroundDrawable(BitmapDrawable())
        showAtLocation(parent, Gravity.TOP, 0, 0)
    }
}
