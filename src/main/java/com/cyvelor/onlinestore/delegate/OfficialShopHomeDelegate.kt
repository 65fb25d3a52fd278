/*
 * Callback that passes new official shop home data to be shown.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OfficialShopHomeVO

interface OfficialShopHomeDelegate {
    fun updateShopInformation(data: OfficialShopHomeVO)
}
