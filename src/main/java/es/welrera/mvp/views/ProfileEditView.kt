/*
 * Callbacks for profile editing; besides the update outcomes and mInvalidSession, it receives an
 * area-code check response and a PrinterListVO through their own callbacks.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.PrinterListVO
import es.welrera.network.responses.AreaCdoeCheckResponse

interface ProfileEditView: BaseView {
    fun displaySuccessUpdateProfile(message: String)
    fun displayFailUpdateProfile(message: String,code: Int)
    fun mInvalidSession(message: String,code: Int)
    fun showAreaCodeResponse(response: AreaCdoeCheckResponse)
    fun showPrinterList(printers: PrinterListVO)

}
