/*
 * Pairs an image format name with a check flag that starts false; both are mutable.
 */
package com.privemex.tmspgj.bean

/**
 * 图片格式选项：格式名与是否选中
 */
class FormatBean(var name: String) {
    var check = false
}
