/*
 * Stores the login token, the examine flag, the member flag, the private flag and a use counter in
 * the shared MyMMKV.mmkv store, each under its own fixed key. Every getter reads the store
 * directly and every setter writes straight through, so nothing is cached here and a write is seen
 * at once by any later read. The @JvmName renames are needed because the accessors would otherwise
 * have the same JVM signatures as the explicit getToken, setToken, getExamine and getMember
 * methods.
 */
package com.privemex.tmspgj.utils

/**
 * 用户数据保存
 *
 * Everything is kept in MyMMKV.mmkv. The callers use both the property form (SaveUtil.token) and
 * the method form (SaveUtil.getToken()), so the property accessors carry other JVM names.
 * Defaults: null for the token, false for flags, 0 for numbers.
 */
object SaveUtil {
    private const val KEY_TOKEN = "token"
    private const val KEY_EXAMINE = "examine"
    private const val KEY_MEMBER = "member"
    private const val KEY_PRIVATE = "private"
    private const val KEY_PRIVATE_NUM = "private_num"

    /** 登录token，null表示未登录 */
    var token: String?
        @JvmName("readToken") get() = MyMMKV.mmkv.decodeString(KEY_TOKEN)
        @JvmName("saveToken") set(value) {
            MyMMKV.mmkv.encode(KEY_TOKEN, value)
        }

    fun getToken(): String? = token

    fun setToken(value: String?) {
        token = value
    }

    /** 审核状态 */
    val examine: Boolean
        @JvmName("readExamine") get() = MyMMKV.mmkv.decodeBool(KEY_EXAMINE)

    fun getExamine(): Boolean = examine

    /** 是否会员，requestMember 写入 */
    var member: Boolean
        @JvmName("readMember") get() = MyMMKV.mmkv.decodeBool(KEY_MEMBER)
        set(value) {
            MyMMKV.mmkv.encode(KEY_MEMBER, value)
        }

    fun getMember(): Boolean = member

    /** 隐私设置：为false时由Application初始化X5内核 */
    fun getPrivate(): Boolean = MyMMKV.mmkv.decodeBool(KEY_PRIVATE)

    /** BaseModuleActivity only sets X5 up while this is 1 */
    fun getPrivateNum(): Int = MyMMKV.mmkv.decodeInt(KEY_PRIVATE_NUM)

    /**
     * Counts one more use, so the X5 setup that BaseModuleActivity runs at 1 runs only once.
     */
    fun setPrivateNum() {
        // Read-then-write: starting from an absent key, which decodeInt reads as 0, the first call
        // stores 1 and the second stores 2.
        MyMMKV.mmkv.encode(KEY_PRIVATE_NUM, getPrivateNum() + 1)
    }
}
