/*
 * Maps the decoration package list: result and info wrap a list of package entries. Each entry
 * holds an id, image, title, type, price and count, all kept as strings. A missing datas key
 * leaves the list null.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修套餐列表 get_package_list
 */
public class TaocanListBean {

    private int result;
    private String info;
    private List<DatasBean> datas;

    public int getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String package_id;
        private String image;
        private String title;
        private String type;
        private String prices;
        /**
         * Text like prices; parse it before numeric use.
         */
        private String count;

        public String getPackage_id() {
            return package_id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPrices() {
            return prices;
        }

        public String getCount() {
            return count;
        }
    }
}
