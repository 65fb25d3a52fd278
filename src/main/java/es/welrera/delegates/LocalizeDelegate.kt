/*
 * Callback a host implements to receive a tapped language code string.
 */
package es.welrera.delegates

interface LocalizeDelegate {

    fun onTapLocalize(languageCode : String)
}
