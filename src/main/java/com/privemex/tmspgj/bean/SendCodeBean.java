/*
 * Models the send-code answer: a status, a result text and a data block holding only msg_id. A
 * missing data block leaves getData null.
 */
package com.privemex.tmspgj.bean;

/**
 * 发送验证码的回答：只带消息 id，验证码本身发到手机
 */
public class SendCodeBean {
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
        private String msg_id;

        public String getMsg_id() {
            return msg_id;
        }
    }
}
