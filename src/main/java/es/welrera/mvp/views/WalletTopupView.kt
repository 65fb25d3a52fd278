/*
 * Callbacks for wallet top-up history: a WalletTopupHistoryVO with a message on success, message
 * and code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.WalletTopupHistoryVO

interface WalletTopupView : BaseView {
    fun displaySuccessWalletTopup(message: String, data: WalletTopupHistoryVO)

    fun displayFailWalletTopup(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
