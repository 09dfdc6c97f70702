/*
 * Binds an icon-style poster block. When a block is created, it picks up the child ImageView
 * tagged "icon" and turns off title-width measuring. On each update, onUpdate runs three passes in
 * order: it chooses the focus background, title size and icon visibility by whether a focus-icon
 * URL is present; it sets the title's colour list; and it hides the title when a poster image URL
 * is given. Focus changes only toggle the selected state of a TypeFaceTextView title, and the
 * layout, first/last, notify and destroy hooks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

class IConBlockDelegate : AbsStandardPosterDelegate<IconPosterClass>() {
    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun onFocusChange(
        gainFocus: Boolean,
        poster: IconPosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        // Selection follows focus only when the title is a TypeFaceTextView; a title of any other
        // type keeps its state.
        if (poster?.title is TypeFaceTextView) {
            (poster?.title as TypeFaceTextView).isSelected = gainFocus
        }
    }

    override fun onPosterClassCreate(
        posterView: View,
        poster: PosterClass?
    ): IconPosterClass? {
        // A null poster yields null here, and the safe calls on the next lines then do nothing.
        val ipc = poster?.toInstance(IconPosterClass::class.java)
        ipc?.icon = posterView.findViewWithTag<ImageView>("icon")
        // Turned off here because, when an icon is shown, onUpdate sets the title width itself.
        ipc?.measureTitleWidth = false
        return ipc
    }

    override fun onUpdate(
        ctx: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        page: Page?,
        poster: IconPosterClass?,
        mMenuStyle: PageConfig?
    ) {
        // Only version "7" replaces the focus background with drawables built here and allows
        // custom title colours; any other value, including a null target, leaves the container's
        // own states in use.
        var isVersion7 = transferTarget?.specialParam == "7"
        if (poster != null && poster.icon != null) {
            val iconUrl = transferTarget?.txtFocusIcon
            val focusColor = transferTarget?.txtFocusColor
            val focusView = poster.focus
            if (iconUrl != null && iconUrl.isNotEmpty()) {
                if (focusView is DrawableSelectorConstrainLayout) {
                    // Outside version 7, the icon-present branch uses container state 2 and the
                    // no-icon branch uses state 1. In version 7 with a context, the background
                    // becomes a state list of the normal drawable and a shape tinted with
                    // txtFocusColor. In version 7 without a context, the background is left as it
                    // was.
                    if (!isVersion7) {
                        focusView.setState(2)
                    } else if (ctx != null) {
                        focusView.background = createDrawableStateList(
                            ctx,
                            ContextCompat.getDrawable(ctx, R.drawable.icon_b_block_item_normal),
                            createShapeDrawable(ctx, R.drawable.icon_block_has_icon_drawable, focusColor)
                        )
                    }
                }
                poster.icon?.visibility = View.VISIBLE

                var layoutParams = poster.title?.layoutParams
                // Without a context this falls back to 116 and 28 raw pixels, so the sizes are
                // then not scaled to the screen's resources.
                layoutParams?.width = ctx?.resources?.getDimensionPixelSize(R.dimen.width_116px) ?: 116
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                poster.title?.layoutParams = layoutParams
                poster.title?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ctx?.resources?.getDimensionPixelSize(R.dimen.height_28px)?.toFloat() ?: 28F
                )
                // The icon was checked non-null at the start of this branch, so the forced unwrap
                // holds.
                ImageLoader.loadImage {
                    imageView = poster.icon!!
                    context = ctx
                    source = iconUrl
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            } else {
                // Clears any previously loaded icon, so a reused view holds no stale image while
                // it is hidden.
                poster.icon?.setImageDrawable(null)
                if (focusView is DrawableSelectorConstrainLayout) {
                    if (!isVersion7) {
                        focusView.setState(1)
                    } else if (ctx != null) {
                        focusView.background = createDrawableStateList(
                            ctx,
                            ContextCompat.getDrawable(ctx, R.drawable.icon_block_item_normal),
                            createShapeDrawable(ctx, R.drawable.icon_block_no_icon_drawable, focusColor)
                        )
                    }
                }
                // Without an icon, the title keeps its width and uses the larger 32px size, or 32
                // raw pixels without a context.
                val textSize = ctx?.resources?.getDimensionPixelSize(R.dimen.height_32px) ?: 32
                poster.title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                poster.icon?.visibility = View.GONE
            }
        }

        if (poster != null && poster.title != null) {
            val txtFontFocusColor = transferTarget?.txtFontFocusColor
            val txtFontDefColor = transferTarget?.txtFontDefColor
            // Both colour strings must be non-empty and the version must be "7". A malformed
            // string, for example "#GG0000", falls back to the default pair.
            val dataColors = if (txtFontFocusColor != null && txtFontFocusColor.isNotEmpty() &&
                txtFontDefColor != null && txtFontDefColor.isNotEmpty() && isVersion7
            ) {
                try {
                    createColorStateList(Color.parseColor(txtFontDefColor), Color.parseColor(txtFontFocusColor))
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else null
            if (dataColors != null) {
                poster.title?.setTextColor(dataColors)
            } else {
                // The default pair is passed in the same order as the parsed colours, E5E5E5 first
                // and 1A1A1A second.
                poster.title?.setTextColor(
                    createColorStateList(
                        poster.title!!.context.resources.getColor(R.color.color_E5E5E5),
                        poster.title!!.context.resources.getColor(R.color.color_1A1A1A)
                    )
                )
            }
        }

        if (poster?.poster != null) {
            val url = transferTarget?.poster
            // Only an ImageView poster affects the title: a non-empty poster URL hides the title,
            // and an empty or null one shows it.
            if (poster.poster is ImageView) {
                if (!TextUtils.isEmpty(url)) {
                    poster.title?.visibility = View.GONE
                } else {
                    poster.title?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onMeasureLayout(
        context: Context?,
        poster: IconPosterClass?,
        posterWidth: Int,
        posterHeight: Int
    ) {
        return
    }

    override fun setIsFirst(
        context: Context?,
        first: Boolean,
        poster: IconPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        return
    }

    override fun setIsLast(
        context: Context?,
        last: Boolean,
        poster: IconPosterClass?,
        transferTarget: IDataTransferTarget?
    ) {
        return
    }

    override fun onReceiveNotify(data: Any?) {
        return
    }

    override fun onDestroy() {
        return
    }
}
