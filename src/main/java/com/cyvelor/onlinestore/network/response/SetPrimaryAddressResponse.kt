/*
 * Adds nothing to BaseResponse; only the inherited fields are read.
 */
package com.cyvelor.onlinestore.network.response

class SetPrimaryAddressResponse : BaseResponse()
