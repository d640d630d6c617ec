/*
 * Builds the backend endpoint addresses by appending fixed paths to a host read from a system
 * property. Every address is a getter, so a change to the property applies to the next address
 * asked for.
 */
package com.privemex.tmspgj.api

/**
 * 后台接口地址
 *
 * The host is a setting: the system property "tmspgj.api" names it. Unset, it is the backend
 * stand-in of stubs/ on this machine.
 */
object ApiConfig {
    /**
     * Read on every access and never cached; the value must have no trailing slash, or every path
     * gets a double one.
     */
    val HOST: String
        get() = System.getProperty("tmspgj.api", "http://localhost:8580")

    /** 设备登录 */
    val login get() = "$HOST/api/login"
    /** 会员信息 */
    val getUser get() = "$HOST/api/user/info"
    /** 用户详情 */
    val getUserDetail get() = "$HOST/api/user/detail"
    /** 修改昵称、绑定手机号、更改用户ID */
    val getUserEdit get() = "$HOST/api/user/edit"
    /** 注销账户 */
    val setCancellation get() = "$HOST/api/user/cancel"
    /** 发送验证码 */
    val sendCode get() = "$HOST/api/sms/send"
    /** 会员套餐 */
    val getVipList get() = "$HOST/api/vip/list"
    /** 购买会员 */
    val buyVip get() = "$HOST/api/vip/buy"
    /** 上传文件 */
    val uploadVideo get() = "$HOST/api/upload"
}
