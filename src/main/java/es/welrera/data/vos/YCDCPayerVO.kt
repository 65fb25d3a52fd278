/*
 * A bill row whose JSON keys must match the property names exactly.
 */
package es.welrera.data.vos

class YCDCPayerVO (
    val period:String?="",
    val billNo:String?="",
    val billAmountText:String?="",
    val billAmount:String?="",
    val billName:String?="",
    val billType:String?="",
)
