/*
 * Maps the school category tree. Result wraps DatasBean, whose parent list holds top-level
 * entries. Each entry has a name and a list of children, and only children carry a cat_id. A
 * top-level entry has no id, so any request by category uses a child's cat_id.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修学堂分类 get_xt_type：三个一级分类（装修前、中、后），各带二级分类
 */
public class XueTangTypeBean {

    private int result;
    private DatasBean datas;

    public int getResult() {
        return result;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ParentBean> parent;

        public List<ParentBean> getParent() {
            return parent;
        }

        public static class ParentBean {
            private String cat_name;
            /**
             * Null when the key is absent, so check it before iterating.
             */
            private List<ChildBean> child;

            public String getCat_name() {
                return cat_name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public static class ChildBean {
                private String cat_id;
                private String cat_name;

                public String getCat_id() {
                    return cat_id;
                }

                public String getCat_name() {
                    return cat_name;
                }
            }
        }
    }
}
