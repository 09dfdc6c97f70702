/*
 * A ViewFlipper that shows a Program's poster and then cycles through SimpleSubContent titles.
 * setProgram stores the program, its corner-mark URL and its text colours, and adds the poster
 * view. setData then clears the children and adds the first title, and it starts flipping when
 * there is more than one title. Each showNext builds the next item before the flipper moves on,
 * and removes the oldest child first when more than one is attached. The focus state from
 * setFocusStatus colours the existing children and every item built later.
 */
package tv.newtv.cboxtv.v2.widget.block.other.message

import android.graphics.drawable.Drawable
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SimpleSubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class RecycleViewFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var program: Program? = null
    private var datas: List<SimpleSubContent> = emptyList()
    private var cornerMarkUrl:String = ""
    private var mFocusStatus:Boolean = false

    private var txtFocusColor = 0
    private var txtDefColor = 0

    private var mCurrPos = 0

    init {
        // Both colours start from the same resource, and setProgram may replace each one
        // separately.
        txtFocusColor = context.resources.getColor(R.color.color_80_E5E5E5)
        txtDefColor = context.resources.getColor(R.color.color_80_E5E5E5)
    }

    private fun addDefaultView() {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(imageView)

        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(imageView, context, program?.img)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
    }

    private fun addNewView() {
        // Wraps to the start: with 3 items and mCurrPos 2, curPos becomes 0.
        var curPos = mCurrPos + 1
        if (curPos > this.datas.size - 1) {
            curPos = 0
        }
        // Drops the oldest child when more than one is attached, so the views do not build up as
        // the flipper cycles.
        if (childCount > 1){
            removeViewAt(0)
        }
        // Appends the new view at the end so that super.showNext can move onto it.
        addView(getItemView(this.datas[curPos]), childCount)
        // Updated so that getCurrentFocusId reports the item just appended.
        mCurrPos = curPos
    }

    private fun chooseTextColor(root:View,hasFocus: Boolean){
        val mTitleText = root.findViewById<TextView>(R.id.message_item_title)
        if (mTitleText != null){
            val color = if (hasFocus) {
                txtFocusColor
            } else {
                txtDefColor
            }
            mTitleText.setTextColor(color)
        }
    }

    private fun getItemView(messageItemBean: SimpleSubContent): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.message_block_flipper_item, null)

        val mTitleText = view.findViewById<CornerMarkTextView>(R.id.message_item_title)
        mTitleText.setTextAndCorner(messageItemBean.title?: "",cornerMarkUrl)

        val mDateText = view.findViewById<TextView>(R.id.message_item_data)
        mDateText.text = messageItemBean.publishDate

        // The date shows only when a program is set and its hasUpdateNewTime equals 1; otherwise
        // it is INVISIBLE and still takes its layout space.
        val ifUpdateNewShow = program != null
        if (ifUpdateNewShow) {
            val hasUpdate = program?.hasUpdateNewTime == 1
            mDateText.visibility = if (hasUpdate) View.VISIBLE else View.INVISIBLE
        } else {
            mDateText.visibility = View.INVISIBLE
        }

        // New items take the last focus state, so they match the children already coloured by
        // setFocusStatus.
        chooseTextColor(view,mFocusStatus)

        return view
    }

    private fun inflateView() {
        // Clears everything, including the poster, and restarts at index 0; with a single title no
        // flipping starts, so that view stays on screen.
        removeAllViews()
        mCurrPos = 0
        if (this.datas.size == 1) {
            addView(getItemView(this.datas[0]))
        } else {
            addView(getItemView(this.datas[0]))
            startFlipping()
        }
    }

    fun getCurrentFocusId():String?{
        // Returns null when there is no data or the position is out of range.
        return this.datas.getOrNull(mCurrPos)?.contentId
    }

    fun setData(datas: List<SimpleSubContent>) {
        this.datas = datas
        // An empty list is stored but leaves the current children, such as the poster, on screen.
        if (datas.isEmpty()) {
            return
        }
        inflateView()
    }

    fun setFocusStatus(hasFocus : Boolean){
        mFocusStatus = hasFocus
        for (i in 0 until childCount){
            val childView = getChildAt(i)
            if (childView != null){
                chooseTextColor(childView,hasFocus)
            }
        }
    }

    fun setProgram(program: Program) {
        this.program = program

        cornerMarkUrl = program.image1 ?: ""

        // An unparsable colour string is caught and logged, and the previous colour stays in
        // effect.
        if (!program.txtFontFocusColor.isNullOrEmpty()) {
            try {
                txtFocusColor = Color.parseColor(program.txtFontFocusColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!program.txtFontDefColor.isNullOrEmpty()) {
            try {
                txtDefColor = Color.parseColor(program.txtFontDefColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The poster stays only until setData replaces all children with titles.
        addDefaultView()
    }


    override fun showNext() {
        addNewView()
        super.showNext()
    }

}
