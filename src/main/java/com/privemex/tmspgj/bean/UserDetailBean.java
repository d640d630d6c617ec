/*
 * Models both the member-info answer and the user-detail answer: status, result text and a data
 * block with id, name, mobile, id_code, member flag, expiry and avatar.
 */
package com.privemex.tmspgj.bean;

/**
 * 用户信息 / 用户详情
 */
public class UserDetailBean {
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
         * An int, so a missing key reads as 0.
         */
        private int id;
        private String name;
        private String mobile;
        private String id_code;
        /**
         * A boolean, so the JSON must carry true or false here.
         */
        private boolean member_type;
        /** 会员到期时间，Unix 秒 (文本)；未开通为 null */
        private String member_time;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getId_code() {
            return id_code;
        }

        public boolean getMember_type() {
            return member_type;
        }

        /**
         * The text must be parsed before use; e.g. "86400" is one day after the Unix epoch, and
         * Java date classes take that value times 1000 as milliseconds.
         */
        public String getMember_time() {
            return member_time;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
