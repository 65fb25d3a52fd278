/*
 * Callbacks for Ycdc top-up history: a YcdcTopupHistoryListResponse on success, message and code
 * on failure or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.YcdcTopupHistoryListResponse

interface YcdcTopupHistoryView : BaseView {
    fun showYcdcTopupHistorySuccess(response: YcdcTopupHistoryListResponse)
    fun showYcdcTopupHistoryFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
