/*
 * Holds shared compile-time values: package names of other apps, numeric codes for order status
 * and API results, and string keys for notification payloads and data passed between screens.
 * MyFirebaseMessagingService reads TAG_NOTIFICATION_TYPE, NORMAL_NOTIFICATION_TYPE and
 * NOTIFICATION_DATA from here.
 */
package com.cyvelor.onlinestore.utils

object Constants {
    const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
    const val MESSENGER_PACKAGE_NAME = "com.facebook.orca"
    const val VIBER_PACKAGE_NAME = "com.viber.voip"

    const val STATUS_PROCESSING = 1
    const val STATUS_FINISHED = 2
    const val STATUS_DELIVERY_IN_PROGRESS = 4
    const val API_SUCCESS_CODE = 1
    const val API_FAILED_CODE = -1
    const val ANDROID_DEVICE = 1
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    const val OTP_EXPIRED_INTERVAL = 5 * 60 * 1000

    const val DIMENSION_WIDTH = 2.6

    const val SIGN_UP_NORMAL = 1

    const val API_MULTI_ERROR_CODE = 1000
    const val INVALID_SESSION_CODE = 1001

    const val TAG_NOTIFICATION_TYPE = "notificationType"
    const val NORMAL_NOTIFICATION_TYPE = "1"
    const val TAG_DATA = "data"
    const val NOTIFICATION_DATA = "notificationData"
    const val PRODUCT_ID = "product_id"
    const val CATEGORY_ID = "category_id"
    const val SUBCATEGORY_ID = "subcategory_id"

    const val NAVIGATION_POSITION = "navigationPosition"

    const val IS_PRIMARY_ADDRESS = 1

    const val PHONE_NO = "PHONE_NO"
}
