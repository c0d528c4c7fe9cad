// Stand-in for Play In-App Review (com.google.android.play.core.review): the handle a review request hands back.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
