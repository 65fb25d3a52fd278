/*
 * Callback for a notification tap; the item passed may be null.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.NotificationVO

interface NotificationDelegate{
    fun onTapNotification(item : NotificationVO?)
}
