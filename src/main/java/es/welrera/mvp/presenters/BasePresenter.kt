/*
 * Holds the view that each subclass reports to; initPresenter must run before any callback reads
 * mView.
 */
package es.welrera.mvp.presenters

import androidx.lifecycle.ViewModel
import es.welrera.mvp.views.BaseView

abstract class BasePresenter<BV : BaseView> : ViewModel() {
    protected lateinit var mView: BV
    open fun initPresenter(view: BV) {
        mView = view
    }
}
