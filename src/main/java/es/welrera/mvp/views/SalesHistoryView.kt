/*
 * Callbacks for sales history: a SalesVO with a message on success; failure, mInvalidSession and
 * showForceUpdate cover the other outcomes.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.SalesVO

interface SalesHistoryView: BaseView {
    fun displaySuccessSalesHistory(message: String,datalists : SalesVO)

    fun displayFailSalesHistory(message: String,code : Int)
    fun mInvalidSession(message: String,code: Int)
    fun showForceUpdate(errorVO: ErrorVO, code: Int)
}
