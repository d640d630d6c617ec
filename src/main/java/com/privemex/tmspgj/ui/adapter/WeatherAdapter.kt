/*
 * Shows WeatherBean.ResultBean.FutureBean forecast entries in adapter_weather rows, writing date,
 * weather and temperature into three text views. Taps on a row's layoutLL go through the click
 * helper to OnLayoutListener with the position, the view and the bound item.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.WeatherBean
import com.privemex.tmspgj.utils.click

import java.util.ArrayList

class WeatherAdapter : BaseQuickAdapter<WeatherBean.ResultBean.FutureBean, BaseViewHolder>(
    R.layout.adapter_weather
), LoadMoreModule {
    /**
     * This list is separate from the rows BaseQuickAdapter displays. getList returns it, and
     * clearList empties it without changing the displayed data.
     */
    private var folderList: MutableList<WeatherBean.ResultBean.FutureBean> = ArrayList()

    private var type = true


    private var mDeleteClickListener: OnDeleteClickLister? = null

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * It is internal, unlike the other listeners, so code in the same module can assign it
     * directly.
     */
    internal var mOnLayoutListener: OnLayoutListener? = null


    override fun convert(holder: BaseViewHolder, item: WeatherBean.ResultBean.FutureBean) {
        holder.setText(R.id.tvWeek,item.date)
        holder.setText(R.id.tvWeather,item.weather)
        // Temperature is shown in the view whose id is tvWindy.
        holder.setText(R.id.tvWindy,item.temperature)
        // The listener is checked at bind time, so set it before data arrives; rows bound earlier
        // get no handler until they are rebound.
        if (mOnLayoutListener != null) {
            click(holder.getView<LinearLayout>(R.id.layoutLL)) {
                // pos is read when the row is tapped, while item is the object captured when the
                // row was bound.
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(pos, holder.getView(R.id.layoutLL), item)
            }
        }
    }

    fun getList(): List<WeatherBean.ResultBean.FutureBean> {
        return folderList
    }

    fun clearList() {
        folderList.clear()

    }
    fun setType(b: Boolean) {
        type = b
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        mDeleteClickListener = listener
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

    /**
     * Here the view is nullable, unlike in the other two callbacks.
     */
    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: WeatherBean.ResultBean.FutureBean)
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: WeatherBean.ResultBean.FutureBean)
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: WeatherBean.ResultBean.FutureBean)
    }
}
