/*
 * Three callbacks passing a host the MyContactVO for a detail, edit or delete tap.
 */
package es.welrera.delegates

import es.welrera.data.vos.MyContactVO

interface MyContactDelegate {

    fun onTapDetail(myContactVO: MyContactVO)

    fun onTapEdit(myContactVO: MyContactVO)

    fun onTapDelete(myContactVO: MyContactVO)
}
