/*
 * Models the idiom lookup answer: an error code, a reason text and one result holding name,
 * pinyin, the jbsy and xxsy lists, chuchu and liju. The idiom page treats a nonzero error_code or
 * a null result as failure and shows reason.
 */
package com.privemex.tmspgj.bean;

import java.util.List;

/**
 * 成语查询结果
 */
public class IdiomBean {
    private String reason;
    private ResultBean result;
    /**
     * An int, so a missing key reads as 0 and passes the success check; for that case the page
     * also checks result for null.
     */
    private int error_code;

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public static class ResultBean {
        private String name;
        private String pinyin;
        /** 基本释义，可能为 null */
        private List<String> jbsy;
        /** 详细释义，可能为 null */
        private List<String> xxsy;
        /** 出处 */
        private String chuchu;
        /** 例句 */
        private String liju;

        public String getName() {
            return name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public List<String> getJbsy() {
            return jbsy;
        }

        public List<String> getXxsy() {
            return xxsy;
        }

        public String getChuchu() {
            return chuchu;
        }

        public String getLiju() {
            return liju;
        }
    }
}
