/*
 * Binds air-quality records into rows as labelled text with units: city, PM2.5, AQI, quality
 * level, PM10, CO, NO2, O3, SO2 and the publish time. Each value goes through a string template,
 * so a null field would show as the text null. Taps on R.id.view reach the OnLayoutListener only
 * if it was set before the row was bound. folderList, returned by getList and emptied by
 * clearList, holds currency records rather than this adapter's item type and is separate from the
 * adapter's data.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.CurrencyBean
import com.privemex.tmspgj.bean.EnvironmentBean
import com.privemex.tmspgj.utils.click

class EnvironmerAdapter : BaseQuickAdapter<EnvironmentBean.ResultBean, BaseViewHolder>(R.layout.adapter_environmer),
    LoadMoreModule {

    /**
     * Typed as currency records, not EnvironmentBean.ResultBean, so it cannot hold this adapter's
     * own items.
     */
    private var folderList: MutableList<CurrencyBean.ResultBean.DataBean> = mutableListOf()
    private var type = true

    override fun convert(holder: BaseViewHolder, item: EnvironmentBean.ResultBean) {
        // The labels include the units of each reading: ug/m3 for the particles and gases, and
        // mg/m3 for carbon monoxide.
        holder.setText(R.id.city, "城市：${item.city}")
                .setText(R.id.PM2, "PM2.5指数(ug/m3)：${item.pM25}")
                .setText(R.id.AQI, "空气质量指数：${item.aqi}")
                .setText(R.id.quality, "空气质量：${item.quality}")
                .setText(R.id.PM10, "PM10(ug/m3)：${item.pM10}")
                .setText(R.id.CO, "一氧化碳(mg/m3)：${item.co}")
                .setText(R.id.NO2, "二氧化氮(ug/m3)：${item.nO2}")
                .setText(R.id.O3, "臭氧(ug/m3)：${item.o3}")
                .setText(R.id.SO2, "二氧化硫(ug/m3)：${item.sO2}")
        holder.setText(R.id.time, "发布时间：${item.time}")

        if (null != mOnLayoutListener) {
            holder.getView<LinearLayout>(R.id.view).click {
                // The position is read when the tap happens, so it stays correct after rows shift.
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
        fun onDeleteClick(view: View?, position: Int, item: EnvironmentBean.ResultBean)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: EnvironmentBean.ResultBean)
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: EnvironmentBean.ResultBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }


}
