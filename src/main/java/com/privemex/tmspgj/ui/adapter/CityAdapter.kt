/*
 * Shows each String item as the title of a row in a BaseQuickAdapter list, and passes taps on the
 * row's R.id.view layout to an OnLayoutListener along with the row position, that view and the
 * string. The tap handler is attached inside convert only when a listener is already set, so
 * setOnLayoutListener must be called before rows are bound. The adapter also keeps its own
 * folderList, which getList returns and clearList empties, apart from the adapter's data.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.utils.click

class CityAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_city_list),
    LoadMoreModule {

    /**
     * getList returns this same mutable instance, so a caller that edits the result edits this
     * list.
     */
    private var folderList: MutableList<String> = mutableListOf()
    private var type = true

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    fun getList(): MutableList<String> {
        return folderList
    }

    fun clearList() {
        folderList.clear()
    }

    fun setType(b: Boolean) {
        type = b
    }

    private var mDeleteClickListener: OnDeleteClickLister? = null

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: String)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: String)
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: String)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTitle, item)

        if (null != mOnLayoutListener) {
            holder.getView<LinearLayout>(R.id.view).click {
                // The position is read when the tap happens, so it still matches the row after
                // items above it are inserted or removed.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView(R.id.view), item)
            }
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }


}
