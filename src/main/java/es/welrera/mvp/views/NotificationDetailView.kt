/*
 * Callbacks for notification details: a NotificationDetailVO with a message on success, message
 * and code otherwise.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.NotificationDetailVO

interface NotificationDetailView : BaseView {
    fun displaySuccessNotiMsg(message: String, notiLists : NotificationDetailVO)

    fun displayFailNotiMsg(message: String, code : Int)
    fun mInvalidSession(message: String,code: Int)
}
