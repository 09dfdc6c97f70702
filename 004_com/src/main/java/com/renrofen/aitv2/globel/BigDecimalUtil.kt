/*
 * Wraps java.math.BigDecimal arithmetic so that decimal amounts given as strings are computed
 * exactly rather than through binary floating point. Each function parses its string arguments
 * with BigDecimal(String), which throws NumberFormatException on text that is not a decimal
 * number. Wherever rounding is applied, it is HALF_UP.
 */
package com.renrofen.aitv2.globel

import java.math.BigDecimal

/**
 * 浮点数运算
 */
fun bigDcimaleAdd(s1: String, s2: String): BigDecimal {
    return BigDecimal(s1).add(BigDecimal(s2))
}

fun bigDecimalSubtract(s1: String, s2: String): BigDecimal {
    return BigDecimal(s1).subtract(BigDecimal(s2))
}

fun bigDecimalMultiply(s1: String, s2: String): BigDecimal {
    return BigDecimal(s1).multiply(BigDecimal(s2))
}

fun bigDecimalMultiply(s1: String, s2: String, len: Int): BigDecimal {
    // The product carries the combined scale of both inputs until setScale. For example, "1.25" x
    // "1.1" = 1.375, which rounds half up to 1.38 with len 2.
    return BigDecimal(s1).multiply(BigDecimal(s2)).setScale(len, BigDecimal.ROUND_HALF_UP)
}

fun bigDecimalMultiplyScale2(s1: String, s2: String): BigDecimal {
    return bigDecimalScale(BigDecimal(s1)
            .multiply(BigDecimal(s2)))
}

fun bigDecimalDivide(s1: String, s2: String, len: Int): BigDecimal {
    // Division rounds to len decimal places, so a non-terminating result such as 1/3 gives 0.33 at
    // len 2 instead of throwing. A zero divisor throws ArithmeticException.
    return BigDecimal(s1).divide(BigDecimal(s2), len, BigDecimal.ROUND_HALF_UP)
}

fun bigDecimalAbs(s1: String): BigDecimal {
    return BigDecimal(s1).abs()
}

fun bigDecimalScale(s1: String, len: Int): BigDecimal {
    return BigDecimal(s1).setScale(len, BigDecimal.ROUND_HALF_UP)
}

fun bigDecimalScale(s1: String): BigDecimal {
    return BigDecimal(s1).setScale(2, BigDecimal.ROUND_HALF_UP)
}

fun bigDecimalScale(s1: BigDecimal): BigDecimal {
    return s1.setScale(2, BigDecimal.ROUND_HALF_UP)
}

/**
 * These conversions drop any fraction. For Int and Long, an out-of-range value keeps only its
 * low-order bits, as BigDecimal.toInt and toLong do.
 */
fun BigDecimal.bigDecimalToInt(): Int {
    return this.toInt()
}

fun BigDecimal.bigDecimalToLong(): Long {
    return this.toLong()
}

fun BigDecimal.bigDecimalToDouble(): Double {
    return this.toDouble()
}

fun BigDecimal.bigDecimalToFloat(): Float {
    return this.toFloat()
}
