/*
 * Maps the company list: result and info wrap a list of company entries. Each entry holds an id, a
 * logo image, a name and two counters, all as strings. An absent datas key leaves the list null,
 * so callers check it before iterating.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

/**
 * 装修公司列表 get_company_list
 */
public class CompanyBean {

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
         * company_id : 1
         * image : 公司logo
         * name : 公司名称
         * recommend_number : 推荐数
         * follow_number : 关注数
         */

        private String company_id;
        private String image;
        private String name;
        /**
         * Both counters are strings, so sorting or adding them needs parsing first.
         */
        private String recommend_number;
        private String follow_number;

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
    }
}
