/*
 * Callback handing a host the text of a received message as a String.
 */
package es.welrera.delegates

interface SmsReceiverDelegate {
    fun onMessageReceive(message: String)
}
