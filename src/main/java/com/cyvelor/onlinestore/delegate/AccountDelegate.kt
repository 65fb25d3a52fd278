/*
 * Callbacks for taps on a profile order entry or a profile service entry.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.ProfileOrderVO
import com.cyvelor.onlinestore.models.ProfileServicesVO

interface AccountDelegate{
    fun onTapMyOrder(response : ProfileOrderVO)
    fun onTapMyService(response:ProfileServicesVO)
}
