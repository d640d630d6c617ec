// Stands in for the Kotlin Android Extensions synthetic views of R.layout.activity_tools_photo (the
// plugin does not exist for Maven): each property looks its view up in the activity.
package kotlinx.android.synthetic.main.activity_tools_photo

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R

/** 删除按钮 */
val Activity.download: Button
    get() = findViewById(R.id.download)

/** 图片/视频宫格 */
val Activity.imgList: RecyclerView
    get() = findViewById(R.id.imgList)

/** 底部按钮栏 */
val Activity.bottomLin: LinearLayout
    get() = findViewById(R.id.bottomLin)

/** 没有找到文件时显示 */
val Activity.no_more: LinearLayout
    get() = findViewById(R.id.no_more)
