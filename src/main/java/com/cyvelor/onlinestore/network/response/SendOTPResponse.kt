/*
 * Declares no fields beyond those BaseResponse provides.
 */
package com.cyvelor.onlinestore.network.response

class SendOTPResponse: BaseResponse()
