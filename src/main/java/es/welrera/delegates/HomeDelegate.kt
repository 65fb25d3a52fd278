/*
 * Callback a host implements to receive the HomeHeaderItemVO that was tapped.
 */
package es.welrera.delegates

import es.welrera.data.vos.HomeHeaderItemVO

interface HomeDelegate {

    fun onTapHeaderItem(item : HomeHeaderItemVO)
}
