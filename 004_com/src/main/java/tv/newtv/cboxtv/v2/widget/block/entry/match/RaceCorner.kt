/*
 * A single nullable realExclusive value, kept by @Keep against shrinking.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import androidx.annotation.Keep

@Keep
data class RaceCorner(
        val realExclusive: Int?
)
