/*
 * Shows a title-less dialog with three input rows. The code button posts the phone number to
 * ApiConfig.sendCode and keeps the returned msg_id. The confirm button hands the three texts plus
 * that id to the listener. Confirm never dismisses the dialog, so the listener decides when to
 * call dismiss on the Dialog it receives. Titles, hints and row visibility are set through the
 * chained setters after construction, because init has already inflated dialog_edit and bound
 * every view.
 */
package com.privemex.tmspgj.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.bean.SendCodeBean
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import org.json.JSONObject

/**
 * 通用输入弹窗：用户ID / 手机号 / 验证码三行，可分别隐藏；确定时把输入交给 OnClickListener。
 * 所有 set 方法返回自身，可以链式调用。
 */
class EditDialog(context: Context) : Dialog(context) {

    private val tvTitle: TextView
    private val tvDes: TextView
    private val llId: LinearLayout
    private val tvIdTitle: TextView
    private val etId: EditText
    private val llPhone: LinearLayout
    private val tvPhoneTitle: TextView
    private val etPhone: EditText
    private val llCode: LinearLayout
    private val tvCodeTitle: TextView
    private val etCode: EditText
    private val btCode: Button

    /**
     * 获取验证码后服务器返回的 msg_id，未获取时为空串。
     */
    private var codeKey = ""
    /**
     * Null until setOnClickListener is called; a confirm tap before that does nothing.
     */
    private var mOnClickListener: OnClickListener? = null

    /**
     * Receives the raw texts, untrimmed and possibly empty. Hidden rows still report whatever
     * their fields hold, and codeKey stays empty until a code request has succeeded.
     */
    interface OnClickListener {
        fun onClick(id: String, phone: String, code: String, codeKey: String, dialog: Dialog)
    }

    init {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_edit)
        tvTitle = findViewById(R.id.dialog_edit_title)
        tvDes = findViewById(R.id.dialog_edit_des)
        llId = findViewById(R.id.dialog_edit_id_row)
        tvIdTitle = findViewById(R.id.dialog_edit_id_title)
        etId = findViewById(R.id.dialog_edit_id)
        llPhone = findViewById(R.id.dialog_edit_phone_row)
        tvPhoneTitle = findViewById(R.id.dialog_edit_phone_title)
        etPhone = findViewById(R.id.dialog_edit_phone)
        llCode = findViewById(R.id.dialog_edit_code_row)
        tvCodeTitle = findViewById(R.id.dialog_edit_code_title)
        etCode = findViewById(R.id.dialog_edit_code)
        btCode = findViewById(R.id.dialog_edit_code_bt)

        btCode.click {
            val phone = etPhone.text.toString()
            // Only emptiness is checked here, so a phone number made of spaces is still sent to
            // the server.
            if (phone.isEmpty()) {
                this@EditDialog.context.toast("手机号不能为空")
                return@click
            }
            sendCode(phone)
        }
        findViewById<Button>(R.id.dialog_edit_confirm).click {
            // The fields are read at tap time, so a code typed after fetching is included, along
            // with whatever key the last successful send stored.
            mOnClickListener?.onClick(
                etId.text.toString(),
                etPhone.text.toString(),
                etCode.text.toString(),
                codeKey,
                this@EditDialog
            )
        }
        findViewById<Button>(R.id.dialog_edit_cancel).click { this@EditDialog.dismiss() }
    }

    /**
     * The width is recomputed on each start from the current display. For example, a screen 1080
     * px wide gives 1080 * 85 / 100 = 918 px, and the integer division drops any fraction.
     */
    override fun onStart() {
        super.onStart()
        // 宽度占屏幕的85%
        window?.setLayout(
            context.resources.displayMetrics.widthPixels * 85 / 100,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * 请服务器给该手机号发验证码，记下返回的 msg_id。
     */
    private fun sendCode(phone: String) {
        val json = JSONObject()
        json.put("mobile", phone)
        LoggerUtil.d("test", "发送验证码 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.sendCode, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                LoggerUtil.d("test", "发送验证码 data:$data")
                val bean = Gson().fromJson(data.toString(), SendCodeBean::class.java)
                // codeKey changes only on status 1 with a msg_id present. A failed send keeps any
                // earlier key, and the server's result text is toasted either way.
                val msgId = bean.data?.msg_id
                if (bean.status == 1 && msgId != null) {
                    codeKey = msgId
                }
                context.toast(bean.result)
            }

            // Transport errors are only logged and toasted; codeKey is left untouched.
            override fun onError(meg: String?) {
                LoggerUtil.d("test", "发送验证码 meg:$meg")
                context.toast(meg)
            }
        })
    }

    fun setTitle(title: String): EditDialog {
        tvTitle.text = title
        return this
    }

    fun setDes(des: String): EditDialog {
        tvDes.text = des
        // This is the only place the description row is made visible, so a dialog that never calls
        // setDes keeps the layout's own visibility for it.
        tvDes.visibility = View.VISIBLE
        return this
    }

    fun setUserIdTitle(title: String, hint: String): EditDialog {
        tvIdTitle.text = title
        etId.hint = hint
        return this
    }

    fun setPhoneTitle(title: String, hint: String): EditDialog {
        tvPhoneTitle.text = title
        etPhone.hint = hint
        return this
    }

    fun setCodeTitle(title: String, hint: String): EditDialog {
        tvCodeTitle.text = title
        etCode.hint = hint
        return this
    }

    fun setCodeBt(text: String): EditDialog {
        btCode.text = text
        return this
    }

    fun setIdVisibility(b: Boolean): EditDialog {
        // GONE rather than INVISIBLE, so a hidden row takes up no space in the dialog.
        llId.visibility = if (b) View.VISIBLE else View.GONE
        return this
    }

    fun setPhoneVisibility(b: Boolean): EditDialog {
        llPhone.visibility = if (b) View.VISIBLE else View.GONE
        return this
    }

    fun setCodeVisibility(b: Boolean): EditDialog {
        llCode.visibility = if (b) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Hides only the code button; the code field in the same row stays visible.
     */
    fun setCodeBtnVisibility(b: Boolean): EditDialog {
        btCode.visibility = if (b) View.VISIBLE else View.GONE
        return this
    }

    fun setOnClickListener(listener: OnClickListener): EditDialog {
        mOnClickListener = listener
        return this
    }
}
