/*
 * Callbacks for a money transfer; the failure's ErrorVO list is nullable, so implementers must
 * handle null there.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferVO

interface MoneyTransferView: BaseView {
    fun displaySuccessMoneyTransfer(message: String, datalists : MoneyTransferVO)

    fun displayFailToTransferMoney(message: String, code : Int,errorList: List<ErrorVO>?)

}
