// Stand-in for Google Play Billing (com.android.billingclient.api): talks to StandInPlayStore; answers on the main looper; unpaid unless a test installs StandInPlayStore.paymentHandler.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        final BillingResult result;
        if (state == CONNECTED) {
            result = BillingResult.of(BillingResponseCode.OK, "Service connection is valid. No need to re-initialize.");
        } else if (state == CONNECTING) {
            result = BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "Client is already in the process of connecting to billing service.");
        } else if (state == CLOSED) {
            result = BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused. Please create another instance.");
        } else {
            state = CONNECTING;
            main.post(() -> {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
            });
            return;
        }
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void endConnection() {
        state = CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType(),
                    StandInPlayStore.catalogue.get(product.getProductId())));
        }
        main.post(() -> listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = StandInPlayStore.getOwnedPurchases(params.getProductType());
        main.post(() -> listener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> items = params.getProductDetailsParamsList();
        if (items.isEmpty()) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "No product details were given to the purchase flow.");
        }
        for (BillingFlowParams.ProductDetailsParams item : items) {
            ProductDetails product = item.getProductDetails();
            if (ProductType.SUBS.equals(product.getProductType()) && !product.hasOffer(item.getOfferToken())) {
                return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR,
                        "Offer token " + item.getOfferToken() + " is not an offer of " + product.getProductId());
            }
        }
        String packageName = activity.getPackageName();
        main.post(() -> {
            if (state == CONNECTED) {
                finishPurchaseFlow(packageName, items);
            }
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    private void finishPurchaseFlow(String packageName, List<BillingFlowParams.ProductDetailsParams> items) {
        JSONArray productIds = new JSONArray();
        for (BillingFlowParams.ProductDetailsParams item : items) {
            ProductDetails product = item.getProductDetails();
            if (!product.hasOffer(item.getOfferToken())) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.ITEM_UNAVAILABLE,
                        "The item you were attempting to purchase could not be found: " + product.getProductId()), null);
                return;
            }
            if (StandInPlayStore.owns(product.getProductId())) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned: " + product.getProductId()), null);
                return;
            }
            StandInPlayStore.PaymentHandler handler = StandInPlayStore.paymentHandler;
            if (handler == null || !handler.approve(product)) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED,
                        "The user did not pay for " + product.getProductId()), null);
                return;
            }
            productIds.put(product.getProductId());
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("productIds", productIds);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.ERROR, e.toString()), null);
            return;
        }
        StandInPlayStore.addOwned(items.get(0).getProductDetails().getProductType(), purchase);
        List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
        purchasesUpdatedListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        if (!isReady()) {
            result = disconnected();
        } else {
            StandInPlayStore.Owned owned = StandInPlayStore.find(params.getPurchaseToken());
            if (owned == null) {
                result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token is owned.");
            } else {
                try {
                    JSONObject json = new JSONObject(owned.purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    StandInPlayStore.replace(owned, new Purchase(json.toString(), owned.purchase.getSignature()));
                    result = BillingResult.of(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    result = BillingResult.of(BillingResponseCode.ERROR, e.toString());
                }
            }
        }
        BillingResult answer = result;
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result;
        if (!isReady()) {
            result = disconnected();
        } else if (StandInPlayStore.remove(token)) {
            result = BillingResult.of(BillingResponseCode.OK, "");
        } else {
            result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token is owned.");
        }
        main.post(() -> listener.onConsumeResponse(result, token));
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "The billing service is not connected.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }
}
