/*
 * Maps the package detail response. Result wraps one DatasBean, which groups three parts: the
 * package's own data, the owning company's id and name, and the list of styles offered. Each part
 * is a nested static bean of strings, so a screen can read the package header, company link and
 * style choices from one reply.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 套餐详情及其风格 get_style_list
 */
public class TaocanBean {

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
         * One object for the package header; null if absent.
         */
        private PackageDataBean package_data;
        /**
         * Only the company id and name come with a package; the full company needs its own detail
         * request.
         */
        private CompanyDataBean company_data;
        /**
         * Each style gives the style_id that a style detail request needs.
         */
        private List<StyleListBean> style_list;

        public PackageDataBean getPackage_data() {
            return package_data;
        }

        public CompanyDataBean getCompany_data() {
            return company_data;
        }

        public List<StyleListBean> getStyle_list() {
            return style_list;
        }

        public static class PackageDataBean {
            private String package_id;
            private String title;
            private String prices;
            /**
             * p_image is a separate key from the image used in list entries, so it maps only to
             * this field.
             */
            private String p_image;

            public String getPackage_id() {
                return package_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrices() {
                return prices;
            }

            public String getP_image() {
                return p_image;
            }
        }

        public static class CompanyDataBean {
            private String company_id;
            private String name;

            public String getCompany_id() {
                return company_id;
            }

            public String getName() {
                return name;
            }
        }

        public static class StyleListBean {
            private String style_id;
            private String style_name;
            private String image;

            public String getStyle_id() {
                return style_id;
            }

            public String getStyle_name() {
                return style_name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
