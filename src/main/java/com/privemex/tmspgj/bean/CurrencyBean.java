/*
 * Holds exchange-rate rows read from JSON. The fields have no setters, so they can only be filled
 * reflectively, by their exact names. The outer class and ResultBean declare no fields, so only
 * DataBean carries data.
 */
package com.privemex.tmspgj.bean;

/**
 * 外汇牌价；列表项为 CurrencyBean.ResultBean.DataBean
 */
public class CurrencyBean {

    public static class ResultBean {

        public static class DataBean {
            /** 货币名称 */
            private String name;
            /** 现汇买入价 */
            private String fBuyPri;
            /** 现汇卖出价 */
            private String fSellPri;
            /** 现钞买入价 */
            private String mBuyPri;
            /** 现钞卖出价 */
            private String mSellPri;
            /** 银行折算价 */
            private String bankConversionPri;
            /**
             * date and time are text like the prices, so any comparison or arithmetic needs
             * parsing first.
             */
            private String date;
            private String time;

            public String getName() {
                return name;
            }

            /**
             * The getter capitalises the prefix (getFBuyPri), while the field and its JSON name
             * stay fBuyPri.
             */
            public String getFBuyPri() {
                return fBuyPri;
            }

            public String getFSellPri() {
                return fSellPri;
            }

            public String getMBuyPri() {
                return mBuyPri;
            }

            public String getMSellPri() {
                return mSellPri;
            }

            public String getBankConversionPri() {
                return bankConversionPri;
            }

            public String getDate() {
                return date;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
