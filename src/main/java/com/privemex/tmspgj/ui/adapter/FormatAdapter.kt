/*
 * Lists the selectable image formats. The colours of each row follow its check flag, and a tap on
 * the text reports the row position and the view to the listener set with setBtnClickListener. The
 * adapter never changes check itself, so which formats look checked depends only on what the
 * caller sets.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.FormatBean

/**
 * 图片格式选项，选中的格式用主题色底白字显示。
 */
class FormatAdapter : BaseQuickAdapter<FormatBean, BaseViewHolder>(R.layout.adapter_format) {

    private var mBtnClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    fun setBtnClickListener(listener: OnItemClickListener) {
        mBtnClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: FormatBean) {
        val tvFormat = holder.getView<TextView>(R.id.tv_format)
        tvFormat.text = item.name
        // 选中状态由调用方改 check 后 notifyDataSetChanged 刷新
        if (item.check) {
            // Colours are set in both branches because a reused holder may still carry the other
            // state.
            tvFormat.setBackgroundColor(ContextCompat.getColor(context, R.color.adapter_format_checked_bg))
            tvFormat.setTextColor(ContextCompat.getColor(context, R.color.adapter_format_checked_text))
        } else {
            tvFormat.setBackgroundColor(ContextCompat.getColor(context, R.color.adapter_format_normal_bg))
            tvFormat.setTextColor(ContextCompat.getColor(context, R.color.adapter_format_normal_text))
        }
        tvFormat.setOnClickListener {
            // The position is read when the text is tapped, so it follows later inserts or
            // removals.
            mBtnClickListener?.onItemClick(holder.layoutPosition, it)
        }
    }
}
