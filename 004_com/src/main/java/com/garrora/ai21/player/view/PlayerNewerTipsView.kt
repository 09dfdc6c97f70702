/*
 * Newer-tips overlay child view: init inflates its layout and logs, getChildViewType reports
 * NEWER_TIPS_VIEW, and show() logs after the base class shows it. It holds no state of its own;
 * showing and dismissing rely on BasePlayerChildView, with show() adding only a log line.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.util.AttributeSet
import com.garrora.ai21.R
import com.garrora.ai21.ktx.inflateView
import com.garrora.ai21.player.ChildViewType
import com.renrofen.aitv2.globel.Logger2

class PlayerNewerTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlayerChildView(context, attrs, defStyleAttr) {

    init {
        inflateView(context, R.layout.ai21_layout_player_newer_tips, this, true)
        Logger2.log(TAG, "新手提示初始化")
    }

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.NEWER_TIPS_VIEW
    }

    override fun show() {
        super.show()
        Logger2.log(TAG, "新手提示show")

    }

    companion object {
        const val TAG = "PlayerNewerTipsView"
    }
}
