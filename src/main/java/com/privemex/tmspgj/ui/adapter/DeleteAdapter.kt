/*
 * Binds FileInfo entries into rows showing the name, the formatted size and the time. The cover is
 * the file itself when isPhoto is true (set through setBoolean) and a type icon from FileUtil
 * otherwise. Tapping a row flips the item's isSelected flag and adds the item to selectedData or
 * removes it; getList returns that live list. clear empties the list but leaves each item's flag
 * as it is, and setImgList removes a single entry. A long press calls the LongItemClickListener
 * through !!, so that listener must be set before any row can be long-pressed.
 */
package com.privemex.tmspgj.ui.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.utils.FileUtil

/**
 * Lists files with a checkbox; selectedData holds the selected items and is kept in step with
 * each item's isSelected flag.
 */
class DeleteAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_folder_data_rv_item), LoadMoreModule  {

    lateinit var intent: Intent
    /**
     * Holds the same FileInfo objects as the adapter data; removal matches entries using
     * FileInfo's equals.
     */
    private var selectedData = ArrayList<FileInfo>()
    var isPhoto:Boolean = false
    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        holder.setText(R.id.tv_content, item.fileName)
        holder.setText(R.id.tv_size, FileUtil.formatFileSize(item.fileSize))
        holder.setText(R.id.tv_time, item.time)
        // isPhoto is read only at bind time, so rows already on screen show the new cover style
        // only after they are bound again.
        if(isPhoto){
            Glide.with(context)
                .load(item.filePath)
                .into(holder.getView(R.id.iv_cover))
        }else{
            Glide.with(context)
                .load(FileUtil.getFileTypeImageId(context, item.filePath))
                .fitCenter()
                .into(holder.getView(R.id.iv_cover))
        }
        // Toggle the selection and keep the selected list in sync
        holder.getView<LinearLayout>(R.id.rl_main).setOnClickListener {
            // The branch follows the item's flag rather than checking list membership, so the list
            // and the flags agree only as long as no other code changes either one.
            if (item.isSelected){
                selectedData.remove(item)
                item.isSelected=false
            }else{
                selectedData.add(item)
                item.isSelected=true
            }
            // The checkbox is updated in place, so the row does not need to be bound again after a
            // toggle.
            holder.getView<ImageView>(R.id.checkbox).setSelected(item.isSelected)

        }

        holder.getView<LinearLayout>(R.id.rl_main).setOnLongClickListener {
            // Read at press time, so the long-click reports the row's current position.
            mLongItemClickListener!!.onItemLongClick(holder.layoutPosition,item)
            // The long press is consumed, so the click does not also toggle selection on release.
            return@setOnLongClickListener true
        }

        // Set on every bind because a recycled row would otherwise show the checkbox state of the
        // item it held before.
        holder.getView<ImageView>(R.id.checkbox).setSelected(item.isSelected)
    }


    fun clear() {
        selectedData.clear()
    }

    fun setImgList(img: FileInfo) {
        selectedData.remove(img)
    }

    fun getList():ArrayList<FileInfo> {
        return selectedData
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo,data:Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int,item: FileInfo)
    }

    fun setBoolean(data:Boolean){
        isPhoto = data
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener){
        this.mLongItemClickListener =mLongItemClickListener
    }
}
