/*
 * Models the dictionary lookup answer: a reason text and a result whose fields zi, py, pinyin,
 * wubi, bushou and bihua are plain strings, plus the lists jijie and xiangjie. There is no error
 * code field, so failure shows only as a null result and the reason text.
 */
package com.privemex.tmspgj.bean;

import java.util.List;

/**
 * 新华字典查询结果
 */
public class QueryBean {
    private String reason;
    private ResultBean result;

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String zi;
        private String py;
        private String pinyin;
        private String wubi;
        private String bushou;
        private String bihua;
        /** 简解 */
        private List<String> jijie;
        /** 详解 */
        private List<String> xiangjie;

        public String getZi() {
            return zi;
        }

        public String getPy() {
            return py;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getWubi() {
            return wubi;
        }

        public String getBushou() {
            return bushou;
        }

        public String getBihua() {
            return bihua;
        }

        public List<String> getJijie() {
            return jijie;
        }

        public List<String> getXiangjie() {
            return xiangjie;
        }
    }
}
