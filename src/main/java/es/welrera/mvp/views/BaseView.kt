/*
 * Shared parent of these view interfaces; each implementer must supply an Android Context.
 */
package es.welrera.mvp.views

import android.content.Context

interface BaseView {

    fun getMyContext() : Context
}
