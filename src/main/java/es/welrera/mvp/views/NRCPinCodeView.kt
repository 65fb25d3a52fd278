/*
 * Callbacks for a screen that loads NRC regions and NRC townships and sets a PIN code. Each of the
 * three requests has its own success callback taking the full response and its own failure
 * callback taking message and code, while mInvalidSession is shared.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse

interface NRCPinCodeView: BaseView {
    fun showSuccessNRCRegion(response: NRCRegionResponse)
    fun showFailNRCRegion(message: String, code: Int)

    fun showSuccessNRCTownship(response: NRCTownshipResponse)
    fun showFailNRCTownship(message: String, code: Int)

    fun showSuccessSetPinCode(response: BaseResponse)
    fun showFailSetPinCode(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
