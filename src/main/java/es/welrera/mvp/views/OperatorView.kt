/*
 * Callbacks for loading product categories by merchant; this view declares no invalid-session
 * callback.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ProductCategoryListDataVO

interface OperatorView : BaseView {
    fun displaySuccessCategoryByMerchant(message: String,dataList : ProductCategoryListDataVO)

    fun displayFailCategoryByMerchant(message: String,code: Int)
}
