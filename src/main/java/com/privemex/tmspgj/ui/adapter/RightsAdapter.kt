/*
 * Binds PublicBean items into adapter_rights rows, with content as the text and an image that
 * Glide loads from the item's id into imageView.
 */
package com.privemex.tmspgj.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.PublicBean

class RightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_rights),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent,item.content)
        // Glide.with(context) ties the load to the adapter's context.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
