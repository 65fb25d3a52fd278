/*
 * Callback fired when a past order entry in the order history is tapped.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OrderHistoryVO

interface PastOrderDelegate{
    fun onTapPastOrder(item : OrderHistoryVO)
}
