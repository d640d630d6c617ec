/*
 * Lists the files directly inside one folder whose names end in a dot plus the given extension,
 * ignoring case and subfolders. With ext "pdf", a.PDF matches but b.xpdf does not.
 */
package com.privemex.tmspgj.utils

import java.io.File

/**
 * 文件查找
 */
object BooleanUtil {
    /**
     * 文件夹下以 ".ext" 结尾的文件的完整路径；文件夹不存在或无法读取时为null
     */
    fun getFilesAllName(dirPath: String, ext: String): List<String>? {
        val files = File(dirPath).listFiles() ?: return null
        val names = ArrayList<String>()
        for (file in files) {
            if (file.isFile && file.name.endsWith(".$ext", ignoreCase = true)) {
                names.add(file.absolutePath)
            }
        }
        return names
    }
}
