/*
 * Screen contract for the saved delivery addresses. It receives the address list and the results
 * of setting a primary address and deleting one; deletion reports through the plain BaseResponse
 * type.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.GetAllDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.SetPrimaryAddressResponse

interface MyAddressView: BaseView { 
    fun deliveryAddressList(response: GetAllDeliveryAddressResponse)
    fun setPrimaryAddressResponse(setPrimaryAddressResponse: SetPrimaryAddressResponse)
    fun deleteAddress(deleteAddressResponse: BaseResponse)
}
