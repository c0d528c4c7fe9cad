/*
 * Five named share targets, with no behaviour attached here.
 */
package com.example.ad_lib.sdk.enums

enum class ShareMethod {
    Type_FaceBook,
    Type_Messenger,
    Type_WhatsApp,
    Type_Twitter,
    Type_System,
}
