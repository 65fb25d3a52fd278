/*
 * Screen contract for adding a delivery address. It receives the state and township lists for
 * choosing a location, then the result of saving the new address.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse

interface AddNewAddressView: BaseView {
    fun showStateList(response: StatesResponse)
    fun showTownshipList(response: TownshipResponse)
    fun addDeliveryAddressResponse(
        response: AddDeliveryAddressResponse
    )
}
