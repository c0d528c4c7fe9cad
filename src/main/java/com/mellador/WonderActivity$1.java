/*
 * Receives the commercial SDK's ad, attribution and billing events and relays most of them to
 * Unity through JavaCallUnity.SendMsgToUnity, with a message name equal to the callback's name.
 * Each handler uses WonderActivity only to fetch its log tag through access$000. The Adjust
 * handler also sets the shared static flag WonderActivity.isAdjustCallBack. Failure handlers
 * forward the SDK's message text as the payload, and success handlers send an empty string or
 * purchase data. Events Unity has no use for are accepted and dropped.
 */
package com.mellador;

import android.util.Log;

import com.example.ad_lib.sdk.WCommercialSDK;
import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.FaceBookInfo;
import com.example.ad_lib.sdk.enums.ProductType;
import com.example.ad_lib.sdk.models.PurchaseInfo;

import java.util.Iterator;
import java.util.List;

class WonderActivity$1 implements WCommercialSDKCallBack {
    /**
     * Held only so that access$000 can supply the log tag; the callback otherwise needs nothing
     * from the activity.
     */
    final WonderActivity activity;

    WonderActivity$1(WonderActivity wonderActivity) {
        this.activity = wonderActivity;
    }

    @Override
    public void onAdjustCallBack(boolean isCallBack) {
        Log.d(WonderActivity.access$000(this.activity), "onAdjustCallBack：isSuccess = " + isCallBack);
        // A false result changes nothing, so the flag keeps its value and a later successful call
        // can still set it. On success the campaign and creative are read back from the SDK only
        // to log them, and then the flag is raised.
        if (isCallBack) {
            String userPropertyCampaign = WCommercialSDK.INSTANCE.getUserPropertyCampaign();
            String userPropertyCreative = WCommercialSDK.INSTANCE.getUserPropertyCreative();
            Log.d(WonderActivity.access$000(this.activity), "onAdjustCallBack：campaign = " + userPropertyCampaign);
            Log.d(WonderActivity.access$000(this.activity), "onAdjustCallBack：creative = " + userPropertyCreative);
            WonderActivity.isAdjustCallBack = true;
        }
    }

    /**
     * Share, Facebook login, FCM token and card-ad events are accepted and ignored, so Unity never
     * receives them.
     */
    @Override
    public void onShareCallBack(boolean isSuccess, String shareText) {
    }

    @Override
    public void onFbSuccess(FaceBookInfo faceBookInfo) {
    }

    @Override
    public void onFbError(String error) {
    }

    @Override
    public void onFbCancel() {
    }

    @Override
    public void onFCMTokenCallBack(boolean isSuccess, String firebaseToken, String error) {
    }

    @Override
    public void onRewardVideoFinish(int type) {
        // The ad type argument is not forwarded, so Unity gets only the event name, as with the
        // other show and close events below.
        Log.v(WonderActivity.access$000(this.activity), "onRewardVideoFinish");
        JavaCallUnity.SendMsgToUnity("onRewardVideoFinish", "");
    }

    @Override
    public void onRewardVideoClose(int type) {
        Log.v(WonderActivity.access$000(this.activity), "onRewardVideoClose");
        JavaCallUnity.SendMsgToUnity("onRewardVideoClose", "");
    }

    @Override
    public void onRewardVideoShow(int type) {
        Log.v(WonderActivity.access$000(this.activity), "onRewardVideoShow");
        JavaCallUnity.SendMsgToUnity("onRewardVideoShow", "");
    }

    @Override
    public void onRewardVideoShowFail(String msg, int type) {
        Log.v(WonderActivity.access$000(this.activity), "onRewardVideoShowFail");
        JavaCallUnity.SendMsgToUnity("onRewardVideoShowFail", msg);
    }

    @Override
    public void onInterstitialShow(int type) {
        Log.v(WonderActivity.access$000(this.activity), "onInterstitialShow");
        JavaCallUnity.SendMsgToUnity("onInterstitialShow", "");
    }

    @Override
    public void onInterstitialShowFail(String msg, int type) {
        Log.v(WonderActivity.access$000(this.activity), "onInterstitialShowFail");
        JavaCallUnity.SendMsgToUnity("onInterstitialShowFail", msg);
    }

    @Override
    public void onInterstitialClose(int type) {
        Log.v(WonderActivity.access$000(this.activity), "onInterstitialClose");
        JavaCallUnity.SendMsgToUnity("onInterstitialClose", "");
    }

    @Override
    public void onBannerShow() {
        Log.v(WonderActivity.access$000(this.activity), "onBannerShow");
        JavaCallUnity.SendMsgToUnity("onBannerShow", "");
    }

    @Override
    public void onBannerShowFail(String msg) {
        Log.v(WonderActivity.access$000(this.activity), "onBannerShowFail");
        JavaCallUnity.SendMsgToUnity("onBannerShowFail", msg);
    }

    @Override
    public void onBannerRemoved() {
        Log.v(WonderActivity.access$000(this.activity), "onBannerRemoved");
        JavaCallUnity.SendMsgToUnity("onBannerRemoved", "s");
    }

    @Override
    public void onCardAdShow() {
    }

    @Override
    public void onCardAdRemoved() {
    }

    @Override
    public void onCardAdShowFail(String msg) {
    }

    @Override
    public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {
        // Unity receives the purchase's original JSON string, not a parsed form.
        String jsonString = purchaseInfo.getOriginalJson();
        Log.v(WonderActivity.access$000(this.activity), "onPurchaseSuccess");
        JavaCallUnity.SendMsgToUnity("onPurchaseSuccess", jsonString);
    }

    @Override
    public void onPurchaseFail(int billingResultMode, String billingResultMessage, String productId) {
        // Only the billing message reaches Unity; the result code and the product id are dropped.
        JavaCallUnity.SendMsgToUnity("onPurchaseFail", billingResultMessage);
    }

    @Override
    public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> infoList) {
        // Each acknowledged remove_ads entry sends one message, so an empty list sends nothing and
        // two such entries send two. The payload comes from the SDK's own isNonConsumablePurchased
        // check, not from the entry, so it can be "false" even after a matching entry was found.
        Iterator<PurchaseInfo> it = infoList.iterator();
        while (it.hasNext()) {
            PurchaseInfo purchaseInfo = it.next();
            if ("remove_ads".equals(purchaseInfo.getProduct()) && purchaseInfo.isAcknowledged()) {
                boolean isPurchased = WCommercialSDK.INSTANCE.isNonConsumablePurchased("remove_ads");
                JavaCallUnity.SendMsgToUnity("onPurchasedProductsFetched", isPurchased ? "true" : "false");
                Log.v(WonderActivity.access$000(this.activity), "onPurchasedProductsFetched: " + isPurchased);
            }
        }
    }

    /**
     * Failures to trigger a review are ignored.
     */
    public void onReviewTriggerFail(String msg) {
    }
}
