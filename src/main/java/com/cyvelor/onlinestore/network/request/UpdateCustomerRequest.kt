/*
 * Request body that Gson serializes to update a customer profile, mapping each property to the
 * JSON key named in its annotation. Nullable fields start as 0 or an empty string, and the
 * non-null ones always hold a value.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class UpdateCustomerRequest {
    /**
     * The three NRC fields are non-null Ints, so they always carry a number, 0 unless set.
     */
    @SerializedName("nrcStateId")
    var nrcStateId: Int = 0
    @SerializedName("nrcTownshipId")
    var nrcTownshipId: Int = 0
    @SerializedName("nrcTypeCode")
    var nrcTypeCode: Int = 0
    @SerializedName("customerId")
    var customerId: Int? = 0
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("phoneNumber")
    var phoneNumber: String? = ""
    @SerializedName("profileImageUrl")
    var profileImageUrl: String? = ""
    @SerializedName("stateId")
    var stateId: Int? = 0
    @SerializedName("cityId")
    var cityId: Long? = 0
    @SerializedName("townshipId")
    var townshipId: Long? = 0
    @SerializedName("address")
    var address: String? = ""
    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = ""
    /**
     * Non-null and defaulting to 1, unlike every other numeric field here, so an untouched request
     * carries 1 rather than 0.
     */
    @SerializedName("genderStatus")
    var genderStatus: Int = 1
    /**
     * Non-null string that stays empty unless assigned.
     */
    @SerializedName("nrcNumber")
    var nrcNumber: String = ""
}
