/*
 * Renders membership price plans from VipListResponse.DataBean into adapter_member_price rows:
 * price, duration in days and how many users chose each plan. Taps on the purchase button go to a
 * listener set through setOnItemClickListener.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.VipListResponse
import com.privemex.tmspgj.utils.StringUtil

class MemberPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.adapter_member_price),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        // The price is the ¥ sign followed by whatever StringUtil.ifMoney returns for money.
        holder.setText(R.id.tvPrice,"¥"+ StringUtil.ifMoney(item.money))
        holder.setText(R.id.tvContent, "${item.day_time}天")
        holder.setText(R.id.tvRemark,"已有${item.user_num}位用户选择")
        // The listener is checked only when a row binds, so set it before data arrives; rows bound
        // earlier get no purchase handler until they are rebound.
        if (mOnItemClickListener != null){
            holder.getView<TextView>(R.id.purchase).setOnClickListener {
                // layoutPosition is read at tap time, so it reflects the row's current position.
                val pos = holder.layoutPosition
                mOnItemClickListener?.onItemClick(pos, holder.getView(R.id.purchase))
            }
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }
}
