/*
 * Declares no fields of its own, so the reply is read only as BaseResponse.
 */
package es.welrera.network.responses

class UpdateTokenResponse : BaseResponse()
