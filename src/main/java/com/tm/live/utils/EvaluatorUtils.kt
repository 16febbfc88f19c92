/*
 * Wrappers that interpolate colors, floats and ints at a fraction using fresh platform evaluators.
 * For example, intEvaluate(0.5f, 10, 20) gives 10 + 0.5 × 10 = 15, and non-integer inputs are
 * truncated first.
 */
package com.tm.live.utils

import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.animation.IntEvaluator

fun colorEvaluate(fraction: Float, startColor: Int, endColor: Int): Int {
    return ArgbEvaluator().evaluate(fraction, startColor, endColor) as Int
}

fun floatEvaluate(fraction: Float, start: Number, end: Number): Float {
    return FloatEvaluator().evaluate(fraction, start, end)
}

fun intEvaluate(fraction: Float, start: Number, end: Number): Int {
    return IntEvaluator().evaluate(fraction, start.toInt(), end.toInt())
}
