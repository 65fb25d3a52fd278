/*
 * Holds verification data read from JSON keys of the same names: NRC front and back photos, a face
 * photo, a business license, a text address with string coordinates, and an approval status with
 * its description.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * approvalStatus defaults to -1 and its description to empty, while the two additional image
 * fields have no default, so Kotlin callers must always pass them.
 */
class KYCDataVO (
    @SerializedName("nrcFrontPhoto")
    val nrcFrontPhoto: String? = null,
    @SerializedName("nrcBackPhoto")
    val nrcBackPhoto: String? = null,
    @SerializedName("facePhoto")
    val facePhoto: String? = null,
    @SerializedName("businessLicense")
    val businessLicense: String? = null,
    @SerializedName("approvalStatus")
    val approvalStatus: Int = -1,
    @SerializedName("approvalStatusDesc")
    val approvalStatusDesc: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("latitude")
    var latitude: String = "",
    @SerializedName("longitude")
    var longitude: String = "",
    @SerializedName("additionalFrontImage")
    var additionalFrontImage: String?,
    @SerializedName("additionalBackImage")
    var additionalBackImage: String?
)
