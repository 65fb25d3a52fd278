/*
 * Screen contract for editing a delivery address. It receives the state and township lists for
 * choosing a location, then the result of saving the edited address.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.EditAddressResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse

interface EditAddressView: BaseView {
    fun showStateList(response: StatesResponse)
    fun showTownshipList(response: TownshipResponse)
    fun editDeliveryAddressResponse(
        deliveryAddressResponse: EditAddressResponse
    )
}
