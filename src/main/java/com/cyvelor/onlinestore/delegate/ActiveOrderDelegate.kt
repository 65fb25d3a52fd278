/*
 * Callback fired when an active order entry is tapped.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.ActiveOrderVO

interface ActiveOrderDelegate{
    fun onTapActiveOrder(item : ActiveOrderVO)
}
