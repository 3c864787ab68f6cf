/*
 * Pairs a city name with its pinyin, both strings.
 */
package com.nortezo.qqddapp.modelcity;

public class Allcity {

    /**
     * name : 北京
     * pinyin : beijing
     */

    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
