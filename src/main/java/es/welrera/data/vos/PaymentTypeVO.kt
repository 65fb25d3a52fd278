/*
 * Payment type with its code, name, image path and the id and name of its provider.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a default, so a no-argument constructor exists; callers still
 * need to handle null, because a JSON null overwrites a default.
 */
class PaymentTypeVO(@SerializedName("id")
                    val id : Int?=0,
                    @SerializedName("code")
                    val code : String?="",
                    @SerializedName("name")
                    val name : String?="",
                    @SerializedName("imageFilePath")
                    val imageFilePath: String?="",
                    @SerializedName("paymentProviderId")
                    val paymentProviderId : Int?=0,
                    @SerializedName("paymentProviderName")
                    val paymentProviderName: String?=""
)
