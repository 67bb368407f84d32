package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's product details: one subscription offer per product.
 */
public class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    /**
     * Always one made-up offer here; Play Billing returns the product's configured offers.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return Collections.singletonList(new SubscriptionOfferDetails());
    }

    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            return productId + ":offer";
        }
    }
}
