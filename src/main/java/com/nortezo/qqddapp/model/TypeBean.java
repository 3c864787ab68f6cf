/*
 * Maps the case type list: result and info wrap a list of id and type_name pairs, all strings,
 * mirroring StyleBean.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修案例类型 get_design_type
 */
public class TypeBean {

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
         * A string id; compare it by value with equals.
         */
        private String id;
        private String type_name;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
