/*
 * Holds one response of trade records: a pair of money totals and a list of log entries, as shown
 * in the sample in the class comment. ComeToMoneyBean and ListBean are static nested classes, so
 * each can be created and filled without a TradeDetail instance. Every amount stays text, so any
 * sum or comparison needs parsing by the caller.
 */
package com.nortezo.qqddapp.model;

import java.io.Serializable;
import java.util.List;

public class TradeDetail {

    /**
     * come_to_money : {"come_money":"5","to_money":"0.00"}
     * list : [{"lg_id":"29","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":1,"lg_time":"1478147531","lg_desc":"余额提现","lg_a_money":"-5.00","lg_c_money":"0.00","lg_i_money":"0.00","lg_amount":"-5.00","lg_order_sn":"25_13620161103142531","lg_avaliable_money":"0.00","lg_freeze_money":"5.00","lg_payway":"","lg_payway_code":"","lg_z_money_type":3,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"27","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1478147292","lg_desc":"余额提现","lg_a_money":"-5.00","lg_c_money":"0.00","lg_i_money":"0.00","lg_amount":"-5.00","lg_order_sn":"25_13620161103142132","lg_avaliable_money":"5.00","lg_freeze_money":"0.00","lg_payway":"","lg_payway_code":"","lg_z_money_type":3,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"26","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1478142821","lg_desc":"余额提现","lg_a_money":"-10.00","lg_c_money":"10.00","lg_i_money":"0.00","lg_amount":"-10.00","lg_order_sn":"25_13620161103130701","lg_avaliable_money":"0.00","lg_freeze_money":"0.00","lg_payway":"null","lg_payway_code":"","lg_z_money_type":3,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"24","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1477912995","lg_desc":"余额提现","lg_a_money":"-10.00","lg_c_money":"0.00","lg_i_money":"0.00","lg_amount":"-10.00","lg_order_sn":"25_12120161101082315","lg_avaliable_money":"10.00","lg_freeze_money":"0.00","lg_payway":"","lg_payway_code":"","lg_z_money_type":3,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"22","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1477637510","lg_desc":"余额提现","lg_a_money":"-5.00","lg_c_money":"0.00","lg_i_money":"0.00","lg_amount":"-5.00","lg_order_sn":"25_08820161028034510","lg_avaliable_money":"15.00","lg_freeze_money":"5.00","lg_payway":"","lg_payway_code":"","lg_z_money_type":3,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"10","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1477023081","lg_desc":"订单支付，单号：69957297","lg_a_money":"-5.00","lg_c_money":"0.00","lg_i_money":"5.00","lg_amount":"-10.00","lg_order_sn":"6995729720161021113121","lg_avaliable_money":"25.00","lg_freeze_money":"0.00","lg_payway":"","lg_payway_code":"ONLINEPAY","lg_z_money_type":0,"lg_z_money":"0.00","lg_s_money":"0.00"},{"lg_id":"5","lg_member_id":"26","lg_member_name":"10000000000","lg_pay_status":0,"lg_time":"1476852021","lg_desc":"后台充值","lg_a_money":"25.00","lg_c_money":"0.00","lg_i_money":"0.00","lg_amount":"25.00","lg_order_sn":"E57993231476852021195","lg_avaliable_money":"0.00","lg_freeze_money":"0.00","lg_payway":"","lg_payway_code":"ADMINPAY","lg_z_money_type":0,"lg_z_money":"0.00","lg_s_money":"0.00"}]
     */

    private ComeToMoneyBean come_to_money;
    /**
     * Null until setList runs or a parser fills it; getList hands back this same list, so edits by
     * a caller change this object.
     */
    private List<ListBean> list;

    /**
     * Returns the held ComeToMoneyBean itself, or null until one is set.
     */
    public ComeToMoneyBean getCome_to_money() {
        return come_to_money;
    }

    public void setCome_to_money(ComeToMoneyBean come_to_money) {
        this.come_to_money = come_to_money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Both totals are strings whose formats differ, such as come_money 5 and to_money 0.00 in the
     * sample, so they should be compared as numbers after parsing, not as text.
     */
    public static class ComeToMoneyBean {
        /**
         * come_money : 5
         * to_money : 0.00
         */

        private String come_money;
        private String to_money;

        public String getCome_money() {
            return come_money;
        }

        public void setCome_money(String come_money) {
            this.come_money = come_money;
        }

        public String getTo_money() {
            return to_money;
        }

        public void setTo_money(String to_money) {
            this.to_money = to_money;
        }
    }

    /**
     * Only ListBean implements Serializable, so one entry can go through Java serialization on its
     * own while TradeDetail and ComeToMoneyBean cannot. Of the eighteen keys in the sample, only
     * six have fields here, and the other twelve are not kept.
     */
    public static class ListBean implements Serializable {
        /**
         * lg_id : 29
         * lg_member_id : 26
         * lg_member_name : 10000000000
         * lg_pay_status : 1
         * lg_time : 1478147531
         * lg_desc : 余额提现
         * lg_a_money : -5.00
         * lg_c_money : 0.00
         * lg_i_money : 0.00
         * lg_amount : -5.00
         * lg_order_sn : 25_13620161103142531
         * lg_avaliable_money : 0.00
         * lg_freeze_money : 5.00
         * lg_payway :
         * lg_payway_code :
         * lg_z_money_type : 3
         * lg_z_money : 0.00
         * lg_s_money : 0.00
         */

        private String lg_id;
        /**
         * The only int field; the sample shows 1 and 0, and a record missing this value reads as
         * 0, the same as a real sample value.
         */
        private int lg_pay_status;
        /**
         * Kept as the raw digit string the source sends; nothing here converts it.
         */
        private String lg_time;
        /**
         * Free text; one sample entry embeds an order number inside it.
         */
        private String lg_desc;
        /**
         * The sign is part of the text, negative as in -5.00 or positive as in 25.00; the other
         * money fields such as lg_a_money and lg_freeze_money are not kept.
         */
        private String lg_amount;
        /**
         * Must stay a String, because sample values contain underscores and so are not numbers.
         */
        private String lg_order_sn;

        /**
         * lg_id is a string even though sample ids are digits, so any sort on it is textual: "29"
         * sorts before "5".
         */
        public String getLg_id() {
            return lg_id;
        }

        public void setLg_id(String lg_id) {
            this.lg_id = lg_id;
        }

        public int getLg_pay_status() {
            return lg_pay_status;
        }

        public void setLg_pay_status(int lg_pay_status) {
            this.lg_pay_status = lg_pay_status;
        }

        public String getLg_time() {
            return lg_time;
        }

        public void setLg_time(String lg_time) {
            this.lg_time = lg_time;
        }

        public String getLg_desc() {
            return lg_desc;
        }

        public void setLg_desc(String lg_desc) {
            this.lg_desc = lg_desc;
        }

        public String getLg_amount() {
            return lg_amount;
        }

        public void setLg_amount(String lg_amount) {
            this.lg_amount = lg_amount;
        }

        public String getLg_order_sn() {
            return lg_order_sn;
        }

        public void setLg_order_sn(String lg_order_sn) {
            this.lg_order_sn = lg_order_sn;
        }
    }
}
