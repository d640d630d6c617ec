/*
 * Base for fragments that inflate a layout given by the subclass and then, once the host activity
 * is created, call initData, initView and start in turn. Subclasses supply those four members. The
 * remaining methods toggle toolbar views that are looked up in the host activity rather than in
 * this fragment's own view, so the activity layout must contain them, and they do nothing while
 * the fragment is detached.
 */
package com.privemex.tmspgj.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privemex.tmspgj.R
import com.privemex.tmspgj.utils.ObjectOperateUtil

/**
 * Fragment基类
 */
abstract class BaseModuleFragment : Fragment() {
    val TAG = this.javaClass.simpleName

    /**
     * Built only on first access, so fragments that never use it never create one.
     */
    val operateLock by lazy { ObjectOperateUtil() }

    abstract fun initView()

    abstract fun initData()

    abstract fun layoutId(): Int

    abstract fun start()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, with initData first so initView can use data it prepared,
        // then start, in the same order as BaseModuleActivity.
        initData()
        initView()
        start()
    }

    /**
     * 展示标题栏加载动画
     */
    open fun showLoading() {
        // Swaps the title for the loading image; hideLoading reverses both changes.
        activity?.findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.VISIBLE
    }

    /**
     * 去除标题栏加载动画
     */
    open fun hideLoading() {
        activity?.findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.toolbar_loading)?.clearAnimation()
    }

    open fun isLoading(): Boolean {
        // False when detached or when the loading view is absent, since a null visibility never
        // equals VISIBLE.
        return activity?.findViewById<ImageView>(R.id.toolbar_loading)?.visibility == View.VISIBLE
    }

    /**
     * 隐藏标题栏搜索图标
     */
    open fun showSearchLoading() {
        activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.GONE
    }

    /**
     * 显示标题栏搜索图标
     */
    open fun hideSearchLoading() {
        activity?.findViewById<ImageView>(R.id.toolbar_subtitle_image)?.visibility = View.VISIBLE

    }

}
