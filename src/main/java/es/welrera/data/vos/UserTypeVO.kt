package es.welrera.data.vos

/**
 * A transaction (report) type: the same code/desc pair as NRCStatusVO, read from the JSON keys
 * code and desc.
 */
typealias UserTypeVO = NRCStatusVO
