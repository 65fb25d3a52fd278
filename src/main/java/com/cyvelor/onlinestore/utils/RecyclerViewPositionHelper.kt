/*
 * Finds the adapter positions of the first and last visible, or completely visible, items among
 * the children the layout manager has laid out. Each public finder calls findOneVisibleChild with
 * a scan direction and a visibility rule, then maps the child it finds to its adapter position.
 * When no child qualifies, the finder returns RecyclerView.NO_POSITION, and all finders need a
 * non-null layoutManager.
 */
package com.cyvelor.onlinestore.utils

import android.view.View

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewPositionHelper constructor(
    val recyclerView: RecyclerView,
    val layoutManager: RecyclerView.LayoutManager?
) {

    /**
     * Pairs the given RecyclerView with this instance's layoutManager, not with the new view's own
     * manager.
     */
    fun createHelper(recyclerView: RecyclerView?): RecyclerViewPositionHelper {
        recyclerView?.let {
            return RecyclerViewPositionHelper(it, layoutManager)
        }
        throw NullPointerException("Recycler View is null")
    }

    val itemCount: Int
        get() {
            // Zero when no layout manager was given.
            return layoutManager?.itemCount ?: 0
        }


    fun findFirstVisibleItemPosition(): Int {
        val child = findOneVisibleChild(
            0,
            layoutManager!!.childCount,
            false,
            true
        )
        return if (child == null) RecyclerView.NO_POSITION else recyclerView.getChildAdapterPosition(
            child
        )
    }

    fun findFirstCompletelyVisibleItemPosition(): Int {
        val child = findOneVisibleChild(
            0,
            layoutManager!!.childCount,
            true,
            false
        )
        return if (child == null) RecyclerView.NO_POSITION else recyclerView.getChildAdapterPosition(
            child
        )
    }

    /**
     * Scans from the last child down to index 0. With no children the range from -1 to -1 is
     * empty, so the result is NO_POSITION.
     */
    fun findLastVisibleItemPosition(): Int {
        val child = findOneVisibleChild(
            layoutManager!!.childCount - 1,
            -1,
            false,
            true
        )
        return if (child != null) recyclerView.getChildAdapterPosition(
            child
        ) else RecyclerView.NO_POSITION
    }

    fun findLastCompletelyVisibleItemPosition(): Int {
        val child = findOneVisibleChild(
            layoutManager!!.childCount - 1,
            -1,
            true,
            false
        )
        return if (child != null) recyclerView.getChildAdapterPosition(
            child
        ) else RecyclerView.NO_POSITION
    }

    private fun findOneVisibleChild(
        fromIndex: Int,
        toIndex: Int,
        completelyVisible: Boolean,
        acceptPartiallyVisible: Boolean
    ): View? {
        val helper: OrientationHelper
        helper = if (layoutManager!!.canScrollVertically()) {
            OrientationHelper.createVerticalHelper(
                layoutManager
            )
        } else {
            OrientationHelper.createHorizontalHelper(
                layoutManager
            )
        }
        val start = helper.startAfterPadding
        val end = helper.endAfterPadding
        // A step of +1 walks toward a higher toIndex and -1 toward a lower one; toIndex itself is
        // never visited.
        val next = if (toIndex > fromIndex) 1 else -1
        var partiallyVisible: View? = null
        var i = fromIndex
        while (i != toIndex) {
            val child = layoutManager.getChildAt(i)
            val childStart = helper.getDecoratedStart(child)
            val childEnd = helper.getDecoratedEnd(child)
            // A child counts as visible when it overlaps the padded area and as complete when it
            // lies fully inside it. With start 0 and end 1000, a child from 950 to 1100 is visible
            // but not complete, so the completely-visible finders pass over it.
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    if (childStart >= start && childEnd <= end) {
                        return child
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child
                    }
                } else {
                    return child
                }
            }
            i += next
        }
        return partiallyVisible
    }


}
