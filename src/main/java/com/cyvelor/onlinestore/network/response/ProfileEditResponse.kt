/*
 * A response type that adds no fields of its own to BaseResponse.
 */
package com.cyvelor.onlinestore.network.response

class ProfileEditResponse : BaseResponse()
