/*
 * Models the weather answer: reason text, an error code and a result holding the city and a list
 * of future days. Each day carries date, weather, temperature and direct as text. The city page
 * shows reason when result is null.
 */
package com.privemex.tmspgj.bean;

import java.util.List;

/**
 * 天气预报：城市与未来几天
 */
public class WeatherBean {
    private String reason;
    private ResultBean result;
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
        private String city;
        /**
         * Handed to the list adapter as it is, so the order here is the display order.
         */
        private List<FutureBean> future;

        public String getCity() {
            return city;
        }

        public List<FutureBean> getFuture() {
            return future;
        }

        public static class FutureBean {
            private String date;
            private String weather;
            private String temperature;
            /** 风向 */
            private String direct;

            public String getDate() {
                return date;
            }

            public String getWeather() {
                return weather;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getDirect() {
                return direct;
            }
        }
    }
}
