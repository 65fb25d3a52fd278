/*
 * Callbacks for a fee calculation: a CalculatedFeeVO with a message on success, otherwise message
 * and code.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.CalculatedFeeVO

interface CalculateFeeView : BaseView {

    fun displaySuccessCalculateFee(message: String, feedata : CalculatedFeeVO)

    fun displayFailCalculateFee(message: String, code : Int)
    fun mInvalidSession(message: String,code: Int)
}
