/*
 * Models the plan list answer: status, result text and a list of plans, each with id, name, money
 * as text, a day count and a user count. The member page sends a plan's id back when buying, and
 * treats status 1 with a null list as failure.
 */
package com.privemex.tmspgj.bean;

import java.util.List;

/**
 * 会员套餐列表
 */
public class VipListResponse {
    private int status;
    private String result;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /** 价格 (元) */
        private String money;
        /** 天数 */
        private int day_time;
        /** 已选用户数 */
        private int user_num;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Text, not a number; the member page passes it through StringUtil.ifMoney before showing
         * it.
         */
        public String getMoney() {
            return money;
        }

        public int getDay_time() {
            return day_time;
        }

        public int getUser_num() {
            return user_num;
        }
    }
}
