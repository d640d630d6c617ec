/*
 * Models the device-login answer: a status, a message and a data block carrying the token. Status
 * 1 together with a non-empty token counts as logged in.
 */
package com.privemex.tmspgj.bean;

/**
 * 设备登录的回答
 */
public class LoginBean {
    private int status;
    private String result;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Absent when data is missing; callers reach it through bean.data?.token.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
