package com.privemex.tmspgj.utils

/**
 * 操作锁
 *
 * The base activity and fragment create one each (operateLock); nothing calls into it yet, so it
 * holds no members.
 */
class ObjectOperateUtil
