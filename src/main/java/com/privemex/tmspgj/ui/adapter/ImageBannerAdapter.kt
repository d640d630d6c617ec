/*
 * Binds banner items. An Int is taken as a drawable resource id and set directly; any other value
 * is handed to Glide as it is.
 */
package com.privemex.tmspgj.ui.adapter

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 首页轮播图，数据是 drawable 资源id（其他类型交给 Glide 加载）。
 */
class ImageBannerAdapter(list: MutableList<Any>) : BannerImageAdapter<Any>(list) {

    override fun onBindView(holder: BannerImageHolder, data: Any, position: Int, size: Int) {
        if (data is Int) {
            holder.imageView.setImageResource(data)
        } else {
            Glide.with(holder.itemView).load(data).into(holder.imageView)
        }
    }
}
