/*
 * Callbacks for sent-balance history: a message with a BalanceSendHistoryVO on success, message
 * and code on failure or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.BalanceSendHistoryVO

interface BalanceSendHistoryView : BaseView {
    fun displaySuccessBalanceSendHistory(message: String, datalists: BalanceSendHistoryVO)
    fun displayFailBalanceSendHistory(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
