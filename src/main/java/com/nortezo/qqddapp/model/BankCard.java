/*
 * Describes one bound bank card as the server sends it, with the full number, a short tail form
 * and two logo paths. Every value, including the id and the card type, is kept as a string.
 */
package com.nortezo.qqddapp.model;

/**
 * 绑定的银行卡
 */
public class BankCard {

    /**
     * bind_id : 1
     * bank_name : 中国工商银行
     * bank_card_type : 2
     * bank_card_number : 6222020200112233445
     * bank_card_number_short : 3445
     * logo_path : http://...
     * logo_path_bg : http://...
     */

    private String bind_id;
    private String bank_name;
    private String bank_card_type;
    private String bank_card_number;
    /**
     * Kept apart from the full number, so a shortened display needs no slicing of
     * bank_card_number.
     */
    private String bank_card_number_short;
    private String logo_path;
    private String logo_path_bg;

    public String getBind_id() {
        return bind_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    /**
     * The only setter in the class, so bank_name is the one field that code can change after
     * mapping.
     */
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card_type() {
        return bank_card_type;
    }

    public String getBank_card_number() {
        return bank_card_number;
    }

    public String getBank_card_number_short() {
        return bank_card_number_short;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public String getLogo_path_bg() {
        return logo_path_bg;
    }
}
