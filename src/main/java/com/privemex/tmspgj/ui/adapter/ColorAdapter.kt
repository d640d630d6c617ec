/*
 * Shows a list of colour images, each bound by loading its item into R.id.ivColor with Glide.
 */
package com.privemex.tmspgj.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R

class ColorAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.adapter_color),
    LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are declared as Any, but each one must be an Int; any other type throws
        // ClassCastException when its row is bound.
        convert(holder, item as Int)
    }

    fun convert(holder: BaseViewHolder, item: Int) {
        val ivColor = holder.getView<ImageView>(R.id.ivColor)
        // An Int model is loaded by Glide as an Android resource id.
        Glide.with(context).load(item)
            .into(ivColor)

    }


}
