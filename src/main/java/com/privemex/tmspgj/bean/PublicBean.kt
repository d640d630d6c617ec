package com.privemex.tmspgj.bean

/**
 * 图标 + 文字的列表项 (id 为 drawable 资源)
 */
class PublicBean(val id: Int, val content: String)
