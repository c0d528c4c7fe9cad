// Stand-in for Google Play Billing (com.android.billingclient.api): the store's side, which a test may set up: prices, who pays, what is owned.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInPlayStore {
    /** Decides a purchase flow: true = the user pays for this product. */
    public interface PaymentHandler {
        boolean approve(ProductDetails product);
    }

    public static final class Price {
        public final long priceAmountMicros;
        public final String priceCurrencyCode;

        public Price(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }
    }

    /** Null by default: nobody pays, every purchase flow ends USER_CANCELED. */
    public static volatile PaymentHandler paymentHandler;

    /** Product id -> price. A product with no entry has no price offer. */
    public static final Map<String, Price> catalogue = Collections.synchronizedMap(new LinkedHashMap<>());

    private static final List<Owned> owned = new ArrayList<>();

    private StandInPlayStore() {
    }

    public static void setPrice(String productId, long priceAmountMicros, String priceCurrencyCode) {
        catalogue.put(productId, new Price(priceAmountMicros, priceCurrencyCode));
    }

    /** The purchases owned now of a product type (BillingClient.ProductType). */
    public static synchronized List<Purchase> getOwnedPurchases(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Owned o : owned) {
            if (o.productType.equals(productType)) {
                result.add(o.purchase);
            }
        }
        return result;
    }

    /** Back to unpaid: no payment handler, empty catalogue, nothing owned. */
    public static synchronized void reset() {
        paymentHandler = null;
        catalogue.clear();
        owned.clear();
    }

    static synchronized void addOwned(String productType, Purchase purchase) {
        owned.add(new Owned(productType, purchase));
    }

    static synchronized boolean owns(String productId) {
        for (Owned o : owned) {
            if (o.purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized Owned find(String purchaseToken) {
        for (Owned o : owned) {
            if (o.purchase.getPurchaseToken().equals(purchaseToken)) {
                return o;
            }
        }
        return null;
    }

    static synchronized void replace(Owned old, Purchase purchase) {
        int i = owned.indexOf(old);
        if (i >= 0) {
            owned.set(i, new Owned(old.productType, purchase));
        }
    }

    static synchronized boolean remove(String purchaseToken) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().purchase.getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    static final class Owned {
        final String productType;
        final Purchase purchase;

        Owned(String productType, Purchase purchase) {
            this.productType = productType;
            this.purchase = purchase;
        }
    }
}
