/*
 * Maps the detail response for one company. Result and info wrap a single DatasBean object, not a
 * list. DatasBean repeats the list entry's fields and adds a phone number, an address, a count, a
 * company_data string and one nested DesignDataBean. Every leaf value is a string, and any nested
 * object or field absent from the response stays null.
 */
package com.nortezo.qqddapp.model;

/**
 * 公司详情 get_company_data
 */
public class CompanyDetailBean {

    private int result;
    private String info;
    private DatasBean datas;

    public int getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String company_id;
        private String image;
        private String name;
        private String recommend_number;
        private String follow_number;
        private String tel;
        private String address;
        private String count;
        /**
         * A single string here, not a nested object, so structured company data would need parsing
         * from this text.
         */
        private String company_data;
        /**
         * One object, not a list, so at most one design comes with the detail; it is null when the
         * key is absent.
         */
        private DesignDataBean design_data;

        public String getCompany_id() {
            return company_id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getRecommend_number() {
            return recommend_number;
        }

        public String getFollow_number() {
            return follow_number;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getCount() {
            return count;
        }

        public String getCompany_data() {
            return company_data;
        }

        public DesignDataBean getDesign_data() {
            return design_data;
        }

        /**
         * 公司的推荐设计方案
         */
        public static class DesignDataBean {
            private String design_id;
            private String design_name;
            private String image;
            private String style;
            private String area;
            /**
             * style, area and prices stay text; convert them before comparing or summing.
             */
            private String prices;

            public String getDesign_id() {
                return design_id;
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
}
