/*
 * Holds one static value and one callback type that several pay windows share. Being static,
 * currencyAmount keeps its value until it is set again.
 */
package com.bravalio.platform.android.pay;

/**
 * Pay state shared by the pay windows.
 */
public class PayConstant {
    /** The amount of the purchase being paid; the bonus badge shows only when it is above 0. */
    public static double currencyAmount = 0;

    /** Tells a window that another one over it has opened (onClosed) or gone again (onOpened). */
    public interface onControlWindowListener {
        void onOpened();

        void onClosed();
    }
}
