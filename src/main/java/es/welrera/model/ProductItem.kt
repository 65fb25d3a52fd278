/*
 * Mutable product name and logo Int; they default to empty text and zero.
 */
package es.welrera.model

class ProductItem(
    var productName: String = "",
    var productLogo: Int = 0
) {
}
