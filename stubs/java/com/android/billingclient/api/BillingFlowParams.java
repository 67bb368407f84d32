package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase flow parameters: the stand-in's flow needs none of them.
 */
public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The list is ignored here and build() gives an empty object, unlike Play Billing, whose
         * params carry it.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        public static ProductDetailsParams.Builder newBuilder() {
            return new ProductDetailsParams.Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
