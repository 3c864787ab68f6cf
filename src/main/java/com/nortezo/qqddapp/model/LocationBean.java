/*
 * Maps a company location reply: result plus one DatasBean holding jd and wd as doubles.
 */
package com.nortezo.qqddapp.model;

/**
 * 公司位置 get_location
 */
public class LocationBean {

    private int result;
    private DatasBean datas;

    public int getResult() {
        return result;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * jd : 经度
         * wd : 纬度
         */
        private double jd;
        private double wd;

        public double getJd() {
            return jd;
        }

        public double getWd() {
            return wd;
        }
    }
}
