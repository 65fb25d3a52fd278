/*
 * Declares an empty class with no members or behaviour.
 */
package es.welrera.sms

class MessageReceiver
