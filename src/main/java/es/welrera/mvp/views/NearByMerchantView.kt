/*
 * Callbacks for nearby merchants: a NearByMerchantResponse on success, message and code on failure
 * or showInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.NearByMerchantResponse

interface NearByMerchantView : BaseView {
    fun showNearByMerchantsSuccess(response: NearByMerchantResponse)
    fun showNearByMerchantsFailed(message: String, code: Int)
    fun showInvalidSession(message: String,code: Int)

}
