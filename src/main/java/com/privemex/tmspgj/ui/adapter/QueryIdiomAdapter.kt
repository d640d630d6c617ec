/*
 * Lists plain strings in adapter_query_idiom rows and reports taps on each row's text view, with
 * the row's position, to a listener set through setBtnClickListener.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R

class QueryIdiomAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_query_idiom),
    LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null

    private var name : String = ""

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.text,item)
        // The handler is attached on every bind and reads the listener only when tapped. A
        // listener set after binding still gets clicks, and with no listener set, taps do nothing.
        holder.getView<View>(R.id.text).setOnClickListener {
            mOnItemClickListener?.onItemClick(holder.layoutPosition, it)
        }
    }

    fun setName(name : String){
        this.name = name
    }

    fun setBtnClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }
}
