/*
 * Holds only a hot city's name.
 */
package com.nortezo.qqddapp.modelcity;

public class Hotcity {

    /**
     * name : 北京
     */

    private String name;

    public String getName() {
        return name;
    }
}
