/*
 * Lays out RecyclerView items like words in a paragraph. Each child is measured with its margins
 * and decorations, and it wraps to a new row when it would cross the right padding.
 */
package com.privemex.tmspgj.utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局：子项从左到右排列，一行放不下时换到下一行
 *
 * All items are laid out at once (the lists using it are short), and it does not scroll. With
 * auto-measure on, the list takes the height of its rows.
 */
class MyLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Scrapping first lets each layout pass reuse the existing views while it rebuilds every
        // position.
        detachAndScrapAttachedViews(recycler)
        // Width 0 means the width is not known yet (unspecified): one row then.
        val right = if (width > 0) width - paddingRight else Int.MAX_VALUE
        var left = paddingLeft
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val childWidth = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            // 换行：本行已有子项且放不下
            if (left + childWidth > right && left > paddingLeft) {
                left = paddingLeft
                // The next row starts below the tallest child of the row that just ended.
                top += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, left, top, left + childWidth, top + childHeight)
            left += childWidth
            rowHeight = maxOf(rowHeight, childHeight)
        }
    }
}
