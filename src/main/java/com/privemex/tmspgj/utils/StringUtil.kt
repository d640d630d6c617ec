/*
 * Normalises amount text through BigDecimal; toPlainString keeps exponent input plain, so
 * "1.20E+2" becomes "120". Unparsable text comes back untrimmed.
 */
package com.privemex.tmspgj.utils

import java.math.BigDecimal

/**
 * 字符串工具
 */
object StringUtil {
    /**
     * 金额显示：去掉多余的0，"18.00" -> "18"，"18.50" -> "18.5"；不是数字时原样返回，null为""
     */
    fun ifMoney(money: String?): String {
        if (money == null) {
            return ""
        }
        val value = money.trim().toBigDecimalOrNull() ?: return money
        return value.stripTrailingZeros().toPlainString()
    }
}
