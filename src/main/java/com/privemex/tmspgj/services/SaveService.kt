/*
 * Copies a file into the Camera folder under the external storage DCIM directory and reports the
 * result by toast. upload packs the File as a serializable extra and starts the service.
 * onHandleIntent reads it back on the IntentService worker thread and hands it to executeUpload.
 */
package com.privemex.tmspgj.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Environment
import com.privemex.tmspgj.utils.toast
import java.io.File

class SaveService : IntentService("SaveService") {

    companion object {

        fun upload(context: Context, file: File) {
            val intent = Intent(context, SaveService::class.java)
            intent.putExtra("file", file)
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // 获取传过来的图片数据
        if (intent == null)
            return

        val file = intent.getSerializableExtra("file")
        executeUpload(file as File)
    }


    private fun executeUpload(file: File) {
        val imgPath = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/Camera/"
        val mImage = imgPath + File.separator + "/" + file.name
        // A file of the same name already there is replaced; the file itself is left as it is.
        if (File(file.path).canonicalFile != File(mImage).canonicalFile) {
            // The canonical paths are compared first because copyTo with overwrite deletes an
            // existing target before copying, which would erase a file copied onto itself.
            File(file.path).copyTo(File(mImage), true)
        }
        toast("保存成功")
        toast("保存地址$imgPath")
    }

}
