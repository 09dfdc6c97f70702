/*
 * Image overlay tied to the first load. A full-screen status change while AiProgramInfoManager
 * still reports a first load shows it, clears that flag and hides it again after five seconds.
 * Once the flag is cleared, status changes only hide it if visible.
 */
package com.renrofen.plugin.aitv.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.bean.AiProgram

@SuppressLint("AppCompatCustomView")
class AiPlayerFirstRemind : ImageView, PlayerOverlay {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    override fun setCurrentProgram(aiProgram: AiProgram?) {
    }

    override fun show() {
        Logger.log(TAG, "show: ")
        this.visibility = View.VISIBLE
        AiProgramInfoManager.getInstance().clearFirstLoad()
        // Neither dismiss nor release removes this runnable, so it still fires after an earlier
        // hide.
        postDelayed(object : Runnable {
            override fun run() {
                dismiss()
            }
        }, 5000)
    }

    override fun dismiss() {
        Logger.log(TAG, "dismiss: ")
        this.visibility = View.GONE
    }

    override fun release() {
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        if (AiProgramInfoManager.getInstance().isFirstLoad()) {
            show()
        } else {
            if (this.visibility == View.VISIBLE) {
                dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "AiPlayerFirstRemind"
    }

}
