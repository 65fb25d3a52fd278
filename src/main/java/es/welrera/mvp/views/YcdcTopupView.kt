/*
 * Callbacks for a Ycdc top-up: a YcdcTopupResponse on success, message and code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.YcdcTopupResponse

interface YcdcTopupView : BaseView {
    fun showSuccessYcdcTopup(response: YcdcTopupResponse)
    fun showFailYcdcTopup(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
