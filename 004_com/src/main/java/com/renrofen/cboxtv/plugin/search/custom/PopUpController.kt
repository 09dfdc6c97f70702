/*
 * Shows a popup of up to five key buttons, one per character of a title and sub string, and
 * reports focus changes and the picked character through CallBack. A caller may set a filter key
 * first, which then appears in the popup's input text. show() builds a new PopupWindow each time,
 * fills the buttons and moves focus to the middle one. A click passes the button's tag to
 * onItemClick and dismisses the window, and the dismiss listener clears the stored window.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.renrofen.log.TvLogHelper
import com.renrofen.utils.DensityUtils2

import tv.newtv.plugin.mainpage.R

class PopUpController(
        private val popLayout:Int,
        val focusListener: CallBack?
) : View.OnClickListener, View.OnFocusChangeListener  {

    /**
     * Button ids in slot order; a button's position in this array picks which character it shows.
     */
    private val viewList = arrayOf(
            R.id.sub_btn_1,
            R.id.sub_btn_2,
            R.id.sub_btn_3,
            R.id.sub_btn_4,
            R.id.sub_btn_5
    )

    private var popupWindow: PopupWindow? = null

    private var keyWord:String? = null

    private fun onDismiss(){
        // Runs from the dismiss listener set in show, so a later click's dismiss call is a no-op
        // on a closed window.
        popupWindow = null
    }

    override fun onClick(v: View?) {
        // Relies on show having set each clickable button's tag to its character string.
        focusListener?.onItemClick(v?.tag as String)
        popupWindow?.dismiss()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        focusListener?.onPopUpFocusChange(v,hasFocus)
    }

    fun setFilterKey(key:String){
        keyWord = key
    }

    /**
     * Shows one button per character of [title] and [sub]; an underscore adds a leading
     * blank slot and a trailing space button.
     */
    fun show(view: View?, title:String?, sub:String?){

        val root = LayoutInflater.from(view?.context).inflate(popLayout,null,false)
        root?.findViewById<TextView>(R.id.sub_txt_input)?.text = keyWord
        popupWindow = PopupWindow(root, DensityUtils2.scale(654, 0), ViewGroup.LayoutParams.MATCH_PARENT,true)
                .apply {
                    setBackgroundDrawable(BitmapDrawable())
                }
        popupWindow?.setOnDismissListener {
            onDismiss()
        }

        root?.isFocusable = true
        root?.requestFocus()
        // split("") yields each character plus an empty string at both ends; the filter drops
        // those and spaces, so "ab" + "c d" gives [a, b, c, d].
        val list = ("$title$sub".split(""))
                .filter { it.isNotEmpty()&&it!=" " }
        TvLogHelper.debug("PopUp","list : $list")
        val hasSpace = list.contains("_")
        viewList.forEach {
            val btn = root?.findViewById<TextView>(it)
            val index = viewList.indexOf(it)
            // With an underscore present, slot 0 stays blank and each later slot i shows list[i -
            // 1].
            if (hasSpace&&index == 0){
                btn?.text = ""
                btn?.visibility = View.INVISIBLE
                return@forEach
            }
            // Example: "AB_" gives [A, B, _]; slots 1 and 2 show A and B, slot 3 (index equals
            // size 3) becomes the space key tagged "_", and slot 4 is hidden.
            val last = hasSpace&&index == list.size
            if(index>=list.size&&!last){
                btn?.text = ""
                btn?.scaleX = 1.0f
                btn?.scaleY = 1.0f
                btn?.visibility = View.INVISIBLE
                return@forEach
            }
            var title = list[viewList.indexOf(it)+if(hasSpace)-1 else 0]
            if (last){
                btn?.text = ""
                btn?.setBackgroundResource(R.drawable.search_space_selector)
            }else{
                btn?.text = title
                btn?.setBackgroundResource(R.drawable.search__float_keyboard_focus_background_selector)
            }
            btn?.visibility = View.VISIBLE
            btn?.tag = title
            btn?.scaleX = 1.0f
            btn?.scaleY = 1.0f
            btn?.onFocusChangeListener = this
            btn?.setOnClickListener(this)
        }

        root?.invalidate()
        popupWindow?.showAtLocation(view,Gravity.NO_GRAVITY,0,0)
        // After 100 ms the middle button takes focus; root was made focusable and focused first so
        // the popup holds focus until then.
        root?.postDelayed({
            root.findViewById<TextView>(R.id.sub_btn_3)?.requestFocus()
            root.isFocusable = false
        },100)
    }

    interface CallBack{
        fun onItemClick(key: String)
        fun onPopUpFocusChange(view: View?, focus: Boolean)
    }

}
