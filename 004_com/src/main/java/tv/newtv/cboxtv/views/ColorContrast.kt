/*
 * Decides whether a color string is light by computing its relative luminance from linearized sRGB
 * channels and comparing a squared offset against a fixed cutoff, memoizing each answer by its
 * input string.
 */
package tv.newtv.cboxtv.views

import android.graphics.Color
import kotlin.math.pow

object ColorContrast {

    /**
     * Keyed by the exact input string, so differently written forms of one color are parsed and
     * stored separately.
     */
    private val cache = mutableMapOf<String, Boolean>()

    private fun relativeLuminance(color: Int): Double {
        val r = linearizeChannel(Color.red(color))
        val g = linearizeChannel(Color.green(color))
        val b = linearizeChannel(Color.blue(color))
        return 0.2126 * r + 0.7152 * g + 0.0722 * b
    }

    /**
     * For example, channel 128 gives 0.502, which is above the cutoff, so the result is
     * ((0.502+0.055)/1.055)^2.4, about 0.216.
     */
    private fun linearizeChannel(channel: Int): Double {
        val normalized = channel / 255.0
        return if (normalized <= 0.03928) {
            normalized / 12.92
        } else {
            ((normalized + 0.055) / 1.055).pow(2.4)
        }
    }

    @JvmStatic
    fun isLightColor(colorStr: String): Boolean {
        if (cache.containsKey(colorStr)) {
            // The key is known to be present, so the elvis fallback only guards the nullable map
            // read.
            return cache[colorStr] ?: false
        }
        return try {
            val color = Color.parseColor(colorStr)
            val luminance = relativeLuminance(color)
            (luminance + 0.05).pow(2.0) > 0.15
        } catch (e: Exception) {
            e.printStackTrace()
            // An unparseable string counts as not light, and that false is cached too, so it is
            // never parsed again.
            false
        }.also { cache[colorStr] = it }
    }
}
