/*
 * Switches a TextView into an endlessly repeating single-line marquee and back again. The
 * constructor records the view's single-line flag, ellipsize, maxLines and repeat limit. start()
 * overrides them and selects the view, since a marquee scrolls only while selected, and stop()
 * restores the recorded values. Both do nothing unless the view is VISIBLE, and setVisible shows
 * it only when it has text.
 */
package tv.newtv.cboxtv.views.custom

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView

class TextViewMarquee(textView: TextView?) {

    private var mTextView: TextView?

    private var mEllipsize: TextUtils.TruncateAt

    private var isSingleLine = false

    private var mMaxLines: Int = 1

    private var mMarqueeRepeatLimit: Int = 3

    init {
        mTextView = textView
        mEllipsize = textView?.ellipsize ?: TextUtils.TruncateAt.END
        // The isSingleLine getter is used only on API 29 and above; on older versions maxLines of
        // 1 counts as single-line.
        isSingleLine = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView?.isSingleLine ?: false
        } else {
            textView?.maxLines == 1
        }
        mMaxLines = textView?.maxLines ?: 1
        mMarqueeRepeatLimit = textView?.marqueeRepeatLimit ?: 3
    }

    fun setVisible(visible: Boolean) {
        mTextView?.run {
            if (visible && !this.text.isNullOrEmpty()) {
                this.visibility = View.VISIBLE
            } else {
                this.visibility = View.GONE
            }
        }
    }

    fun start() {
        mTextView?.run {
            if (this.visibility != View.VISIBLE) {
                return
            }
            this.isSingleLine = true
            this.ellipsize = TextUtils.TruncateAt.MARQUEE
            this.maxLines = 1
            // A limit of -1 makes the marquee repeat forever.
            this.marqueeRepeatLimit = -1
            this.isSelected = true
        }
    }

    fun stop() {
        mTextView?.run {
            if (this.visibility != View.VISIBLE) {
                return
            }
            // The qualified this reads the wrapper's recorded flag, not the TextView's own
            // property.
            this.isSingleLine = this@TextViewMarquee.isSingleLine
            this.ellipsize = mEllipsize
            this.maxLines = mMaxLines
            this.marqueeRepeatLimit = mMarqueeRepeatLimit
            this.isSelected = false
        }
    }


}
