/*
 * Maps the case style list: result and info wrap a list of id and name pairs, both strings.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修案例风格 get_design_style
 */
public class StyleBean {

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
        /**
         * The id is a string; compare it with equals, not ==.
         */
        private String id;
        private String style_name;

        public String getId() {
            return id;
        }

        public String getStyle_name() {
            return style_name;
        }
    }
}
