// Stand-in for Play In-App Review (com.google.android.play.core.review): the handle a review request hands back.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    String getPackageName() {
        return packageName;
    }
}
