/*
 * A plain RecyclerView adapter that shows one icon per row, reading each Int in list as a drawable
 * resource id.
 */
package com.privemex.tmspgj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R

import java.util.ArrayList

class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
    private var list: List<Int> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot set to false, the row gets the parent's layout params and the
        // RecyclerView attaches it.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_rvone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivIcon.setImageResource(list[position])
    }

    override fun getItemCount(): Int {
        // The row count follows list, which starts as an empty ArrayList.
        return list.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup runs once per holder, so binding only sets the image.
         */
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)

    }
}
