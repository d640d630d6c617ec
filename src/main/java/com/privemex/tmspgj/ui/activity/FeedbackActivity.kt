/*
 * Screen for either user feedback or a refund appeal, chosen by SaveUtil.getExamine. True gives
 * the feedback title and prompts with the service note hidden; false gives the appeal texts and
 * shows the handling-time note. Pictures appear in a RecyclerView through FeedbackAdapter. Tapping
 * an item asks for storage and camera permission, and FeedbackPermissionCallback, which reads the
 * internal picture list and adapter, opens the picker. The submit button only checks two fields,
 * shows a message and finishes.
 */
package com.privemex.tmspgj.ui.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.ui.adapter.FeedbackAdapter
import com.privemex.tmspgj.utils.MyLayoutManager
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.toast
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

/**
 * 客服反馈\申述退款
 */
class FeedbackActivity : BaseModuleActivity() {

    /**
     * Paths of the chosen pictures, passed to the adapter and read by the permission callback to
     * tell how many more may be picked.
     */
    internal val picture = ArrayList<String>()
    internal var feedbackAdapter: FeedbackAdapter? = null
    private var type: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }


    override fun initView() {
        if (SaveUtil.getExamine()) {
            setTop("意见反馈")
            findViewById<TextView>(R.id.imgTV).text = "添加图片更方便我们处理您的问题哦(选填)"
            findViewById<EditText>(R.id.editText).hint = "请输入您的反馈意见(字数500以内)！"
            findViewById<TextView>(R.id.serviceTV).visibility = View.GONE
        } else {
            setTop("申诉退款")
            findViewById<TextView>(R.id.imgTV).text = "申请退款上传支付截图或订单截图更方便我们处理您的问题哦(选填)"
            findViewById<EditText>(R.id.editText).hint = "请输入您的申诉问题(字数500以内)！"
            findViewById<TextView>(R.id.serviceTV).text = "客服会在3-7个工作日,处理您的问题"
            findViewById<TextView>(R.id.serviceTV).visibility = View.VISIBLE
        }
        val layoutManager = MyLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.pictureList).layoutManager = layoutManager
        // The 4 matches the 4 - picture.size pick limit in FeedbackPermissionCallback.
        feedbackAdapter = FeedbackAdapter(this, picture, 4)
        // A new callback carrying the tapped position is built on each tap, because that position
        // decides whether the picker opens.
        feedbackAdapter?.setOnItemClickListener { _, position ->
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .request(FeedbackPermissionCallback(this, position))
        }
        findViewById<RecyclerView>(R.id.pictureList).adapter = feedbackAdapter

        findViewById<Button>(R.id.download).click {
            // editText is checked before phone_edit, so when both are empty only the first message
            // shows.
            if (findViewById<EditText>(R.id.editText).editableText.isNullOrEmpty()) {
                toast("请输入邮箱")
                return@click
            } else if (findViewById<EditText>(R.id.phone_edit).editableText.isNullOrEmpty()) {
                toast("请输入手机号")
                return@click
            }
            // getExamine is read again here, so the closing message follows the same mode as the
            // texts set above.
            if (SaveUtil.getExamine()) {
                toast("谢谢你的反馈")
            } else {
                toast("申诉成功")
            }
            finish()
        }
    }


    override fun start() {
    }

    override fun initData() {


    }


}
