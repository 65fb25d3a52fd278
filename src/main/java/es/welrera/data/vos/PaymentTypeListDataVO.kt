/*
 * Gson wrapper for the available payment types under the JSON key paymentTypeList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class PaymentTypeListDataVO (
    @SerializedName("paymentTypeList")
    val paymentTypeList:List<PaymentTypeVO>
    )
