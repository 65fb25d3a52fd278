/*
 * Holds a fee calculation: the original amount, the fee type name and the computed fee amount, all
 * required.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class CalculatedFeeVO(
    @SerializedName("originalAmount")
    val originalAmount: Int,

    @SerializedName("feeType")
    val feeType: String,

    @SerializedName("calculatedFeeAmount")
    val calculatedFeeAmount: Int
)
