/*
 * Handles incoming cloud messages and token refreshes for the ad library. A message with a data
 * map schedules MyWorker through WorkManager, and a message with a notification block is turned
 * into a system notification straight away. A message carrying both does both, independently. The
 * notification's tap target comes from AdManager.getPendingIntent(), and new tokens are handed to
 * AdManager.callback.
 */
package com.example.ad_lib.firebase

import decoder.StringDecoder

import ad.event.AdManager

import ads.util.Logger

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = StringDecoder.decode("", "")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log(StringDecoder.decode("", "")
                + remoteMessage.from
        )

        // Only a non-empty data map schedules work; the request runs once and nothing is chained
        // after it.
        if (remoteMessage.data.isNotEmpty()) {
            Logger.log(
                StringDecoder.decode("", "") + remoteMessage.from
            )
            val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
            WorkManager.getInstance(this).beginWith(work).enqueue()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Logger.log(StringDecoder.decode("", "") + remoteMessage.from)

            // One id feeds both the builder and the NotificationChannel created below; they must
            // match for the notification to be shown on that channel.
            val channelId = getString(R.string.default_notification_channel_id)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat
                .Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

            val application = AdManager.application
            val intent = AdManager.getPendingIntent()
            // Without an intent from AdManager the notification is still posted, only with no tap
            // action; the clear-top flag is added to the returned Intent object itself.
            intent?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0 /* Request code */,
                        it,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }

            val notificationManager =
                getSystemService(StringDecoder.decode("", "")) as NotificationManager

            val channel = NotificationChannel(
                channelId,
                StringDecoder.decode("", ""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this for every message keeps a single channel.
            notificationManager.createNotificationChannel(channel)

            // A fixed id of 0 means each new notification replaces the one shown before instead of
            // stacking.
            notificationManager.notify(/*ID of notification*/0, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        Logger.log(StringDecoder.decode("", "") + token)

        // Empty tokens are not reported; a token is passed on only when AdManager.callback is set,
        // with true and a null third argument.
        if (!TextUtils.isEmpty(token)) {
            val callback = AdManager.callback
            callback?.onFCMTokenCallBack(true,token,null)
        }
    }
}
