/*
 * Callbacks for a distributor report: success passes only the DistributorReportListDataVO, with no
 * message; failures pass message and code.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.DistributorReportListDataVO

interface DistributorReportView: BaseView {
    fun showDistributorReportList(reportData : DistributorReportListDataVO)
    fun showReportFailed(message: String,code: Int)
    fun showInvalidSession(message: String,code: Int)

}
