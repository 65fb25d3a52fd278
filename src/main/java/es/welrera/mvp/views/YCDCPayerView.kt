/*
 * Callbacks for a YCDC payer request: the full YCDCPayerResponse on success, message and code
 * otherwise.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.YCDCPayerResponse

interface YCDCPayerView : BaseView {
    fun showSuccessYCDCPayer(response: YCDCPayerResponse)
    fun showFailYCDCPayer(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
