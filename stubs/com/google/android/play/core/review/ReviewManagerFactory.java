// Stand-in for Play In-App Review (com.google.android.play.core.review): no Play Store here, the flow completes on the main looper
// (it fails when the activity is gone).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * create ignores its context and builds a new manager on each call. requestReviewFlow always
 * succeeds here, while Play's own can fail, and a launch that passes its checks succeeds without
 * showing any dialog.
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new StandInReviewManager();
    }

    private static final class StandInReviewManager implements ReviewManager {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
            main.post(() -> source.setResult(new ReviewInfo()));
            return source.getTask();
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            main.post(() -> {
                if (activity == null || reviewInfo == null) {
                    source.setException(new IllegalArgumentException(activity == null
                            ? "No activity to show the review flow in" : "No ReviewInfo from requestReviewFlow"));
                } else if (activity.isFinishing() || activity.isDestroyed()) {
                    source.setException(new IllegalStateException("The activity is gone: no review flow shown"));
                } else {
                    source.setResult(null);
                }
            });
            return source.getTask();
        }
    }
}
