/*
 * Maps the style detail response. Unlike the other responses it reads neither result nor info,
 * only datas. DatasBean ties the style to its package through package_id and carries a list of
 * per-room pictures. Each picture holds a room name, an effect image and a list image, all
 * strings, and the list is null if absent.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 套餐风格详情 get_style_data
 */
public class StyleDetailBean {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String style_id;
        private String package_id;
        private String style_name;
        /**
         * One entry per room; order is kept as it arrives, since List preserves order.
         */
        private List<PicBean> pic;

        public String getStyle_id() {
            return style_id;
        }

        public String getPackage_id() {
            return package_id;
        }

        public String getStyle_name() {
            return style_name;
        }

        public List<PicBean> getPic() {
            return pic;
        }

        public static class PicBean {
            /**
             * pic_name : 空间名称（客厅、卧室…）
             * image : 效果图
             * offer : 清单图
             */
            private String pic_name;
            private String image;
            private String offer;

            public String getPic_name() {
                return pic_name;
            }

            public String getImage() {
                return image;
            }

            public String getOffer() {
                return offer;
            }
        }
    }
}
