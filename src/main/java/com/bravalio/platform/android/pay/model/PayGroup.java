/*
 * Group of pay methods keyed by code and region. The constructor stores the list it is given, so
 * later changes to that list show through getMethods.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

/**
 * Pay methods shown together, for one region. The group code names the picture file
 * Downloads/pay/image/<code>.png.
 */
public class PayGroup {
    private String groupCode;
    private String region;
    private ArrayList<PayMethod> methods;

    public PayGroup(String groupCode, String region, ArrayList<PayMethod> methods) {
        this.groupCode = groupCode;
        this.region = region;
        this.methods = methods;
    }

    public String getGroupCode() {
        return groupCode;
    }

    /**
     * PayGroupUtils.getPayGroupsByRegion matches this against a region with equals.
     */
    public String getRegion() {
        return region;
    }

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }
}
