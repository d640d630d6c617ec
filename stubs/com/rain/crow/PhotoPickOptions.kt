/*
 * Stand-in for the photo picker library's options (com.rain.crow.PhotoPickOptions): where picked
 * copies go, the FileProvider authority, and the picker screen's back icon and theme colour.
 */
package com.rain.crow

class PhotoPickOptions {
    /** folder (ending with "/") for compressed copies */
    var imagePath: String? = null
    var filePath: String? = null
    var photoPickAuthority: String? = null
    /** drawable id of the picker's back button; 0 = none */
    var backIcon: Int = 0
    /** colour resource id of the picker's title bar; 0 = default */
    var photoPickThemeColor: Int = 0
}
