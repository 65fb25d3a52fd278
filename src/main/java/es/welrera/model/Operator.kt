/*
 * Mutable operator logo Int and name; they default to zero and empty text.
 */
package es.welrera.model

class Operator(
    var operatorLogo: Int = 0,
    var operatorName: String = ""
) {
}
