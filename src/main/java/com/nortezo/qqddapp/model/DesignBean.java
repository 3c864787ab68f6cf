/*
 * Maps the list of a company's designs. Unlike the other list responses it has no info field, so
 * only result and datas are read. Each entry repeats company_id, which links any single entry back
 * to its company.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 公司的全部设计方案 get_company_design_list
 */
public class DesignBean {

    private int result;
    private List<DatasBean> datas;

    public int getResult() {
        return result;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String design_id;
        private String company_id;
        private String design_name;
        private String image;
        private String style;
        private String area;
        /**
         * Price, area and style are strings, so numeric sorting needs conversion first.
         */
        private String prices;

        public String getDesign_id() {
            return design_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getDesign_name() {
            return design_name;
        }

        public String getImage() {
            return image;
        }

        public String getStyle() {
            return style;
        }

        public String getArea() {
            return area;
        }

        public String getPrices() {
            return prices;
        }
    }
}
