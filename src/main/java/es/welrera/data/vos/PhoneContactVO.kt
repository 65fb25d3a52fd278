/*
 * Phone contact holding a name, a number and an image path, all nullable and defaulting to empty.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class PhoneContactVO(
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("phoneNumber")
    val phoneNumber: String? = "",
    @SerializedName("imagePath")
    val imagePath: String? = "")
