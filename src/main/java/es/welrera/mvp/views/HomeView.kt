/*
 * Callbacks for loading home data: a MerchantDataVO with a message on success, message and code
 * otherwise.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.MerchantDataVO

interface HomeView : BaseView {
    fun displaySuccessHome(message: String, dataList: MerchantDataVO)

    fun displayFailSuccessHome(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
