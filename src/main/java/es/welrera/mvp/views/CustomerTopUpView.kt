/*
 * Callbacks for a customer top-up: a TransactionSuccessVO on success, message and code on failure
 * or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.TransactionSuccessVO

interface CustomerTopUpView : BaseView {
    fun displaySuccessTopup(message: String, trans: TransactionSuccessVO)

    fun displayFailTopup(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
