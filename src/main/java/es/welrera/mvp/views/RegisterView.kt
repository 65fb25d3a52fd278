/*
 * Callbacks for registration and sign-up validation; validation success carries an OTPStatusVO,
 * registration success just a message.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.OTPStatusVO

interface RegisterView : BaseView {
    fun displaySuccessRegisterMsg(message: String)
    fun displayFailureRegisterMsg(message: String, code: Int)

    fun displaySuccessSignUpValidation(message: String, data: OTPStatusVO)
    fun displayFailureSignUpValidation(message: String, code: Int)

}
