/*
 * Callback that DeleteContactConfirmDialog invokes with its stored contact id when ok is tapped.
 */
package es.welrera.delegates

interface DeleteContactDelegate {

    fun onTapDeleteConfirm(contactId : Int)
}
