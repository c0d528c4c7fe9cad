/*
 * Shows the Google Play in-app review prompt in two asynchronous steps. requestReviewFlow obtains
 * a ReviewInfo, and on success launchReviewFlow shows the prompt over the given activity. A
 * failure at either step is logged and passed to AdManager.callback.onReviewTriggerFail with the
 * exception message or decoded fallback text, while success is only logged.
 */
package app.review

import decoder.StringDecoder
import ad.event.AdManager
import ads.util.Logger
import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        // The listener runs when the request task completes, after requestReview has already
        // returned.
        request.addOnCompleteListener { task -> handleReviewFlow(manager, activity, task) }
    }

    private fun handleReviewFlow(
        manager: ReviewManager,
        activity: Activity,
        task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            val info = task.result
            // The ReviewInfo from a successful request is passed straight on to the launch.
            val flow = manager.launchReviewFlow(activity, info)
            flow.addOnCompleteListener { onLaunchComplete(task, it) }
        } else {
            // If AdManager.callback is null, the failure is only logged.
            Logger.log(StringDecoder.decode("", "") + task.exception?.localizedMessage)
            task.exception?.printStackTrace()
            val callback = AdManager.callback
            callback?.onReviewTriggerFail(
                task.exception?.localizedMessage
                    ?: StringDecoder.decode("", "")
            )
        }
    }

    private fun onLaunchComplete(request: Task<ReviewInfo>, flow: Task<Void?>) {
        // Success only means the flow ended. Play does not report whether the prompt was shown or
        // a review was left.
        if (flow.isSuccessful) {
            Logger.log(StringDecoder.decode("", ""))
        } else {
            Logger.log(StringDecoder.decode("", "") + flow.exception?.localizedMessage)
            val callback = AdManager.callback
            callback?.onReviewTriggerFail(
                flow.exception?.localizedMessage
                    ?: StringDecoder.decode("", ""))
        }
    }
}
