/*
 * Declares no fields beyond those inherited from BaseResponse.
 */
package com.cyvelor.onlinestore.network.response

class RemoveWishListByProductResponse : BaseResponse()
