package es.welrera.network.responses

/**
 * Same envelope as BaseObjectResponse (keys "data", "responseCode", "responseMessage", "errors"),
 * under the name the transfer/history responses extend.
 */
typealias transferObjResponse<T, V> = BaseObjectResponse<T, V>
