/*
 * Turns each incoming FCM data message into a system notification that opens the app when tapped.
 * onMessageReceived turns the data map into JSON with getFinalJSON and has Gson build a
 * FirebaseNotificationVO from it. sendNotification then builds the notification, puts the object
 * into the intent that opens MainActivity, creates the channel on Android 8 and later, and posts
 * it.
 */
package com.cyvelor.onlinestore.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.models.FirebaseNotificationVO
import com.cyvelor.onlinestore.utils.Constants

import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Only passes the token to the superclass; nothing here stores or sends it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // The type is read from the data payload under Constants.TAG_NOTIFICATION_TYPE; a message
        // without that key compares null with "1" and takes the else branch.
        if (remoteMessage.data[Constants.TAG_NOTIFICATION_TYPE] == Constants.NORMAL_NOTIFICATION_TYPE) {
            val jsonObject = getFinalJSON(remoteMessage.data)
            val notificationVO = Gson().fromJson(jsonObject, FirebaseNotificationVO::class.java)

            val title = notificationVO.title.toString()
            val messageBody = notificationVO.body.toString()
            sendNotification(title, messageBody, notificationVO)
        } else {
            val jsonObject = getFinalJSON(remoteMessage.data)
            val notificationVO = Gson().fromJson(jsonObject, FirebaseNotificationVO::class.java)

            val title = notificationVO.title.toString()
            val messageBody = notificationVO.body.toString()
            sendNotification(title, messageBody, notificationVO)
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(title: String, messageBody: String, notificationVO: FirebaseNotificationVO) {
        // Used as both the notification id and the PendingIntent request code, so each
        // notification keeps its own intent extras. toInt keeps only the low 32 bits of the
        // millisecond clock, so the value can wrap to a negative number. Two messages in the same
        // millisecond share an id, and the second replaces the first.
        val id =  System.currentTimeMillis().toInt()

        val bigText = NotificationCompat.BigTextStyle()
        bigText.setBigContentTitle(title)
        bigText.bigText(messageBody)
        // The channel id here must match the channel created below. From Android 8 the channel's
        // importance decides how the notification alerts, while the priority set here applies on
        // older versions.
        val notificationBuilder = NotificationCompat.Builder(
            this,
            getString(R.string.default_notification_channel_id)
        )
            .setSmallIcon(R.drawable.notification_small_logo)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTitle(title)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentText(messageBody)
            .setStyle(bigText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        val resultIntent = Intent(this, MainActivity::class.java)
        // Starts MainActivity in a fresh task and clears any activities already in it.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The object sits in a Bundle under NOTIFICATION_DATA, and that Bundle is itself the extra
        // under the same key, so the reader must unwrap both levels.
        resultIntent.putExtra(Constants.NOTIFICATION_DATA, Bundle().apply {
            putSerializable(Constants.NOTIFICATION_DATA, notificationVO)
        })

        val resultPendingIntent: PendingIntent


        // From Android 12 a PendingIntent must state its mutability, so this branch passes
        // FLAG_MUTABLE; older versions use FLAG_UPDATE_CURRENT.
        resultPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                id,
                resultIntent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                id,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        notificationBuilder.setContentIntent(resultPendingIntent)
        // The channel must exist before notify on Android 8 and later. Creating a channel whose id
        // already exists only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                getString(R.string.default_notification_channel_id),
                "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Channel human readable title"
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
        (notificationManager as NotificationManager).notify(id, notificationBuilder.build())
    }

    /**
     * FCM data values are always strings, and FirebaseNotificationVO reads only string fields, so
     * the map goes to Gson as it is; JSONObject escapes quotes, backslashes and newlines.
     */
    private fun getFinalJSON(map: Map<String, String>): String {

        val finalJSONString = JSONObject(map).toString()

        return finalJSONString
    }
}
