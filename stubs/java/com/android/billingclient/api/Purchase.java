package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's purchase: made only when a test has set the stand-in paid.
 */
public class Purchase {

    Purchase() {
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
