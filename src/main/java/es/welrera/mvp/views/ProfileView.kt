/*
 * Callbacks for a profile screen: profile load success or failure, plus city, state and township
 * lists each delivered as their full response object. mInvalidSession and showForceUpdate handle
 * the remaining outcomes; showForceUpdate receives an ErrorVO instead of a message.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProfileVO
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse

interface ProfileView: BaseView {
    fun displaySuccessProfile(message: String, profileData: ProfileVO)

    fun displayFailProfile(message: String, code: Int)
    fun displayCityList(response: CityListResponse)
    fun displayStateList(response: StateListResponse)
    fun displayTownshipList(response: TownshipListResponse)
    fun mInvalidSession(message: String,code: Int)
    fun showForceUpdate(errorVO: ErrorVO, code: Int)
}
