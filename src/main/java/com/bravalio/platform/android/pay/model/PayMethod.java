/*
 * Value holder for one pay method, set once through the constructor and with no setters. The
 * balance list is stored by reference, so the caller and getVirtualBalanceList share one list.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

/**
 * One way to pay. The icon names the picture file Downloads/pay/image/<icon>.png.
 */
public class PayMethod {
    private String methodCode;
    private String methodName;
    private String methodIcon;
    private String paymentUniqueId;
    /**
     * Only read back through getRebateRate; nothing here applies it to an amount.
     */
    private double rebateRate;
    /**
     * Can hold any number of balances, or be null, because the constructor stores whatever it
     * receives.
     */
    private ArrayList<VirtualBalance> virtualBalanceList;

    public PayMethod(String methodCode, String methodName, String methodIcon, String paymentUniqueId,
                     double rebateRate, ArrayList<VirtualBalance> virtualBalanceList) {
        this.methodCode = methodCode;
        this.methodName = methodName;
        this.methodIcon = methodIcon;
        this.paymentUniqueId = paymentUniqueId;
        this.rebateRate = rebateRate;
        this.virtualBalanceList = virtualBalanceList;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodIcon() {
        return methodIcon;
    }

    public String getPaymentUniqueId() {
        return paymentUniqueId;
    }

    public double getRebateRate() {
        return rebateRate;
    }

    public ArrayList<VirtualBalance> getVirtualBalanceList() {
        return virtualBalanceList;
    }
}
