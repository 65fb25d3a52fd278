/*
 * Callbacks for a version-update check: the whole CheckVersionUpdateResponse on success, message
 * and code on failure or mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.CheckVersionUpdateResponse

interface CheckVersionUpdateView : BaseView {
    fun showCheckVersionUpdateSuccess(response: CheckVersionUpdateResponse)
    fun showCheckVersionUpdateFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
