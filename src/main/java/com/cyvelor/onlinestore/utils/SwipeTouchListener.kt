/*
 * Turns raw touch events on a view into four swipe callbacks for subclasses to override. onTouch
 * passes every event to a GestureDetector. Its inner listener claims each down event so the rest
 * of the gesture keeps arriving. On a fling, it picks the dominant axis and then the direction
 * along that axis.
 */
package com.cyvelor.onlinestore.utils

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener(ctx: Context?) : View.OnTouchListener {
    /**
     * One detector per listener, built from the given context and the inner listener, which can
     * reach the outer class's swipe callbacks.
     */
    private val gestureDetector: GestureDetector = GestureDetector(ctx, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : SimpleOnGestureListener() {

        /**
         * Returning true makes onTouch report the down event as handled, so the view keeps
         * delivering the rest of the gesture to this listener.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger displacement picks the axis. A fling with diffX = -40 and diffY = 10
                // is horizontal, and once both thresholds pass, it calls onSwipeLeft.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    }
                } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                }
                // Any fling that reaches this point without an exception returns true, even one
                // below the thresholds that fired no callback.
                result = true
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }
    }

    /**
     * All four callbacks do nothing by default, so a subclass overrides only the directions it
     * needs.
     */
    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}
    companion object {
        /**
         * Both limits are 1 and both checks are strict, so a fling must exceed one pixel of travel
         * and one pixel per second on its dominant axis.
         */
        private const val SWIPE_THRESHOLD = 1
        private const val SWIPE_VELOCITY_THRESHOLD = 1
    }
}
