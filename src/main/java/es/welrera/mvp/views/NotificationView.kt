/*
 * Callbacks for the notification list; method names match NotificationDetailView, but success
 * carries a NotificationListVO.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.NotificationListVO

interface NotificationView : BaseView {
    fun displaySuccessNotiMsg(message: String, notiLists : NotificationListVO)

    fun displayFailNotiMsg(message: String, code : Int)
    fun mInvalidSession(message: String,code: Int)
}
