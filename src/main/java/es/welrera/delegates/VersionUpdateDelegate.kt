/*
 * No-argument callback a host implements to receive an update tap.
 */
package es.welrera.delegates

interface VersionUpdateDelegate {

    fun onTapUpdate()
}
