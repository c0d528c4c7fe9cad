/*
 * Holds an immutable billing outcome: an ErrorType plus a debug message and response code, either
 * given directly or copied once out of a BillingResult.
 */
package com.example.ad_lib.sdk.models;

import decoder.StringDecoder;

import com.android.billingclient.api.BillingResult;
import com.example.ad_lib.sdk.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;

    private final String debugMessage;

    private final int responseCode;

    public BillingResponse(ErrorType errorType, BillingResult result) {
        // The result must be non-null, since both values are read from it here.
        this(errorType, result.getDebugMessage(), result.getResponseCode());
    }

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // Joins the three fields after decoded labels; a null debug message prints as null.
        return StringDecoder.decode("", "") + errorType
                + StringDecoder.decode("", "") + responseCode
                + StringDecoder.decode("", "") + debugMessage;
    }
}
