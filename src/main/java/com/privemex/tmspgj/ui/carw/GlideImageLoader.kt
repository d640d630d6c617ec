package com.privemex.tmspgj.ui.carw

import com.privemex.tmspgj.utils.GlideImageLoaderUtil

/**
 * 照片选择器的图片加载：与 GlideImageLoaderUtil 是同一个类
 */
typealias GlideImageLoader = GlideImageLoaderUtil
