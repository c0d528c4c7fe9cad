// Stand-in for Google Play Billing (com.android.billingclient.api): receives the outcome of a purchase flow (purchases null when nothing was bought).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
