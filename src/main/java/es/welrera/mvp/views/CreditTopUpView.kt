/*
 * Callbacks for a credit top-up screen that covers four separate requests: loading payment types,
 * the top-up itself, processing a balance transfer and the balance transfer. Each request has its
 * own success callback carrying a message and a typed result object, and its own failure callback
 * carrying a message and numeric code. One mInvalidSession callback is shared by all four.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.BalanceTransferVO
import es.welrera.data.vos.CreditTopUpTopupVO
import es.welrera.data.vos.PaymentTypeListDataVO
import es.welrera.data.vos.ProcessBalanceTransferVO

interface CreditTopUpView : BaseView {
    fun displaySuccessCreditTopUpPaymentTypeList(message: String, dataLists: PaymentTypeListDataVO)

    fun displayFailCreditTopUpPaymentTypeList(message: String, code: Int)

    fun displaySuccessCreditTopUpTouUp(message: String, dataLists: CreditTopUpTopupVO)

    fun displayFailCreditTopUpTouUp(message: String, code: Int)

    fun displaySuccessProcessBalanceTransfer(
        message: String,
        dataLists: ProcessBalanceTransferVO
    )

    fun displayFailProcessBalanceTransfer(message: String, code: Int)

    fun displaySuccessBalanceTransfer(
        message: String,
        dataLists: BalanceTransferVO
    )

    fun displayFailBalanceTransfer(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
