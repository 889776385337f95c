// Stand-in for Google Play Billing's purchase flow parameters (not served here / cloud out of reach): the product and the buyer's account id.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final SkuDetails skuDetails;
    private final String obfuscatedAccountId;

    private BillingFlowParams(SkuDetails skuDetails, String obfuscatedAccountId) {
        this.skuDetails = skuDetails;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            return new BillingFlowParams(skuDetails, obfuscatedAccountId);
        }
    }
}
