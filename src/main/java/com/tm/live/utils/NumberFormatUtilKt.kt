/*
 * Formats a Double with a DecimalFormat pattern, both as an extension and as a plain function for
 * Java callers.
 */
@file:JvmName("NumberFormatUtilKt")

package com.tm.live.utils

import java.math.BigDecimal
import java.text.DecimalFormat

fun Double.doubleFormat(pattern: String): String {
    // BigDecimal(this) keeps the exact binary value: 1.005 is stored slightly below 1.005, so the
    // pattern 0.00 gives 1.00.
    val bigDecimal = BigDecimal(this)
    return DecimalFormat(pattern).format(bigDecimal)

}

/**
 * Renamed because both functions would otherwise compile to the same static doubleFormat(double,
 * String).
 */
@JvmName("doubleFormatOf")
fun doubleFormat(value: Double, pattern: String): String = value.doubleFormat(pattern)
