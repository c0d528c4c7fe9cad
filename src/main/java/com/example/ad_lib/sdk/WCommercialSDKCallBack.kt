package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {
    /**
     * Reward video exposure callback.
     *
     * <br></br><br></br> Ad exposure : if the ad plays successfully, the [WCommercialSDKCallBack.onRewardVideoShow]
     * will be called.
     *
     * @param actualAdType The actual type of the advertisement
     */
    fun onRewardVideoShow(actualAdType: Int = 1)

    /**
     * Reward video no exposure callback.
     *
     * @param msg error message
     * @param actualAdType The actual type of the advertisement
     */
    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    /**
     * Reward video exposure completed callback.
     *
     * <br></br><br></br> AD completed : when the ad is played successfully and the playback is completed, the callback
     * [WCommercialSDKCallBack.onRewardVideoFinish] will be called.
     *
     * @param actualAdType The actual type of the advertisement
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    /**
     * Reward video close ad callback.
     *
     * <br></br><br></br> AD closed : The reward video is successfully exposed,
     * the user closes the ad and the callback [WCommercialSDKCallBack.onRewardVideoClose] will be called.
     *
     * @param actualAdType The actual type of the advertisement
     */
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * Interstitial exposure callback
     *
     * <br></br><br></br> Ad exposure : if the ad plays successfully, the callback [WCommercialSDKCallBack.onInterstitialShow]
     * will be called.
     *
     * @param actualAdType The actual type of the advertisement
     */
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * Interstitial no exposure callback.
     *
     * @param msg error message
     * @param actualAdType The actual type of the advertisement
     */
    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)

    /**
     * Interstitial close ad callback.
     *
     * <br></br><br></br> AD closed : Interstitial exposure successfully, when the user closes
     * the advertisement and the callback [WCommercialSDKCallBack.onInterstitialClose] will be called.
     *
     * @param actualAdType The actual type of the advertisement
     */
    fun onInterstitialClose(actualAdType: Int = 2)

    /**
     * Banner exposure callback.
     */
    fun onBannerShow()

    /**
     * Banner no exposure callback.
     *
     * @param msg error message
     */
    fun onBannerShowFail(msg: String?)

    /**
     * Banner remove ad callback.
     */
    fun onBannerRemoved()

    /**
     * Card ad exposure callback.
     */
    fun onCardAdShow()

    /**
     * Card ad no exposure callback.
     *
     * @param msg error message
     */
    fun onCardAdShowFail(msg: String?)

    /**
     * Card ad remove callback.
     */
    fun onCardAdRemoved()

    /**
     * Adjust callback, does nothing by default.
     *
     * @param isSuccess Whether successfully
     */
    fun onAdjustCallBack(isSuccess: Boolean) {}

    /**
     * Purchase successful callback.
     *
     * @param purchases The item information of purchased
     */
    fun onPurchaseSuccess(purchases: PurchaseInfo?)

    /**
     * Purchase fail callback
     *
     * @param errorCode The error code
     * @param errorTypeName The error type name
     * @param errorMsg The error message
     */
    fun onPurchaseFail(errorCode: Int, errorTypeName: String?, errorMsg: String?)

    /**
     * Existing user purchase data of the given product type.
     *
     * @param productType The product type
     * @param purchases The purchased item data list
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>?)

    /**
     * User canceled facebook login
     */
    fun onFbCancel()

    /**
     * facebook login successfully
     *
     * @param msg The FaceBook user information
     */
    fun onFbSuccess(msg: FaceBookInfo?)

    /**
     * facebook login failed
     *
     * @param msg The error message
     */
    fun onFbError(msg: String?)

    /**
     * Callback when the review could not be triggered.
     *
     * @param errorMsg The error message
     */
    fun onReviewTriggerFail(errorMsg: String?)

    /**
     * Share result callback
     *
     * @param isSuccess Whether the sharing was successful:true, Success false failed
     * @param errorMsg The error message
     */
    fun onShareCallBack(isSuccess: Boolean, errorMsg: String?)

    /**
     * FireBase obtain the FCM Token callback
     *
     * @param isSuccess Whether successfully：true, Success false failed
     * @param token FCM token
     * @param errorMsg The error message
     */
    fun onFCMTokenCallBack(
        isSuccess: Boolean,
        token: String,
        errorMsg: String?,
    )
}
