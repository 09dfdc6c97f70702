/*
 * Binds auto-scroll block posters to their server data. Creation turns a generic PosterClass into
 * an AutoScrollPosterClass and attaches the child ImageView tagged "icon". onUpdate reads the
 * IDataTransferTarget and sets the focus icon and the focus-container background. It then sets the
 * title text colours and the title visibility. Only a specialParam of "7" allows the server
 * colours to be used. A focus change only toggles the title's selected state. The init,
 * first/last, measure, destroy and notify hooks do nothing, because the delegate has no fields of
 * its own.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.renrofen.cms.bean.Page
import com.renrofen.components.container.DrawableSelectorConstrainLayout
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

class AutoScrollBlockDelegate : AbsStandardPosterDelegate<AutoScrollPosterClass>(){
    override fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    override fun setIsFirst(context: Context?, isFirst: Boolean, p: AutoScrollPosterClass?,
                            dataTransferTarget: IDataTransferTarget?) {
    }

    override fun setIsLast(context: Context?, isLast: Boolean, p: AutoScrollPosterClass?,
                           dataTransferTarget: IDataTransferTarget?) {
    }

    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): AutoScrollPosterClass? {
        val mOnePersonAutoScrollPosterClass = poster?.toInstance(AutoScrollPosterClass::class.java)
        mOnePersonAutoScrollPosterClass?.apply {
            // findViewWithTag searches the poster's view tree; when no "icon" view exists, icon
            // stays null and onUpdate skips all icon and background handling.
            icon = posterView.findViewWithTag<ImageView>("icon")
        }
        mOnePersonAutoScrollPosterClass?.measureTitleWidth = false
        return mOnePersonAutoScrollPosterClass
    }

    override fun onUpdate(context: Context?, dataTransferTarget: IDataTransferTarget?,
                          obj: Any?, page: Page?, p: AutoScrollPosterClass?, pageStyle: PageConfig?) {
        // Outside this mode the focus background and title colours ignore the server-supplied
        // colour values.
        val isColorSelector = dataTransferTarget?.specialParam == "7"
        p?.icon?.apply {
            val focusIcon = dataTransferTarget?.txtFocusIcon
            val bgColor = dataTransferTarget?.txtFocusColor
            val state = p.focus
            // Both branches set the focus background the same way. They differ only in showing and
            // loading the icon, or in clearing and hiding it and shifting the title.
            if(!focusIcon.isNullOrEmpty()){
                if(state is DrawableSelectorConstrainLayout) {
                    if(isColorSelector && !TextUtils.isEmpty(bgColor)){
                        // When context is null the existing background is left as it is.
                        context?.apply {
                            // Builds a state list from the normal item drawable and a focus shape
                            // made from auto_scroll_block_item_bg_focus and the server colour
                            // bgColor.
                            state.background = createDrawableStateList(
                                this,
                                ContextCompat.getDrawable(this, R.drawable.auto_scroll_block_item_bg_normal),
                                createShapeDrawable(
                                    this,
                                    R.drawable.auto_scroll_block_item_bg_focus,
                                    bgColor
                                )
                            )
                        }
                    }else{
                        // Used when colour mode is off or no colour is given.
                        state.setState(1)
                    }

                }
                visibility = View.VISIBLE
                // FIT_XY stretches the icon to the ImageView bounds regardless of its aspect
                // ratio.
                ImageLoader.loadImage {
                    imageView = this@apply
                    this.context = context
                    source = focusIcon
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            }else{
                // Drops any earlier drawable before the icon is hidden.
                setImageDrawable(null)
                if(state is DrawableSelectorConstrainLayout){
                    if(isColorSelector && !TextUtils.isEmpty(bgColor)){
                        context?.apply {
                            state.background = createDrawableStateList(
                                this,
                                ContextCompat.getDrawable(this, R.drawable.auto_scroll_block_item_bg_normal),
                                createShapeDrawable(
                                    this,
                                    R.drawable.auto_scroll_block_item_bg_focus,
                                    bgColor
                                )
                            )
                        }
                    }else{
                        state.setState(1)
                    }

                }
                (p.title?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    // Applied only when the title sits in a RelativeLayout; 30 px is used when
                    // there is no context. The icon branch does not change this margin.
                    leftMargin = context?.resources?.getDimensionPixelSize(R.dimen.width_30px) ?: 30
                }
                visibility = View.GONE
            }
        }

        p?.title?.apply {
            val focusColor = dataTransferTarget?.txtFontFocusColor
            val fontColor = dataTransferTarget?.txtFontDefColor
            // Both colours must be non-empty. A malformed value, for example "#GG0000", falls back
            // to the default pair.
            val dataColors = if(!focusColor.isNullOrEmpty() && !fontColor.isNullOrEmpty() && isColorSelector){
                try {
                    // Argument order is default colour first, then focus colour; a malformed
                    // string makes parseColor throw and gives null.
                    createColorStateList(Color.parseColor(fontColor), Color.parseColor(focusColor))
                } catch (e: IllegalArgumentException) {
                    null
                }
            }else null
            if(dataColors != null){
                setTextColor(dataColors)
            }else{
                // Fallback pair in the same order: color_80_E5E5E5 by default and color_1A1A1A on
                // focus.
                setTextColor(createColorStateList(this.context.resources.getColor(R.color.color_80_E5E5E5),
                    this.context.resources.getColor(R.color.color_1A1A1A)))
            }
        }

        p?.apply {
            // The title shows only when the poster is an ImageView with no poster URL. If the
            // poster is not an ImageView, title visibility is left unchanged.
            if(poster is ImageView){
                if(TextUtils.isEmpty(dataTransferTarget?.poster)){
                    title?.visibility = View.VISIBLE
                }else{
                    title?.visibility = View.GONE
                }
            }
        }
    }

    override fun onMeasureLayout(context: Context?, p: AutoScrollPosterClass?, width: Int, height: Int) {
    }

    override fun onDestroy() {
    }

    override fun onReceiveNotify(any: Any?) {
    }

    override fun onFocusChange(gainFocus: Boolean, p: AutoScrollPosterClass?,
                               dataTransferTarget: IDataTransferTarget?, obj: ITransferClass?) {
        // Title views of other types ignore focus changes.
        if(p?.title is TypeFaceTextView) {
            (p?.title as TypeFaceTextView).isSelected = gainFocus
        }
    }

}
