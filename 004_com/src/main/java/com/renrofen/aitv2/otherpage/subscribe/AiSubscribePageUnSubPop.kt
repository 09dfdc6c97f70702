/*
 * Bottom popup that asks the user to confirm unsubscribing a media item. The constructor inflates
 * the layout, wires the buttons, then installs the view as full-width content with a fixed height.
 * OK passes the media to the IAiSubscribePageUnSub callback and closes the popup, while Cancel
 * only closes it. show anchors the popup to the bottom of a view in the hosting activity.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.setTextColorRes as setTextColorEx
import com.renrofen.aitv2.room.Media

class AiSubscribePageUnSubPop(val mContext: Context, val media: Media?, val iAiSubscribePageUnSub:IAiSubscribePageUnSub) : PopupWindow(mContext) {

    private var popupView: View? = null

    init {
        // Inflated before initPopView runs, because initPopView looks up the buttons inside
        // popupView.
        popupView = LayoutInflater.from(mContext).inflate(R.layout.ai_subscribe_page_delete_subscribe_dialog, null)
        initPopView()
        contentView = popupView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = mContext.resources.getDimensionPixelOffset(R.dimen.height_344px)
        // Focusable so the buttons can take focus and the focus listeners below can recolor them.
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        update()
    }


    private fun initPopView() {
        popupView?.apply {
            val okButton = findViewById<Button>(R.id.ai_subscribe_page_delete_subscribe_dialog_ok_button)
            val cancelButton = findViewById<Button>(R.id.ai_subscribe_page_delete_subscribe_dialog_cancel_button)

            // A focused button shows black text and an unfocused one shows white.
            okButton.setOnFocusChangeListener { view, b -> if (b) okButton.setTextColorEx( R.color.text_color_black) else okButton.setTextColorEx(R.color.text_color_white) }

            cancelButton.setOnFocusChangeListener { view, b -> if (b) cancelButton.setTextColorEx( R.color.text_color_black) else cancelButton.setTextColorEx(R.color.text_color_white) }

            cancelButton.setOnClickListener { dismiss() }

            okButton.setOnClickListener{
                // media must be non-null here, or !! throws.
                iAiSubscribePageUnSub.doUnsubscribe(media!!)
                dismiss()
            }


        }
    }

    fun show(parentId: Int) {
        // mContext must be an Activity, or the cast throws; parentId must name a view in that
        // activity's layout.
        showAtLocation(
                (mContext as Activity).findViewById<View>(parentId), Gravity.BOTTOM ,
                0, 0)

    }

    fun dismissPop() {
        dismiss()
    }

    interface IAiSubscribePageUnSub{
        fun doUnsubscribe(media: Media)
    }
}
