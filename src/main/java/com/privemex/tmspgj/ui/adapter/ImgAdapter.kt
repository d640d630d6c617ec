/*
 * Binds a grid of picture or video cells whose selection is kept in two places, each item's
 * isSelected flag and the selectedData list, and a tap updates both together. The isPhoto flag,
 * set by setBoolean, chooses between a cropped Glide thumbnail and a file-type icon. member is
 * passed unchanged to the click listener, and a long press goes to a separate listener.
 */
package com.privemex.tmspgj.ui.adapter

import android.widget.CheckBox
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privemex.tmspgj.R
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.utils.FileUtil

/**
 * 图片/视频宫格，点一下选中或取消（和 DeleteAdapter 一样，选中项放在 selectedData 里）。
 * list 读出的是选中项，给 list 赋值是设置显示的数据。
 */
class ImgAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_img) {

    private var selectedData = ArrayList<FileInfo>()
    private var isPhoto: Boolean = false

    /**
     * 会员或非会员参数（视频页传入的是播放模式），点击时作为 data 交给 OnItemClickListener。
     */
    @set:JvmName("assignMember")
    var member: Boolean = false

    /**
     * 读：选中的项（同一个列表，不是副本）；写：显示的数据。
     */
    var list: ArrayList<FileInfo>
        get() = selectedData
        @JvmName("assignList")
        set(value) {
            // setList here is the base adapter's method, which replaces the shown items;
            // selectedData and the items' flags are left as they are.
            setList(value)
        }

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        // 图片和视频都由 Glide 取缩略图，否则显示文件类型图标
        if (isPhoto) {
            Glide.with(context)
                .load(item.filePath)
                .centerCrop()
                .into(holder.getView(R.id.iv_img))
        } else {
            Glide.with(context)
                .load(FileUtil.getFileTypeImageId(context, item.filePath))
                .fitCenter()
                .into(holder.getView(R.id.iv_img))
        }
        holder.getView<FrameLayout>(R.id.img_main).setOnClickListener {
            // 标记和选中列表一起改，list 总是和选中项一致
            if (item.isSelected) {
                selectedData.remove(item)
                item.isSelected = false
            } else {
                selectedData.add(item)
                item.isSelected = true
            }
            // The checkbox is updated in place, so the cell does not need a rebind after a tap.
            holder.getView<CheckBox>(R.id.cb_img).isChecked = item.isSelected
            // The listener runs after the change, so it already sees the new isSelected value and
            // list contents.
            mOnItemClickListener?.onItemClick(holder.layoutPosition, item, member)
        }
        holder.getView<FrameLayout>(R.id.img_main).setOnLongClickListener {
            mLongItemClickListener?.onItemLongClick(holder.layoutPosition, item)
            // 消费长按，松手后不再走点击
            return@setOnLongClickListener true
        }
        // 每次绑定都设置，复用的格子显示本项的状态
        holder.getView<CheckBox>(R.id.cb_img).isChecked = item.isSelected
    }

    /**
     * 只清空选中列表，各项的 isSelected 不变。
     */
    fun clear() {
        selectedData.clear()
    }

    /**
     * Does the same as assigning member. The property's setter is compiled under another JVM name
     * so that it and this function do not clash.
     */
    fun setMember(b: Boolean) {
        member = b
    }

    fun setBoolean(data: Boolean) {
        isPhoto = data
        // All cells rebind because every thumbnail depends on the flag.
        notifyDataSetChanged()
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }
}
