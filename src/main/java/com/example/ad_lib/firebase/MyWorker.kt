/*
 * Runs as the background job that the messaging service enqueues for each message with data; it
 * only writes one debug log line and reports success, so WorkManager does not retry it.
 */
package com.example.ad_lib.firebase

import decoder.StringDecoder

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Log.d(
            TAG,
            StringDecoder.decode("", "")
        )

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

    companion object {
        val TAG = StringDecoder.decode("", "")
    }
}
