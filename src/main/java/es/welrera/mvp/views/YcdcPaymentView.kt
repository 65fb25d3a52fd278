/*
 * Callbacks for a Ycdc payment: a YcdcPaymentResponse on success, message and code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.YcdcPaymentResponse

interface YcdcPaymentView : BaseView {
    fun showSuccessYcdcPayment(response: YcdcPaymentResponse)
    fun showFailYcdcPayment(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
