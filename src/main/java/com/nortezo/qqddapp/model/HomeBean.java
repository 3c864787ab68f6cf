/*
 * Maps the home page response. Result and info wrap one DatasBean object carrying two lists:
 * package entries and school article entries. Each entry is a flat bean of strings. The getters
 * return the lists exactly as mapped, so callers check for null when a key is absent and must not
 * assume either list has items.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

public class HomeBean {

    /**
     * result : 200
     * info : 成功
     * datas : {"package_list":[...],"xt_list":[...]}
     */

    private int result;
    private String info;
    /**
     * An object, not a list: the home data arrives as one block holding both lists.
     */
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
        /**
         * Entries match the fields of TaocanListBean.DatasBean but are a separate type, so one
         * cannot be passed where the other is expected.
         */
        private List<PackageListBean> package_list;
        /**
         * Article entries carry type_name directly, so no extra lookup by type id is needed to
         * label them.
         */
        private List<XtListBean> xt_list;

        public List<PackageListBean> getPackage_list() {
            return package_list;
        }

        public List<XtListBean> getXt_list() {
            return xt_list;
        }

        public static class PackageListBean {
            /**
             * package_id : 1
             * image : 图片地址
             * title : 套餐名称
             * prices : 价格
             * type : 类型
             * count : 人数
             */

            private String package_id;
            private String image;
            private String title;
            private String prices;
            /**
             * type and prices are text, so any filter on them compares strings.
             */
            private String type;
            /**
             * count is a string; parse it before arithmetic.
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

            public String getPrices() {
                return prices;
            }

            public String getType() {
                return type;
            }

            public String getCount() {
                return count;
            }
        }

        public static class XtListBean {
            /**
             * id : 1
             * image : 图片地址
             * title : 标题
             * type_name : 分类
             * introduction : 简介
             */

            private String id;
            private String image;
            private String title;
            private String type_name;
            private String introduction;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public String getType_name() {
                return type_name;
            }

            public String getIntroduction() {
                return introduction;
            }
        }
    }
}
