/*
 * Callbacks for editing, deleting, selecting or making primary a delivery address; only the
 * make-primary action also receives the item's position.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.DeliveryAddressVO

interface MyAddressDelegate {
    fun onTapEditAddress(item: DeliveryAddressVO)
    fun onTapDeleteAddress(item: DeliveryAddressVO)
    fun onTapSetPrimaryAddress(position: Int,item: DeliveryAddressVO)
    fun onTapSelectAddress(item: DeliveryAddressVO)
}
