/*
 * ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * reports the event as not intercepted, so the gesture goes on to child views instead of crashing.
 */
package com.tm.live.activity

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class PhotoViewPager : ViewPager {

    /**
     * Constructor
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Swallows IllegalArgumentException thrown by the superclass and does not intercept
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false
        }

    }
}
