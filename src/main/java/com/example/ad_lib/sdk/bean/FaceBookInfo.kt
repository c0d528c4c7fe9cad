/*
 * Holds a user's id, email and avatar URL, none of them with a default.
 */
package com.example.ad_lib.sdk.bean

data class FaceBookInfo(
    var userId: String,
    var email: String,
    var avatarUrl: String,
)
