// Stand-in for Google Play Billing (com.android.billingclient.api): receives the answer to consumeAsync with the purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
