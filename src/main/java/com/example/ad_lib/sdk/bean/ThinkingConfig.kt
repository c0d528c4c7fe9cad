/*
 * Holds a mutable app id and server URL pair with value equality.
 */
package com.example.ad_lib.sdk.bean

data class ThinkingConfig (var app_id: String,
                        var server_url: String)
