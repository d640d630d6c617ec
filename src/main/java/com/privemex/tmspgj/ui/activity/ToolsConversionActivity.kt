/*
 * Lets the user pick one image and convert it to one of four formats. initView builds a
 * single-choice format list and preselects the entry whose name equals the "file" extra read in
 * initData, so that extra must be read before the list is built. The index of the chosen entry
 * lives in num and is shared by the list's click listener and startClick. Tapping the picture area
 * opens a one-image picker whose callback stores the compressed path in url, shows the preview and
 * format label, and reveals the start button. That button goes on only when url is set and the
 * permission check passes, then startClick hands url to ImageToolsUtil.
 */
package com.privemex.tmspgj.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.FormatBean
import com.privemex.tmspgj.ui.adapter.FormatAdapter
import com.privemex.tmspgj.ui.carw.myPhotoPickConfig
import com.privemex.tmspgj.utils.GlideImageLoaderUtil
import com.privemex.tmspgj.utils.ImageToolsUtil
import com.privemex.tmspgj.utils.MyLayoutManager
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.jurisdictionUtil
import com.privemex.tmspgj.utils.toast
import com.rain.crow.bean.MediaData

class ToolsConversionActivity: BaseModuleActivity() {

    /**
     * Index of the selected format in pictureBeans, or -1 while nothing is selected; startClick
     * reads it to pick the target format.
     */
    private var num = -1
    private var pictureBeans= mutableListOf<FormatBean>()
    private var pictureAdapter= FormatAdapter()
    private lateinit var pictureImg: ImageView

    /**
     * Compressed path of the picked image; it stays empty until the picker callback sets it, and
     * the start button tests for empty before converting.
     */
    private var url=""
    /**
     * Media mode: with "1" the picker is asked for mime type 1, and only in that mode does the
     * callback load the image and startClick convert.
     */
    private var state= "1"
    private var fileType= "png"

    override fun initData() {
        if(intent != null){
            // toString turns a missing extra into the text "null", which matches no format name,
            // so nothing is preselected and num stays -1.
            fileType= intent.getStringExtra("file").toString()
        }
    }

    override fun initView() {
        setTop("格式转换")
        pictureImg=findViewById(R.id.imgView)

        pictureBeans.clear()
        pictureBeans.add(FormatBean("png"))
        pictureBeans.add(FormatBean("jpg"))
        pictureBeans.add(FormatBean("bmp"))
        pictureBeans.add(FormatBean("webp"))
            // Checks the entry equal to fileType, so "jpg" checks index 1 and sets num to 1, while
            // a value such as "gif" leaves every entry unchecked.
            for (j in 0..pictureBeans.size-1) {
                if(fileType == pictureBeans.get(j).name){
                    pictureBeans.get(j).check = true
                    num = j
                }
            }
        //RecyclerView的布局显示
        val manager= MyLayoutManager()
        manager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.rvPicture).layoutManager=manager
        pictureAdapter.setList(pictureBeans)
        pictureAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvPicture).adapter=pictureAdapter
        pictureAdapter.setBtnClickListener(object : FormatAdapter.OnItemClickListener{
            override fun onItemClick(position: Int,view: View) {
                // Keeps a single choice by unchecking the previous entry before checking the new
                // one; when nothing was chosen yet, or the same row is tapped again, the row is
                // simply left checked.
                if (num != -1 && num != position) {
                    pictureBeans[num].check = false
                    pictureBeans[position].check = true
                } else {
                    pictureBeans[position].check = true
                }
                num = position
                pictureAdapter.notifyDataSetChanged()
            }

        })

        //单图片
        findViewById<TextView>(R.id.conversion_start).click {
            if(!url.equals("")) {
                if(jurisdictionUtil.getAll(this)) {
                    startClick()
                }
            }else{
                toast(this,"请选择图片")
            }
        }
        //选择图片
        findViewById<LinearLayout>(R.id.lvPictureContent).click {
            if (jurisdictionUtil.getAll(this)) {
                val type: Int
                // Maps state to the picker's mime type: "1" gives 1, "0" gives 2, and any other
                // value gives 0.
                if (state == "1") {
                    type = 1
                } else if (state == "0") {
                    type = 2
                } else {
                    type = 0
                }

                // The picker allows one item, and if the loop in the callback still sees several
                // paths, url keeps the last one handled.
                myPhotoPickConfig.Builder(this)
                    .imageLoader(GlideImageLoaderUtil())
                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                    .maxPickSize(1)
                    .setMimeType(type)
                    .showCamera(false)
                    .clipCircle(false)
                    .showOriginal(false)
                    .startCompression(true)
                    .setCallback { paths: ArrayList<MediaData> ->
                        for (i in paths.indices) {
                            if (state == "1") {
                                url = paths[i].getCompressionPath()!!
                                if(url!=null) {
                                    pictureImg.setVisibility(View.VISIBLE)
                                    findViewById<CardView>(R.id.lvPictureMore).visibility = View.GONE
                                    findViewById<TextView>(R.id.conversion_start).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lvFormatPicture).visibility = View.VISIBLE
                                    Glide.with(this).load(url).into(pictureImg)
                                    // Takes the last three characters of the path as the format
                                    // label, so "a.png" gives "png", while "b.webp" gives "ebp"
                                    // and "c.jpeg" gives "peg", which the next two checks widen to
                                    // the full names.
                                    var formatText= url.substring(url.length-3,url.length)
                                    if (formatText.equals("ebp")){
                                        formatText="webp"
                                    }
                                    if (formatText.equals("peg")){
                                        formatText="jpeg"
                                    }
                                    findViewById<TextView>(R.id.imgTextPicture).text =formatText
                                }
                            }
                        }
                    }
                    .build()
            }
        }
    }
    //格式转换
    private fun startClick() {
        // Conversion runs only in state "1" with a format chosen; bmp goes through its own
        // converter, and every other name is passed to saveBitmap as the target format.
        if(state == "1"){
            if(num == -1){
                showToastFailure("请选择类型")
            }else {
                if(!pictureBeans[num].name.equals("bmp")){
                    ImageToolsUtil.saveBitmap(url, pictureBeans[num].name)
                }else{
                    ImageToolsUtil.convertBitmap2Bmp(url)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Lets the video player take the back press first, for example to leave fullscreen; the
        // activity closes only when the player did not handle it.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops any playing videos when the screen goes to the background.
        Jzvd.releaseAllVideos()
    }

    override fun layoutId(): Int {
        return R.layout.activity_tools_conversion
    }

    override fun start() {
    }
}
