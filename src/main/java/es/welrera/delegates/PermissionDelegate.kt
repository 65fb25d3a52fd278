/*
 * No-argument callback a host implements to be told a permission succeeded.
 */
package es.welrera.delegates

interface PermissionDelegate {

    fun onSuccessPermission()
}
