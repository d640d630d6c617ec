/*
 * Shows membership rights and buyable plans, and buys the plan the user picks. initData fills the
 * fixed rights list. initView wires both lists and the buy button, and start loads the plans. A
 * row tap stores its plan in chosen and shows a summary; the buy button then sends chosen's id.
 * After a paid order the member info is requested again. Every request carries the stored token.
 */
package com.privemex.tmspgj.ui.activity

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.PublicBean
import com.privemex.tmspgj.bean.VipListResponse
import com.privemex.tmspgj.ui.adapter.MemberPriceAdapter
import com.privemex.tmspgj.ui.adapter.MemberRightsAdapter
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.StringUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import org.json.JSONObject

/**
 * 会员中心：套餐与权益，开通会员
 */
class MemberActivity : BaseModuleActivity() {

    /**
     * Created with the activity, so its click listener can be set before the RecyclerView receives
     * it.
     */
    private val priceAdapter = MemberPriceAdapter()
    private val rightsAdapter = MemberRightsAdapter()
    /**
     * Four fixed entries, each pairing a drawable id with a label.
     */
    private val rightsList: MutableList<PublicBean> = ArrayList()

    /**
     * 选中的套餐，未选时为null
     */
    private var chosen: VipListResponse.DataBean? = null

    override fun layoutId(): Int = R.layout.activity_member

    override fun initData() {
        rightsList.add(PublicBean(R.drawable.img_mine_vip, "无限次格式转换"))
        rightsList.add(PublicBean(R.drawable.img_mine_setting, "文件批量删除"))
        rightsList.add(PublicBean(R.drawable.img_mine_register, "视频播放"))
        rightsList.add(PublicBean(R.drawable.img_mine_phone, "专属客服"))
    }

    override fun initView() {
        setTop("会员中心")
        // The column count of 4 matches the four rights, so they fill exactly one row.
        findViewById<RecyclerView>(R.id.rv_rights).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_rights).adapter = rightsAdapter
        rightsAdapter.setList(rightsList)

        // The listener is set before any row is bound, or the rows get no click handler.
        priceAdapter.setOnItemClickListener(object : MemberPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // The item is read by position from the adapter, so it comes from the list last
                // set by getVipList.
                val item = priceAdapter.getItem(pos)
                chosen = item
                // E.g. a plan named Month with money "30" and day_time 30 shows 已选择：Month  ¥, then
                // whatever StringUtil.ifMoney makes of "30", then /30天.
                findViewById<TextView>(R.id.member_chosen).text =
                    "已选择：" + item.name + "  ¥" + StringUtil.ifMoney(item.money) + "/" + item.day_time + "天"
            }
        })
        findViewById<RecyclerView>(R.id.rv_price).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_price).adapter = priceAdapter

        findViewById<Button>(R.id.purchase_bt).click {
            // Copied to a local so the null check smart-casts; chosen is a var.
            val plan = chosen
            if (plan == null) {
                toast(this@MemberActivity, "请选择会员套餐")
                return@click
            }
            buyVip(plan.id)
        }
    }

    override fun start() {
        getVipList()
    }

    /**
     * 会员套餐列表
     */
    private fun getVipList() {
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipList, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                LoggerUtil.d("test", "会员套餐 data:$data")
                val bean = Gson().fromJson(data.toString(), VipListResponse::class.java)
                // A status other than 1, or a missing list, shows result and leaves any earlier
                // plans on screen.
                if (bean.status != 1 || bean.data == null) {
                    toast(this@MemberActivity, bean.result)
                } else {
                    priceAdapter.setList(bean.data)
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                LoggerUtil.d("test", "会员套餐 meg:$meg")
                toast(this@MemberActivity, meg)
            }
        })
    }

    /**
     * 开通会员：支付结果由服务器答复
     */
    private fun buyVip(id: Int) {
        showLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // The body is {"token": …, "id": …}, where id is the plan's own id from the list, not its
        // row position.
        json.put("id", id)
        OkHttpUtils.getInstance().postJson(ApiConfig.buyVip, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                LoggerUtil.d("test", "开通会员 data:$data")
                // The answer carries only status and result, so it is read straight from the JSON.
                toast(this@MemberActivity, data.optString("result"))
                // Only a paid order changes the membership, so only then is it asked for again.
                if (data.optInt("status") == 1) {
                    requestMember()
                }
            }

            // On failure chosen stays set, so the user can tap buy again without choosing a plan
            // again.
            override fun onError(meg: String?) {
                hideLoading()
                LoggerUtil.d("test", "开通会员 meg:$meg")
                toast(this@MemberActivity, meg)
            }
        })
    }
}
