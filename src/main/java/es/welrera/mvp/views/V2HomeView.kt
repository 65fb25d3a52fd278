/*
 * Callbacks for loading home data as a HomeVO; besides failure and mInvalidSession, a force-update
 * case receives an ErrorVO and code.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.HomeVO

interface V2HomeView : BaseView {

    fun successHomeData(message: String, homeData: HomeVO)

    fun failHomeData(message: String, code: Int)
    fun mInvalidSession(message: String, code: Int)
    fun showForceUpdate(errorVO: ErrorVO, code: Int)

}
