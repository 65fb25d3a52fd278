/*
 * Callbacks for Ycdc bill history: a YcdcBillHistoryListResponse on success, message and code on
 * failure or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.YcdcBillHistoryListResponse

interface YcdcBillHistoryView : BaseView {
    fun showBillHistorySuccess(response: YcdcBillHistoryListResponse)
    fun showBillHistoryFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)

}
