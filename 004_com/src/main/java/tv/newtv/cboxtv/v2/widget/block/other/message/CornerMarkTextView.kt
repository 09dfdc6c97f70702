/*
 * Shows text with an optional image badge in front of it. The badge is loaded asynchronously from
 * a URL and drawn over the leading placeholder blanks through a CenterAlignImageSpan.
 * setTextAndCorner first shows the plain text, then starts a load. The load callback only applies
 * the badge if its SpannableString is still the one stored in pendingCornerText, which discards
 * results that belong to earlier text.
 */
package tv.newtv.cboxtv.v2.widget.block.other.message

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
class CornerMarkTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : TextView(context, attrs) {
    /**
     * Two blanks are reserved in front of the text. The span covers index 0 to 1, so the image
     * replaces the first blank and the second acts as a gap before the text.
     */
    private val placeHolderStr = "  "
    private var centerAlignImageSpan: CenterAlignImageSpan? = null
    private var pendingCornerText: SpannableString? = null

    init {
        // The extra line spacing is the 40px dimension minus the current lineHeight, so each line
        // ends up that tall. For example, with a lineHeight of 30 the spacing added is 10.
        setLineSpacing(resources.getDimensionPixelSize(R.dimen.height_40px).toFloat() - lineHeight, 1.0F)
    }

    private fun loadCornerMark(url: String, spannableString: SpannableString) {
        pendingCornerText = spannableString
        ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(null, context, url)
            .setScaleType(ImageView.ScaleType.FIT_XY)
            .setCornerRadio(resources.getDimensionPixelSize(R.dimen.height_4px))
            .setCallback(object : LoadCallback<Bitmap> {
                override fun onSuccess(resource: Bitmap?) {
                    // The comparison is by reference. A newer setTextAndCorner call replaces or
                    // clears pendingCornerText, so the result of an older load is dropped here.
                    if (spannableString !== pendingCornerText) return
                    resource?.apply {
                        val scaleValue = this.width.toFloat() / this.height
                        val drawable = BitmapDrawable(this)

                        // The height is fixed to the width_38px dimension and the width follows
                        // the bitmap's aspect ratio. For example, a 200x100 bitmap with a
                        // dimension of 38 gives bounds of 76x38.
                        drawable.setBounds(0, 0, (scaleValue * resources.getDimensionPixelSize(R.dimen.width_38px)).toInt(),
                            resources.getDimensionPixelSize(R.dimen.width_38px))
                        centerAlignImageSpan = CenterAlignImageSpan(drawable)
                        spannableString.setSpan(centerAlignImageSpan, 0, 1, 1)
                        text = spannableString
                    }
                }

                // When loading fails, the view keeps whatever text is already shown.
                override fun onFailed(errorDrawable: Bitmap?) {

                }
            }))
    }

    fun setTextAndCorner(text: String, cornerMark: String? = null) {

        this.text = text
        // Clearing this invalidates any load still in flight.
        pendingCornerText = null
        // Once a span exists, the new text keeps the placeholder blanks; a new cornerMark is then
        // loaded if given.
        centerAlignImageSpan?.apply {
            val spannableString = SpannableString(placeHolderStr + text)
            this@CornerMarkTextView.text = spannableString
        }
        if (cornerMark != null) {
            // Each call creates a new SpannableString, whose identity becomes the pending one that
            // the callback checks.
            loadCornerMark(cornerMark, SpannableString(placeHolderStr + text))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

}
