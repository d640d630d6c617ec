/*
 * A profile screen loads the signed-in user's details from the server each time it resumes and
 * lets the user change the nickname, bind a phone number, change the user ID or cancel the
 * account. Each action opens a dialog, checks the entered fields, builds a JSON body carrying
 * SaveUtil.token and posts it through OkHttpUtils. A successful edit calls start() again so the
 * shown fields reload. start() stores the server's numeric id in userId, which setCancellation
 * later sends, so cancelling depends on an earlier successful load.
 */
package com.privemex.tmspgj.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.base.BaseModuleApplication
import com.privemex.tmspgj.bean.UserDetailBean
import com.privemex.tmspgj.bean.UserEdit
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.privemex.tmspgj.view.EditDialog
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.mumu.dialog.MMAlertDialog

import org.json.JSONObject

/**
 * 基本资料页
 */
class InformationActivity : BaseModuleActivity() {

    /**
     * Stays 0 until a detail response arrives in start(); cancelling before that sends "id": 0.
     */
    private var userId = 0

    override fun layoutId(): Int {
        return R.layout.activity_information
    }

    override fun initView() {
        //返回键监听
        findViewById<ImageButton>(R.id.toolbar_back).click { finish() }

        // Only the label changes with SaveUtil.examine; the row opens FeedbackActivity either way.
        if (SaveUtil.examine) {
            findViewById<TextView>(R.id.feedBackTv).text = "意见反馈"
        } else {

            findViewById<TextView>(R.id.feedBackTv).text = "申诉退款"
        }

        //注销账号
        findViewById<LinearLayout>(R.id.cancellation).click {
            // Only the positive button calls setCancellation, before the dialog closes; the
            // negative button just dismisses.
            MMAlertDialog.showDialog(this@InformationActivity, "提示",
                "是否要注销当前账号？",
                "取消", "确定",false,
                { dialog, which ->
                    dialog.dismiss()
                },
                { dialog, which ->
                    setCancellation()
                    dialog.dismiss()
                })
        }
        //联系客户
        findViewById<LinearLayout>(R.id.customer).click {
            startActivity(Intent(this@InformationActivity, ServiceActivity::class.java))
        }
        //意见反馈
        findViewById<LinearLayout>(R.id.feedBack).click {
            startActivity(Intent(this@InformationActivity, FeedbackActivity::class.java))
        }

        //用户ID
        findViewById<LinearLayout>(R.id.setId).click {
            // A new object is made on each row click, so values from an earlier dialog never carry
            // into this request.
            val obj = JSONObject()
            EditDialog(this@InformationActivity)
                .setTitle("用户ID修改")
                .setPhoneTitle("手机号码:", "请输入绑定的手机号码")
                .setCodeTitle("验证码:", "请输入验证码")
                .setCodeBt("获取验证码")
                .setDes("提示:该手机号码为您在以前设备中app-我的页面: 绑定手机号码窗口创建")
                .setOnClickListener(object : EditDialog.OnClickListener {
                    override fun onClick(
                        id: String,
                        phone: String,
                        code: String,
                        codeKey: String,
                        dialog: Dialog
                    ) {
                        // Checks run in the order id, phone, codeKey, code, and the first empty
                        // one shows a toast and returns with the dialog still open. An empty
                        // codeKey asks the user to fetch a code first.
                        if (!isNotNull(id)) {
                            toast(this@InformationActivity, "ID不能为空")
                            return
                        }
                        if (!isNotNull(phone)) {
                            toast(this@InformationActivity, "手机号不能为空")
                            return
                        }
                        if (!isNotNull(codeKey)) {
                            toast(this@InformationActivity, "请先获取验证码")
                            return
                        }
                        if (!isNotNull(code)) {
                            toast(this@InformationActivity, "验证码不能为空")
                            return
                        }
                        // The dialog closes before the request is sent, so a failed request leaves
                        // nothing open and shows no message.
                        dialog.dismiss()
                        obj.put("token", SaveUtil.token)
                        obj.put("mobile", phone)
                        obj.put("code", code)
                        obj.put("msg_id", codeKey)
                        obj.put("id_code", id)
                        setID(obj)
                    }
                }).show()
        }
        //手机号码
        findViewById<LinearLayout>(R.id.setPhone).click {

            val obj = JSONObject()
            EditDialog(this@InformationActivity)
                .setTitle("绑定手机号码")
                .setDes("提示:绑定手机号可以用于更改您的用户ID,请谨慎修改您的手机号码!")
                .setPhoneTitle("手机号码:", "请输入绑定的手机号码")
                .setCodeTitle("验证码:", "请输入验证码")
                .setCodeBt("获取验证码")
                .setIdVisibility(false)
                .setOnClickListener(object : EditDialog.OnClickListener {
                    override fun onClick(
                        id: String,
                        phone: String,
                        code: String,
                        codeKey: String,
                        dialog: Dialog
                    ) {
                        // Keys are written before validation, but obj belongs to this dialog's
                        // listener, so a retry overwrites the same four keys. No id_code is sent,
                        // so the shared edit endpoint gets only phone-binding fields.
                        obj.put("token", SaveUtil.token)
                        obj.put("mobile", phone)
                        obj.put("code", code)
                        obj.put("msg_id", codeKey)

                        if (!isNotNull(phone)) {
                            toast(this@InformationActivity, "手机号不能为空")
                            return
                        }
                        if (!isNotNull(codeKey)) {
                            toast(this@InformationActivity, "请先获取验证码")
                            return
                        }
                        if (!isNotNull(code)) {
                            toast(this@InformationActivity, "验证码不能为空")
                            return
                        }
                        // Posts through setID because it uses the same endpoint and success
                        // handling as the ID change.
                        setID(obj)
                        dialog.dismiss()
                    }

                }).show()
        }
        //用户昵称
        findViewById<LinearLayout>(R.id.setName).click {
            EditDialog(this@InformationActivity)
                .setTitle("用户昵称修改")
                .setUserIdTitle("昵称:", "请输入昵称")
                .setPhoneVisibility(false)
                .setCodeVisibility(false)
                .setCodeBtnVisibility(false)
                .setOnClickListener(object : EditDialog.OnClickListener {
                    override fun onClick(
                        id: String,
                        phone: String,
                        code: String,
                        codeKey: String,
                        dialog: Dialog
                    ) {

                        // The nickname arrives in the id parameter because setUserIdTitle relabels
                        // that field; phone, code and codeKey are ignored here.
                        if (!isNotNull(id)) {
                            toast(this@InformationActivity, "昵称不能为空")
                            return
                        }
                        editName(id)
                        dialog.dismiss()
                    }

                }).show()
        }

    }

    // copy of a request body without the token, for logging
    private fun withoutToken(json: JSONObject): JSONObject {
        // Rebuilding from the JSON text gives a separate object, so removing the token changes
        // only what is logged, not the body sent next. For example, {"token":"t","name":"a"} logs
        // as {"name":"a"}.
        val copy = JSONObject(json.toString())
        copy.remove("token")
        return copy
    }

    /**
     * Sends whatever body the caller built to getUserEdit; the ID-change and phone-binding dialogs
     * both use it. Any status other than 1 ends silently. Status 1 shows a toast and calls start()
     * so the new values appear. Network errors are only logged.
     */
    fun setID(json: JSONObject) {
        LoggerUtil.d("test", "用户详情 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserEdit,
            json.toString(),
            object :
                OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (bean.status != 1) {//获取失败
                        return
                    }
                    showToastSuccess("修改成功")
                    start()
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }

    /**
     * Same flow as setID, but the body is just token and name.
     */
    fun editName(content: String) {
        val obj = JSONObject()
        obj.put("token", SaveUtil.token)
        obj.put("name", content)
        LoggerUtil.d("test", "用户详情 json:${withoutToken(obj)}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserEdit,
            obj.toString(),
            object :
                OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (bean.status != 1) {//获取失败
                        return
                    }
                    showToastSuccess("修改成功")
                    start()
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }


    /**
     * Loading here, and not in initData, refreshes the fields each time the user returns from
     * ServiceActivity, FeedbackActivity or elsewhere.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    /**
     * Sends userId from the last start() response, with the token, to the cancellation endpoint.
     */
    private fun setCancellation() {
        val obj = JSONObject()
        obj.put("token", SaveUtil.token)
        obj.put("id", userId)
        LoggerUtil.d("test", "注销账户 json:${withoutToken(obj)}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.setCancellation,
            obj.toString(),
            object :
                OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "注销账户 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                    if (bean.status != 1) {//获取失败
                        return
                    }
                    // On status 1 the login screen opens and this screen finishes before the
                    // stored token is cleared. A non-1 status or an error only logs.
                    startActivity(Intent(this@InformationActivity, LoginActivity::class.java))
                    finish()
                    SaveUtil.token = null
                    // Resets the avatar, name and VIP text to their logged-out state; the ?. calls
                    // skip tvName and tvTime when findViewById returns null.
                    Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default)
                        .into(findViewById<RoundedImageView>(R.id.head_view))
                    findViewById<TextView>(R.id.tvName)?.text = "用户名称：暂未登录"
                    findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "注销账户 meg:$meg")
                }
            })
    }

    /**
     * Fetches the current user's details and fills the name, phone and ID rows. onResume and both
     * edit success paths call it.
     */
    override fun start() {
        //获取个人资料
        val obj = JSONObject()
        obj.put("token", SaveUtil.token)
        LoggerUtil.d("test", "用户详情 json:${withoutToken(obj)}")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getUserDetail,
            obj.toString(),
            object :
                OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "用户详情 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                    // A response without data leaves every field showing its previous text and
                    // keeps the old userId.
                    if (bean.data==null){
                        return
                    }
                    findViewById<TextView>(R.id.tvName)?.text = bean.data.name
                    // An empty mobile shows the "bind phone number" prompt in place of a number.
                    if (isNotNull(bean.data.mobile)) {
                        findViewById<TextView>(R.id.tvPhone).text = bean.data.mobile
                    } else {
                        findViewById<TextView>(R.id.tvPhone).text = "绑定手机号"
                    }
                    // Saved here for later use as the "id" field in setCancellation.
                    userId = bean.data.id
                    // An empty id_code shows the "change user ID" prompt instead.
                    if (isNotNull(bean.data.id_code)) {
                        findViewById<TextView>(R.id.tvId).text = bean.data.id_code
                    } else {
                        findViewById<TextView>(R.id.tvId).text = "修改用户ID"
                    }
                }

                override fun onError(meg: String?) {
                    LoggerUtil.d("test", "用户详情 meg:$meg")
                }
            })
    }

    /**
     * Left empty; the loading is done in start() from onResume.
     */
    override fun initData() {

    }

}
