/*
 * Callback passing a PrintingVO, a description and an isBack flag to the host.
 */
package es.welrera.delegates

import es.welrera.data.vos.PrintingVO

interface TopUpItemDelegate {

    fun onTapTopUpPrint(printObject : PrintingVO,description : String,isBack : Boolean)
}
