/*
 * Callbacks for listing merchants by type: the full MerchantByTypeResponse on success, message and
 * code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.MerchantByTypeResponse

interface MerchantByTypeView : BaseView {
    fun showMerchantTypeList(response: MerchantByTypeResponse)
    fun showMerchantTypeListFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)

}
