/*
 * Mutable holder for one Int payment logo value, which is zero by default.
 */
package es.welrera.model

class PaymentItem(
    var peymentLogo: Int = 0
) {
}
