/*
 * Adds nothing to BaseResponse, so only the inherited fields are read from this reply.
 */
package com.cyvelor.onlinestore.network.response

class AddDeliveryAddressResponse : BaseResponse() {
}
