/*
 * Gson body for uploading KYC data: photos, business license, address, coordinates and two
 * additional photos, all sent as strings except the addressRequired flag.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * Only nrcFrontPhoto, businessLicense, addressRequired and longitude have defaults. The six other
 * fields are nullable but have no defaults, so every call must pass them, even as null.
 */
class UploadKYCRequest(
    @SerializedName("nrcFrontPhoto")
    var nrcFrontPhoto: String? = "",

    @SerializedName("nrcBackPhoto")
    var nrcBackPhoto: String?,

    @SerializedName("facePhoto")
    var facePhoto: String?,

    @SerializedName("businessLicense")
    var businessLicense: String = "",

    @SerializedName("addressRequired")
    var addressRequired: Boolean? = false,

    @SerializedName("address")
    var address: String?,

    @SerializedName("latitude")
    var latitude: String?,

    @SerializedName("longitude")
    var longitude: String = "",

    @SerializedName("additionalFrontPhoto")
    var additionalFrontPhoto: String?,

    @SerializedName("additionalBackPhoto")
    var additionalBackPhoto: String?
)
