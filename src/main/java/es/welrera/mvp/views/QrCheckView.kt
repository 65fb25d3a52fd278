/*
 * Callbacks for a QR check; failure passes only a message, no code.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.QrCheckResponse

interface QrCheckView : BaseView {
    fun showQRSuccess(response: QrCheckResponse)
    fun showQRFailed(message: String)
}
