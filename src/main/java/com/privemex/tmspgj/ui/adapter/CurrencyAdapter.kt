/*
 * Binds exchange-rate records into rows as labelled text: currency name, spot buy and sell prices,
 * cash buy and sell prices, an optional bank conversion price, and the publish date and time. Row
 * views are reused, so the conversion-price field is shown or hidden on every bind. Taps on
 * R.id.view reach the OnLayoutListener only if it was set before the row was bound. The adapter
 * also keeps a separate folderList, which getList returns and clearList empties, apart from the
 * adapter's data.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.CurrencyBean
import com.privemex.tmspgj.utils.click

class CurrencyAdapter : BaseQuickAdapter<CurrencyBean.ResultBean.DataBean, BaseViewHolder>(R.layout.adapter_currency),
    LoadMoreModule {

    /**
     * Not the adapter's data; getList hands out this same instance.
     */
    private var folderList: MutableList<CurrencyBean.ResultBean.DataBean> = mutableListOf()
    private var type = true

    override fun convert(holder: BaseViewHolder, item: CurrencyBean.ResultBean.DataBean) {
        // BaseViewHolder.setText returns the holder, and that return value is what lets these
        // calls chain.
        holder.setText(R.id.currency, "货币名称：${item.name}")
                .setText(R.id.tvFBuyPri, "现汇买入价：${item.fBuyPri}")
                .setText(R.id.fSellPri, "现汇卖出价：${item.fSellPri}")

                .setText(R.id.mBuyPri, "现钞买入价：${item.mBuyPri}")
                .setText(R.id.mSellPri, "现钞卖出价：${item.mSellPri}")
        // Visibility is set in both branches because a recycled row view would otherwise keep the
        // state of the item it showed before.
        if (item.bankConversionPri != null) {
            holder.getView<TextView>(R.id.bankConversionPri).visibility = View.VISIBLE
            holder.setText(R.id.bankConversionPri, "银行折算价：${item.bankConversionPri}")
        } else {
            holder.getView<TextView>(R.id.bankConversionPri).visibility = View.GONE

        }
        // Date and time are joined with a single space. A null field shows as the text null
        // because it goes through a string template.
        holder.setText(R.id.time, "发布时间：${item.date} ${item.time}")

        if (null != mOnLayoutListener) {
            holder.getView<LinearLayout>(R.id.view).click {
                // Read at tap time rather than bind time, so the position stays correct after the
                // list changes.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView(R.id.view), item)
            }
        }

    }

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    fun getList(): MutableList<CurrencyBean.ResultBean.DataBean> {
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
        fun onDeleteClick(view: View?, position: Int, item: CurrencyBean.ResultBean.DataBean)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: CurrencyBean.ResultBean.DataBean)
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: CurrencyBean.ResultBean.DataBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }


}
