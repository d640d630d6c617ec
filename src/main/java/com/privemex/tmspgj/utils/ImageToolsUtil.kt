/*
 * Converts a picture file into another format. saveBitmap re-encodes it with the platform
 * compressor, and convertBitmap2Bmp writes an uncompressed 24-bit BMP byte by byte. Both follow
 * the same order: decode the source, build the output path in the Tools folder, write the file,
 * then report through the private toast helpers.
 */
package com.privemex.tmspgj.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import com.privemex.tmspgj.base.BaseModuleApplication

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 图片格式转换
 *
 * The converted copy goes into the Tools folder of shared storage (where the picker writes its
 * copies), named after the original with the new extension, and the user is told where. Both
 * functions return the written path, or null when nothing was written.
 */
object ImageToolsUtil {

    private fun outFile(path: String, ext: String): File {
        val dir = Environment.getExternalStoragePublicDirectory("Tools")
        dir.mkdirs()
        // A file with the same name is overwritten: converting a.png to jpg writes Tools/a.jpg,
        // and a second conversion replaces it.
        return File(dir, File(path).nameWithoutExtension + "." + ext)
    }

    private fun decode(path: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            toast(BaseModuleApplication.mContext, "图片读取失败")
        }
        return bitmap
    }

    private fun saved(file: File): String {
        toast(BaseModuleApplication.mContext, "转换成功，保存地址：${file.absolutePath}")
        return file.absolutePath
    }

    private fun failed(e: IOException): String? {
        toast(BaseModuleApplication.mContext, "保存失败：${e.message}")
        return null
    }

    /**
     * 转为 png、jpg、jpeg、webp
     */
    @Suppress("DEPRECATION")
    fun saveBitmap(path: String, format: String): String? {
        val ext = format.lowercase()
        val compressFormat = when (ext) {
            "png" -> Bitmap.CompressFormat.PNG
            "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> {
                toast(BaseModuleApplication.mContext, "不支持的格式：$format")
                // An unsupported format returns before decoding, so no file is created.
                return null
            }
        }
        val bitmap = decode(path) ?: return null
        val file = outFile(path, ext)
        return try {
            // use closes the stream even when compress throws.
            FileOutputStream(file).use { bitmap.compress(compressFormat, 100, it) }
            saved(file)
        } catch (e: IOException) {
            failed(e)
        }
    }

    /**
     * 转为24位BMP：文件头(14字节) + 信息头(40字节) + 像素(BGR，自下而上，每行补齐到4字节)
     */
    fun convertBitmap2Bmp(path: String): String? {
        val bitmap = decode(path) ?: return null
        val width = bitmap.width
        val height = bitmap.height
        // Each row is padded to a multiple of four bytes: a width of 5 needs 15 bytes and is
        // written as 16.
        val rowSize = (width * 3 + 3) / 4 * 4
        val imageSize = rowSize * height
        val header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN)
        // BITMAPFILEHEADER
        header.put('B'.code.toByte()).put('M'.code.toByte())
        // This is the total file size, the 54 header bytes plus the padded pixel rows. The zero
        // after it fills the reserved field, and 54 is the offset where the pixels start.
        header.putInt(54 + imageSize)
        header.putInt(0)
        header.putInt(54)
        // BITMAPINFOHEADER
        header.putInt(40)
        header.putInt(width)
        // A positive height tells readers the rows are stored bottom-up, which matches the loop
        // below.
        header.putInt(height)
        header.putShort(1)
        header.putShort(24)
        header.putInt(0)
        header.putInt(imageSize)
        // The two 2835 values fill the horizontal and vertical resolution fields, in pixels per
        // metre. The last two zeros leave the colour-count fields unset.
        header.putInt(2835)
        header.putInt(2835)
        header.putInt(0)
        header.putInt(0)

        val pixels = IntArray(width)
        // The row buffer starts zeroed and only its first width * 3 bytes are rewritten, so the
        // padding bytes stay zero.
        val row = ByteArray(rowSize)
        val file = outFile(path, "bmp")
        return try {
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                out.write(header.array())
                for (y in height - 1 downTo 0) {
                    bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
                    for (x in 0 until width) {
                        val color = pixels[x]
                        // Android pixels are ARGB ints, so blue comes from the low byte, then
                        // green, then red; alpha is dropped.
                        row[x * 3] = (color and 0xFF).toByte()
                        row[x * 3 + 1] = (color shr 8 and 0xFF).toByte()
                        row[x * 3 + 2] = (color shr 16 and 0xFF).toByte()
                    }
                    out.write(row)
                }
            }
            saved(file)
        } catch (e: IOException) {
            failed(e)
        }
    }
}
