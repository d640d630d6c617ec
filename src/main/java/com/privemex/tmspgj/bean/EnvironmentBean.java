/*
 * Models the air-quality answer: a result code, a reason text and a list of per-city readings.
 * Every reading is text, including the numeric ones, so display code can show them as they arrive.
 */
package com.privemex.tmspgj.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 城市空气质量；resultcode "202" 表示该城市没有数据
 */
public class EnvironmentBean {
    /**
     * resultcode is a string, so a check for the no-data case compares text, not numbers.
     */
    private String resultcode;
    private String reason;
    private List<ResultBean> result;

    public String getResultcode() {
        return resultcode;
    }

    public String getReason() {
        return reason;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String city;
        /**
         * The JSON key contains a dot, which cannot appear in a Java name, so this annotation maps
         * "PM2.5" onto PM25; without it the value would stay null.
         */
        @SerializedName("PM2.5")
        private String PM25;
        /**
         * Upper-case fields match upper-case keys exactly as written, e.g. "AQI" fills AQI.
         */
        private String AQI;
        private String quality;
        private String PM10;
        private String CO;
        private String NO2;
        private String O3;
        private String SO2;
        private String time;

        public String getCity() {
            return city;
        }

        public String getPM25() {
            return PM25;
        }

        public String getAQI() {
            return AQI;
        }

        public String getQuality() {
            return quality;
        }

        public String getPM10() {
            return PM10;
        }

        public String getCO() {
            return CO;
        }

        public String getNO2() {
            return NO2;
        }

        public String getO3() {
            return O3;
        }

        public String getSO2() {
            return SO2;
        }

        public String getTime() {
            return time;
        }
    }
}
