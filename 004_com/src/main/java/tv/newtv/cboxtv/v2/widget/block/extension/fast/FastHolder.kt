/*
 * Holds the fast-block views, which a controller fills after inflation. Each field stays null
 * until then, or when the layout lacks that view.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast

import android.widget.ImageView
import android.widget.TextView

import com.renrofen.extenstion.component.GradientView
import com.renrofen.extenstion.component.WaveView

class FastHolder {
    var mFastTime: TextView? = null

    var waveView: WaveView? = null

    var mFastDescription: TextView? = null

    var mFastGradient: GradientView? = null

    var fastTitle: TextView? = null

    var fastTvIcon: ImageView? = null
}
