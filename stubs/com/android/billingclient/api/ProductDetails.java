// Stand-in for Google Play Billing (com.android.billingclient.api): a product as the store describes it; its price comes from StandInPlayStore's catalogue.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, StandInPlayStore.Price price) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimePurchaseOfferDetails = null;
            List<SubscriptionOfferDetails> offers = new ArrayList<>();
            if (price != null) {
                offers.add(new SubscriptionOfferDetails("offer:" + productId,
                        new PricingPhases(Collections.singletonList(new PricingPhase(price)))));
            }
            subscriptionOfferDetails = Collections.unmodifiableList(offers);
        } else {
            oneTimePurchaseOfferDetails = price != null ? new OneTimePurchaseOfferDetails(price) : null;
            subscriptionOfferDetails = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    boolean hasOffer(String offerToken) {
        if (subscriptionOfferDetails == null) {
            return oneTimePurchaseOfferDetails != null;
        }
        for (SubscriptionOfferDetails offer : subscriptionOfferDetails) {
            if (offer.getOfferToken().equals(offerToken)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final StandInPlayStore.Price price;

        OneTimePurchaseOfferDetails(StandInPlayStore.Price price) {
            this.price = price;
        }

        public long getPriceAmountMicros() {
            return price.priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return price.priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final StandInPlayStore.Price price;

        PricingPhase(StandInPlayStore.Price price) {
            this.price = price;
        }

        public long getPriceAmountMicros() {
            return price.priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return price.priceCurrencyCode;
        }
    }
}
