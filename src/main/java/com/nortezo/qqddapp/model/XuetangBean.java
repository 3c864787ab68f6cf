/*
 * Maps the school article list: result and info wrap a list of articles, each with an id, image,
 * title, introduction and count as strings. Its shape matches CaseAllBean, but the two types
 * cannot be swapped.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修学堂文章列表 get_xt_list
 */
public class XuetangBean {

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
        private String id;
        private String image;
        private String title;
        private String introduction;
        private String count;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCount() {
            return count;
        }
    }
}
