/*
 * Carries only the fields inherited from BaseResponse; this reply has no data of its own.
 */
package com.cyvelor.onlinestore.network.response

class LogOutResponse : BaseResponse()
