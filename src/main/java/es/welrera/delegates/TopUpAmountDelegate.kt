/*
 * Callback a host implements to receive the tapped TopUpItemVO.
 */
package es.welrera.delegates

import es.welrera.data.vos.TopUpItemVO

interface TopUpAmountDelegate {

    fun onTapAmount(item : TopUpItemVO)
}
