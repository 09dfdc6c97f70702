/*
 * Base for HTML tag handlers that turn color attribute text into Android color ints. Subclasses
 * implement the start and end tag callbacks, which receive the Editable being built and the SAX
 * attributes. parseColor first looks up the lowercased text in a fixed name table, then falls back
 * to parseColorValue for hex and rgb()/rgba() forms. findLastSpan lets a handler fetch the last
 * span of a given kind across the whole text.
 */
package com.renrofen.libary.html

import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import androidx.annotation.ColorInt
import org.xml.sax.Attributes
import java.util.Locale

abstract class ColorParser{
  companion object {
    const val ALICE_BLUE = 0xf0f8ff
    const val GREEN = 0xff00ff00.toInt()
    const val CYAN = 0xff00ffff.toInt()
    const val MAGENTA = 0xffff00ff.toInt()
  }

  abstract fun handleStartTag(text: Editable?, attributes: Attributes?)

  abstract fun handleEndTag(text: Editable?)

  /**
   * Keys are lowercase to match the default-locale lowercasing done in parseColor.
   */
  private val colorNames = mapOf("aliceblue" to ALICE_BLUE,
    "black" to Color.BLACK,
    "darkgray" to Color.DKGRAY,
    "gray" to Color.GRAY,
    "lightgray" to Color.LTGRAY,
    "white" to Color.WHITE,
    "red" to Color.RED,
    "green" to GREEN,
    "blue" to Color.BLUE,
    "yellow" to Color.YELLOW,
    "cyan" to CYAN,
    "magenta" to MAGENTA,
    "aqua" to CYAN,
    "fuchsia" to MAGENTA,
    "darkgrey" to Color.DKGRAY,
    "grey" to Color.GRAY,
    "lightgrey" to Color.LTGRAY,
    "lime" to GREEN,
    "maroon" to 0xff800000.toInt(),
    "navy" to 0xff000080.toInt(),
    "olive" to 0xff808000.toInt(),
    "purple" to 0xff800080.toInt(),
    "silver" to 0xffc0c0c0.toInt(),
    "teal" to 0xff008080.toInt(),
    "white" to Color.WHITE,
    "transparent" to Color.TRANSPARENT)

  @ColorInt
  fun parseColor(colorString: String?): Int {
    if (colorString == null) {
      return Color.BLACK
    }


    // A name missing from the table goes on to parseColorValue, which throws
    // IllegalArgumentException for anything that is not a hex or rgb form.
    if (colorNames.containsKey(colorString.lowercase(Locale.getDefault()))) {
      colorNames[colorString.lowercase(Locale.getDefault())]?.let { return it }
    }
    return parseColorValue(colorString.lowercase(Locale.getDefault()))
  }

  fun <T> findLastSpan(spanned: Spanned?, kind: Class<T>?): T? {
    if (spanned == null) {
      return null
    }

    val spans = spanned.getSpans(0, spanned.length, kind)

    // Returns the final element of the array getSpans gives, or null when the text holds no span
    // of that kind.
    return if (spans.isEmpty()) null else spans[spans.size - 1]
  }

  @ColorInt
  fun parseColorValue(colorStr: String): Int {
    // An empty string throws StringIndexOutOfBoundsException at this index check.
    return if (colorStr[0] == '#') {
      /*
       * #FFF
       * #FFFFFF
       * #FFFFFFFF
       */
      val color = if (colorStr.length == 4) {
        "#" + colorStr[1] + colorStr[1] + colorStr[2] + colorStr[2] + colorStr[3] + colorStr[3]
      } else {
        colorStr
      }
      // toLong(16) throws NumberFormatException on non-hex digits; lengths other than 7 or 9 reach
      // the else branch and throw.
      val parseLong = color.substring(1).toLong(16)
      when {
        // Six digits get an opaque ff alpha byte, e.g. "#ff00aa" becomes 0xffff00aa before the
        // toInt.
        color.length == 7 -> 0x00000000ff000000 or parseLong
        color.length == 9 -> {
          // Eight digits are read in AARRGGBB order.
          val a = color.substring(1, 3).toInt(16)
          val r = color.substring(3, 5).toInt(16)
          val g = color.substring(5, 7).toInt(16)
          val b = color.substring(7, 9).toInt(16)
          Color.argb(a, r, g, b).toLong()
        }
        else -> throw IllegalArgumentException("Unknown color")
      }.toInt()
    } else if ((colorStr.startsWith("rgb(") || colorStr.startsWith("rgba(")) && colorStr.endsWith(")")) {
      // Text between "(" and the first ")" has its spaces removed and is split on commas, e.g.
      // "rgba(10, 20, 30, 128)" gives ["10","20","30","128"].
      val args = colorStr
          .substring(colorStr.indexOf("(") + 1, colorStr.indexOf(")"))
          .replace(Regex(" "), "")
          .split(Regex(","))
          .dropLastWhile { it.isEmpty() }
          .toTypedArray()

      if (args.size == 3) {
        Color.argb(255, args[0].toInt(), args[1].toInt(), args[2].toInt())

      } else if (args.size == 4) {
        // Alpha is the fourth value as a 0–255 integer, so "0.5" fails toInt with
        // NumberFormatException.
        Color.argb(args[3].toInt(), args[0].toInt(), args[1].toInt(), args[2].toInt())

      } else {
        throw IllegalArgumentException("Unknown color")

      }
    } else {
      throw IllegalArgumentException("Unknown color")
    }
  }
}
