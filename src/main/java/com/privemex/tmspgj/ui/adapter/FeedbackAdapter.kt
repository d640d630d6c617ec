/*
 * Shows the feedback pictures as a grid backed by the caller's own list, with a trailing add cell
 * while there is room under max. The click listener only reports the view and the position at
 * click time. The caller tells the add cell from a picture by comparing that position with the
 * list size, and calls addData to grow the shared list.
 */
package com.privemex.tmspgj.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.privemex.tmspgj.R

/**
 * 反馈图片列表：先显示已选图片，数量小于max时最后多一个"添加"格子。
 * pictures 与调用方共用同一个列表，所以 position == pictures.size 就是添加格子。
 */
class FeedbackAdapter(
    private val activity: Activity,
    private val pictures: ArrayList<String>,
    private val max: Int
) : RecyclerView.Adapter<FeedbackAdapter.ViewHolder>() {

    private var mOnItemClickListener: ((view: View, position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (view: View, position: Int) -> Unit) {
        mOnItemClickListener = listener
    }

    /**
     * 添加一张图片（加入调用方的同一个列表）并刷新，空路径不加。
     */
    fun addData(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        pictures.add(path)
        // A full refresh is used because adding a picture also changes whether the add cell is
        // shown.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_feedback_picture, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < pictures.size) {
            // Both visibilities are set on every bind because a holder can be reused between a
            // picture cell and the add cell.
            holder.ivPicture.visibility = View.VISIBLE
            holder.tvAdd.visibility = View.GONE
            Glide.with(activity).load(pictures[position]).into(holder.ivPicture)
        } else {
            // 添加格子
            holder.ivPicture.visibility = View.GONE
            holder.tvAdd.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            // 点击时再取位置，插入图片后位置也是对的
            mOnItemClickListener?.invoke(it, holder.layoutPosition)
        }
    }

    override fun getItemCount(): Int {
        // With max 3: no pictures gives 1 cell (only the add cell), 2 pictures give 3 cells, and 3
        // pictures give 3 cells with the add cell gone.
        return if (pictures.size < max) pictures.size + 1 else pictures.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPicture: ImageView = itemView.findViewById(R.id.iv_feedback_picture)
        val tvAdd: TextView = itemView.findViewById(R.id.tv_feedback_add)
    }
}
