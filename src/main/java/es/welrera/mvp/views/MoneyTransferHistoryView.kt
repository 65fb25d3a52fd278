/*
 * Callbacks for money transfer history: one MoneyTransferHistoryVO with a message on success,
 * message and code on failure or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.MoneyTransferHistoryVO

interface MoneyTransferHistoryView : BaseView {
    fun displaySuccessTransferHistory(
        message: String,
        datalists: MoneyTransferHistoryVO
    )

    fun displayFailTransferHistory(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
