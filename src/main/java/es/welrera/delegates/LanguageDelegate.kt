/*
 * Callback a host implements to receive the list position that was tapped.
 */
package es.welrera.delegates

interface LanguageDelegate {

    fun onTapLauguage(position : Int)
}
