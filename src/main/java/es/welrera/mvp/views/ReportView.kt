/*
 * Callbacks for a report screen: a preloaded merchant list, products for a merchant and the report
 * itself each arrive as full response objects, while failure and invalid session get message and
 * code.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.MerchantListPreloadResponse
import es.welrera.network.responses.ProductListByMerchantResponse
import es.welrera.network.responses.ReportResponse

interface ReportView: BaseView {
    fun showPreloadMerchantList(response: MerchantListPreloadResponse)
    fun showProductsByMechant(response: ProductListByMerchantResponse)
    fun showReportSuccess(response: ReportResponse)
    fun showReportFailed(message: String,code: Int)
    fun showInvalidSession(message: String,code: Int)

}
