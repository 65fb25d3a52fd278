/*
 * Mutable holder for one banner image value, stored as an Int.
 */
package es.welrera.model

class Banner(var imageBanner: Int) {
}
