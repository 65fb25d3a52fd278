/*
 * Callbacks for a screen that loads agent product item sales, product items by product id and
 * products by category id. Each load has a success callback taking a message and a data object,
 * and a failure callback taking message and code. mInvalidSession and showForceUpdate are shared,
 * and the latter receives an ErrorVO with a code instead of a message.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.AgentProductItemSalesVO
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProductItemListDataVO
import es.welrera.data.vos.ProductListDataVO

interface OperatorDetailView : BaseView {
    fun displaySuccessAgentProductItemsSales(
        message: String,
        dataList: AgentProductItemSalesVO
    )

    fun displayFailAgentProductItemsSales(message: String, code: Int)

    fun displaySuccessProductItemsByProductId(
        message: String,
        dataList: ProductItemListDataVO
    )

    fun displayFailProductItemsByProductId(message: String, code: Int)

    fun displaySuccessProductListByProductCategoryId(
        message: String,
        dataList: ProductListDataVO
    )

    fun displayFailProductListByProductCategoryId(message: String, code: Int)
    fun mInvalidSession(message: String, code: Int)
    fun showForceUpdate(errorVO: ErrorVO, code: Int)
}
