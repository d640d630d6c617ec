/*
 * Binds file rows for a single-choice list: text from FileInfo, a size formatted by FileUtil, and
 * a cover chosen by the isPhoto flag. The flag also reaches the listener as its data argument, so
 * the caller knows which kind of list was tapped. Selection is shown from item.isSelected and is
 * never changed here.
 */
package com.privemex.tmspgj.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.utils.FileUtil

/**
 * 文件列表（单选）：名称、大小、时间、类型图标；setBoolean(true) 后图标换成图片本身。
 * 选中与否由调用方改 item.selected 后刷新，这里只显示。
 */
class HomeAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_folder_data_rv_item) {

    private var isPhoto: Boolean = false
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        /** data: 是否图片（setBoolean 的值） */
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        holder.setText(R.id.tv_content, item.fileName)
        holder.setText(R.id.tv_size, FileUtil.formatFileSize(item.fileSize))
        holder.setText(R.id.tv_time, item.time)
        if (isPhoto) {
            // In photo mode Glide decodes the file itself as the cover; otherwise the cover is a
            // drawable id chosen from the file's extension.
            Glide.with(context)
                .load(item.filePath)
                .into(holder.getView(R.id.iv_cover))
        } else {
            Glide.with(context)
                .load(FileUtil.getFileTypeImageId(context, item.filePath))
                .fitCenter()
                .into(holder.getView(R.id.iv_cover))
        }
        holder.getView<ImageView>(R.id.checkbox).isSelected = item.isSelected
        holder.getView<LinearLayout>(R.id.rl_main).setOnClickListener {
            mOnItemClickListener?.onItemClick(holder.layoutPosition, item, isPhoto)
        }
    }

    fun setBoolean(data: Boolean) {
        isPhoto = data
        // Every row's cover depends on the flag, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
