/*
 * Shows an image hint only on the first load reported by AiProgramInfoManager. It clears that flag
 * so later calls do not show the hint again, and it hides the hint after five seconds through a
 * posted DismissTask.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager

class AiPlayerFirstRemind @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * The program argument, which may be null, is ignored.
     */
    fun setCurrentProgram(aiProgram: AiProgram?) {

    }

    /**
     * On a later call while the hint is still visible, it is hidden at once instead of waiting for
     * the delayed task.
     */
    fun show() {
        if (AiProgramInfoManager.getInstance().isFirstLoad()) {
            Log.i(TAG, "show: ")
            visibility = View.VISIBLE
            AiProgramInfoManager.getInstance().clearFirstLoad()
            // The task holds a strong reference to this view until it runs.
            postDelayed(DismissTask(this), 5000)
        } else if (visibility == View.VISIBLE) {
            dismiss()
        }
    }

    fun dismiss() {
        Log.i(TAG, "dismiss: ")
        // GONE, unlike the INVISIBLE used by the bottom reminder, also frees the hint's layout
        // space.
        visibility = View.GONE
    }

    private class DismissTask(private val remind: AiPlayerFirstRemind) : Runnable {
        override fun run() {
            remind.dismiss()
        }
    }

    companion object {
        private const val TAG = "AiPlayerFirstRemind"
    }
}
