/*
 * Callbacks for a KYC upload: a SuccessResponse on success, message and code on failure or
 * mInvalidSession.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.SuccessResponse

interface UploadKYCView : BaseView {
    fun showUploadKYCSuccess(response: SuccessResponse)
    fun showUploadKYCFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
