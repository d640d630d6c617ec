/*
 * Shows the account screen: a three-column grid of menu entries, the app version, and the
 * signed-in user's avatar, name and membership expiry. initData fills mList and initView binds it
 * to MineAdapter and wires the click handlers. On every resume, start posts the stored token to
 * the user-detail endpoint, fills the header views and keeps the returned user id in userId.
 * setCancellation later sends that id. Logging out only clears the token and resets the header
 * locally, while account cancellation does the same only after the server replies with status 1.
 */
package com.privemex.tmspgj.ui.activity.fragment

import android.content.DialogInterface
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.base.BaseModuleApplication
import com.privemex.tmspgj.base.BaseModuleFragment
import com.privemex.tmspgj.bean.PublicBean
import com.privemex.tmspgj.bean.UserDetailBean
import com.privemex.tmspgj.bean.UserEdit
import com.privemex.tmspgj.ui.activity.FeedbackActivity
import com.privemex.tmspgj.ui.activity.InformationActivity
import com.privemex.tmspgj.ui.activity.LoginActivity
import com.privemex.tmspgj.ui.activity.MemberActivity
import com.privemex.tmspgj.ui.activity.PrivacyActivity
import com.privemex.tmspgj.ui.activity.RegisterActivity
import com.privemex.tmspgj.ui.activity.ServiceActivity
import com.privemex.tmspgj.ui.adapter.MineAdapter
import com.privemex.tmspgj.utils.APKVersionUtils
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.TimeUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.google.gson.Gson
import com.mumu.dialog.MMAlertDialog
import kotlinx.android.synthetic.main.fragment_me.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 我的
 */
class MeFragment : BaseModuleFragment() {
    /**
     * Stays 0 until a start() reply carries data, so a cancellation confirmed before that reply
     * arrives posts id 0.
     */
    private var userId = 0

    companion object {
        fun newInstance() = MeFragment()
    }

    /**
     * Taps are dispatched by each entry's content text, not by its position, so a label changed
     * here must also change in the when block below.
     */
    private val mList: MutableList<PublicBean> = ArrayList()

    /**
     * Five entries, each pairing a drawable with the label that the click handler matches on.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_vip, "设置"))
        mList.add(PublicBean(R.drawable.img_mine_setting, "意见反馈"))
        mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register, "注册协议"))
        mList.add(PublicBean(R.drawable.img_mine_phone, "客服"))
    }

    /**
     * Refetching on each resume makes the header reflect a login or profile edit done in another
     * activity.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {

        // With 3 columns, the five entries take one full row of three and a second row of two.
        rvMine.layoutManager = GridLayoutManager(context, 3)
        val adapter = MineAdapter()
        adapter.setList(mList)
        rvMine.adapter = adapter
        edition.text =
            "版本" + APKVersionUtils.getVerName(
                activity
            )

        // The header row opens the profile screen only when a token is stored; otherwise it sends
        // the user to login.
        item.click {
            if (SaveUtil.getToken().isNotNull()){
                startActivity(Intent(activity, InformationActivity::class.java))
            }else{
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        // Logout makes no server call: the confirm button launches login, drops the token and
        // resets the avatar and both labels to their signed-out text.
        logout.click {
            MMAlertDialog.showDialog(
                activity,
                "提示",
                "是否要退出当前账号？",
                "取消",
                "退出",
                false,
                DialogInterface.OnClickListener { di, which ->
                    di.dismiss()
                },
                DialogInterface.OnClickListener { di, which ->
                    startActivity(Intent(activity, LoginActivity::class.java))
                    // org.json drops a key whose put value is null, so later start() calls send a
                    // body without "token".
                    SaveUtil.setToken(null)
                    Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default).into(head_view)
                    tvName?.setText("用户名称：暂未登录")
                    tvTime?.setText("会员有效期：暂无开通会员")
                    di.dismiss()
                }
            )
        }
        // A label that matches no branch falls through the when block and does nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            when (mList[position].content) {
                "设置"->{
                    startActivity(Intent(activity, InformationActivity::class.java))
                }
                "意见反馈"->{
                    startActivity(Intent(activity, FeedbackActivity::class.java))
                }
                "注册协议"->{
                    startActivity(Intent(activity, RegisterActivity::class.java))
                }
                "注销账户"->{
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要注销当前账号？",
                        "取消",
                        "确定",
                        false,
                        DialogInterface.OnClickListener { di, which ->
                            di.dismiss()
                        },
                        DialogInterface.OnClickListener { di, which ->
                            setCancellation()
                            di.dismiss()
                        }
                    )
                }
                "退出账户"->{
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要退出当前账号？",
                        "取消",
                        "退出",
                        false,
                        DialogInterface.OnClickListener { di, which ->
                            di.dismiss()
                        },
                        DialogInterface.OnClickListener { di, which ->
                            startActivity(Intent(activity, LoginActivity::class.java))
                            SaveUtil.setToken(null)
                            Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default).into(head_view)
                            tvName?.setText("用户名称：暂未登录")
                            tvTime?.setText("会员有效期：暂无开通会员")
                            di.dismiss()
                        }
                    )
                }
                "客服"->{
                    startActivity(Intent(activity, ServiceActivity::class.java))
                }
                "隐私协议"->{
                    startActivity(Intent(activity, PrivacyActivity::class.java))
                }
                "会员专属权益"->{
                    startActivity(Intent(activity, MemberActivity::class.java))
                }
            }
        }
    }

    /**
     * Sends the token and the id saved by start(); the session is torn down only when the reply's
     * status equals 1, and on error the reply is just logged.
     */
    private fun setCancellation(){
        val json = JSONObject();
        json.put("token", SaveUtil.getToken())
        json.put("id", userId)
        // the token is left out of the log
        LoggerUtil.d("test", "注销账户 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance()?.postJson(ApiConfig.setCancellation , json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                LoggerUtil.d("test", "注销账户 data:$data")
                var bean = Gson().fromJson(data.toString(), UserEdit::class.java);
                if (bean.status != 1){
                    return
                }
                startActivity(Intent(activity, LoginActivity::class.java))
                SaveUtil.setToken(null)
                // The reply can arrive after the fragment's view is destroyed, so the avatar load
                // is skipped when view is null, and the synthetic text views are reached through
                // ?. for the same reason.
                if (view != null) Glide.with(BaseModuleApplication.mContext).load(R.drawable.img_headview_default).into(head_view)
                tvName?.setText("用户名称：暂未登录")
                // Unlike logout, which shows "暂无开通会员", this path leaves the upgrade prompt in the
                // expiry line.
                tvTime?.setText("升级VIP，享受更多专属特权")
            }
            override fun onError(meg: String?) {
                LoggerUtil.d("test", "注销账户 meg:$meg")
            }
        })
    }

    /**
     * Posts a new display name under the current token; because avatar is put as null, org.json
     * leaves that key out of the body.
     */
    @Throws(JSONException::class)
    private fun editName(content:String) {
        val json = JSONObject();
        json.put("token", SaveUtil.getToken())
        json.put("name", content)
        json.put("avatar", null)
        // the token is left out of the log
        LoggerUtil.d("test", "用户详情 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance()?.postJson(ApiConfig.getUserEdit , json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                LoggerUtil.d("test", "用户详情 data:$data")
                var bean = Gson().fromJson(data.toString(), UserEdit::class.java);
                if (bean.status != 1){
                    return
                }
                // The label is updated only if a token is still stored when the reply arrives, so
                // a logout that lands mid-request keeps the signed-out text.
                if (SaveUtil.getToken().isNotNull()){
                    tvName?.setText("用户名称：$content")
                }
            }
            override fun onError(meg: String?) {
                LoggerUtil.d("test", "用户详情 meg:$meg")
            }
        })
    }
    /**
     * Fetches the signed-in user; a reply without data leaves every view and userId as they were.
     */
    override fun start(){
        val json = JSONObject();
        json.put("token", SaveUtil.getToken())
        // the token is left out of the log
        LoggerUtil.d("test", "用户详情 json:${JSONObject(json.toString()).apply { remove("token") }}")
        OkHttpUtils.getInstance()?.postJson(ApiConfig.getUserDetail , json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                LoggerUtil.d("test", "用户详情 data:$data")
                // Gson fills UserDetailBean from the whole reply, and its data field is null when
                // the reply has no usable user object.
                var bean = Gson().fromJson(data.toString(), UserDetailBean::class.java);
                if (bean.data == null){
                    return
                }
                // The answer may arrive after the view is gone; then only userId is kept.
                if (view != null) Glide.with(BaseModuleApplication.mContext).load(bean.data.avatar).into(head_view);
                tvName?.setText("用户名称："+bean.data.name)
                userId = bean.data.id
                if (bean.data.member_time != null){
                    // The server value is multiplied by 1000L so the product is a Long; for
                    // example 1700000000 becomes 1700000000000 before TimeUtil formats it.
                    tvTime?.setText("会员有效期："+ TimeUtil.TimeYMDHM((bean.data.member_time.toInt()*1000L).toString()))
                }else{
                    // A missing member_time shows the no-membership text, so the expiry line never
                    // keeps an older user's date.
                    tvTime?.setText("会员有效期：暂无开通会员")
                }
            }
            // Failures are only logged, so the header keeps whatever it last showed.
            override fun onError(meg: String?) {
                LoggerUtil.d("test", "用户详情 meg:$meg")
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.fragment_me
    }
}
