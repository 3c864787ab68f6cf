/*
 * Groups the full city list and the hot city list. Either may be null if its key is absent.
 */
package com.nortezo.qqddapp.modelcity;

import java.util.List;

public class Cities {

    private List<Allcity> allcity;
    private List<Hotcity> hotcity;

    public List<Allcity> getAllcity() {
        return allcity;
    }

    public List<Hotcity> getHotcity() {
        return hotcity;
    }
}
