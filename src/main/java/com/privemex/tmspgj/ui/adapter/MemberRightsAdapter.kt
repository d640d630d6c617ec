/*
 * Binds PublicBean items into adapter_rights_vip rows, with content as the text and an image that
 * Glide loads from the item's id.
 */
package com.privemex.tmspgj.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.PublicBean

class MemberRightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_rights_vip),
    LoadMoreModule {
    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent,item.content)
        // Each bind starts a new Glide load into the recycled ImageView, tied to the adapter's
        // context.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))

    }
}
