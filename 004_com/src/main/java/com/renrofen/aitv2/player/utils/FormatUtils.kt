/*
 * Turns a count given as a string into a short number on one TextView and a unit on another,
 * scaling by ten thousand or one hundred million.
 */
package com.renrofen.aitv2.player.utils

import android.widget.TextView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.getResourceString as getString

object FormatUtils {

    fun countFormat(countText: TextView, unitTextView: TextView, count: String) {
        count.toLongOrNull()?.let {
            when {
                // Counts below 1000, negatives included, would show under 0.1 ten-thousands, so a
                // fixed text is used instead.
                it < 1000 -> {
                    countText.text = "<0.1"
                    unitTextView.text = unitTextView.getString(R.string.ai_ten_thousand)
                }
                it < 100_000_000 -> {
                    // Example: 123456 becomes 12.3 with the ai_ten_thousand unit; the decimal mark
                    // follows the default locale.
                    countText.text = String.format("%.1f", it / 10000.0f)
                    unitTextView.text = unitTextView.getString(R.string.ai_ten_thousand)
                }
                it < 9_990_000_000 -> {
                    // Example: 250000000 becomes 2.5 with the ai_unit_yi unit.
                    countText.text = String.format("%.1f", it / 100_000_000.0f)
                    unitTextView.text = unitTextView.getString(R.string.ai_unit_yi)
                }
                else -> {
                    countText.text = "100"
                    unitTextView.text = unitTextView.getString(R.string.ai_unit_yi_plus)
                }
            }
        } ?: let {
            countText.text = "<0.1"
            unitTextView.text = unitTextView.getString(R.string.ai_ten_thousand)
        }
    }
}
