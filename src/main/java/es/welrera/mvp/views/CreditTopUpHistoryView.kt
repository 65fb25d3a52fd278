/*
 * Callbacks for credit top-up history; success hands over a List of CreditTopUpVO rather than a
 * single wrapper object.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.CreditTopUpVO

interface CreditTopUpHistoryView : BaseView {
    fun displaySuccessCreditTopUpHistoryList(message: String, dataLists: List<CreditTopUpVO>)
    fun displayFailCreditTopUpHistoryList(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
