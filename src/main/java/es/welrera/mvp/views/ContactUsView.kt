/*
 * Callbacks for loading contact-us details: a ContactUsVO on success, message and code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ContactUsVO

interface ContactUsView : BaseView {
    fun displaySuccessContactUs(message: String, contactUsData : ContactUsVO)

    fun displayFailContactUs(message: String, code : Int)
    fun mInvalidSession(message: String,code: Int)
}
