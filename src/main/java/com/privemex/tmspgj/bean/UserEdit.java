/*
 * Holds the status code and result text of an answer; no data block is read.
 */
package com.privemex.tmspgj.bean;

/**
 * 只带状态与说明的后台回答 (修改资料、注销、购买会员)
 */
public class UserEdit {
    private int status;
    private String result;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
