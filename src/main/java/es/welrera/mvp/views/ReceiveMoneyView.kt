/*
 * Callbacks for collecting money: a MoneyCollectVO on success; failure includes message, code and
 * a non-null ErrorVO list.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectVO

interface ReceiveMoneyView : BaseView {
    fun displaySuccessMoneyCollected(message: String, collectmoney: MoneyCollectVO)

    fun displayFailedMoneyCollected(message: String, code: Int,errorList: List<ErrorVO>)

}
