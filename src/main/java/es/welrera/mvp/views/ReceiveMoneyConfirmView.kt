/*
 * Callbacks for money-collection info: a MoneyCollectGetInfoVO on success; failure includes
 * message, code and an ErrorVO list.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO

interface ReceiveMoneyConfirmView: BaseView {
    fun displaySuccessMoneyCollectedInfo(message: String, collectInfo : MoneyCollectGetInfoVO)

    fun displayFailedMoneyCollectedInfo(message: String, code : Int,errorList: List<ErrorVO>)

}
