/*
 * Filters pay groups by region.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.pay.model.PayGroup;

import java.util.ArrayList;

/**
 * Pay group lists.
 */
public class PayGroupUtils {

    /** A new list of the groups of that region, in their order. */
    public static ArrayList<PayGroup> getPayGroupsByRegion(ArrayList<PayGroup> groups, String region) {
        ArrayList<PayGroup> result = new ArrayList<>();
        for (PayGroup group : groups) {
            // Calling equals on region rather than on the group's value skips a group whose region
            // is null, but a null region argument throws NullPointerException.
            if (region.equals(group.getRegion())) {
                result.add(group);
            }
        }
        return result;
    }
}
