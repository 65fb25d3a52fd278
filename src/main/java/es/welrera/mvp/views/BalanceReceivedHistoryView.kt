/*
 * Callbacks for loading received-balance history: success delivers a message with one
 * BalanceReceivedHistoryVO, while failure and mInvalidSession deliver message and code.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.BalanceReceivedHistoryVO

interface BalanceReceivedHistoryView : BaseView {
    fun displaySuccessBalanceReceivedHistory(message: String, datalists: BalanceReceivedHistoryVO)
    fun displayFailBalanceReceivedHistory(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
