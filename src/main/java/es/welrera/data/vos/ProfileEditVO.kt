/*
 * Carries an agent's profile: identity and contact details, shop, printer and agent types, image,
 * address with coordinates, the state, city and township ids, and the nrc fields.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Only the last three parameters have defaults, so Kotlin callers must supply the other sixteen.
 * Leaving out nrcTownshipId, nrcStatusCode and nrcNumber gives -1, -1 and an empty string.
 */
class ProfileEditVO(
    @SerializedName("agentId")
    val agentId:Int,
    @SerializedName("name")
    val name:String,
    @SerializedName("phoneNo")
    val phoneNo:String,
    @SerializedName("shopName")
    val shopName:String,
    @SerializedName("areaCode")
    val areaCode:String,
    @SerializedName("email")
    val email:String,
    @SerializedName("printerType")
    val printerType: Int,
    @SerializedName("profileImage")
    val profileImage:String,
    @SerializedName("address")
    val address:String,
    @SerializedName("agentType")
    val agentType: Int,
    @SerializedName("latitude")
    val latitude:Double,
    @SerializedName("longitude")
    val longitude:Double,
    @SerializedName("stateId")
    val stateId:Long,
    @SerializedName("cityId")
    val cityId:Long,
    @SerializedName("townshipId")
    val townshipId:Long,
    @SerializedName("nrcRegionId")
    val nrcRegionId:Int,
    @SerializedName("nrcTownshipId")
    val nrcTownshipId:Int?=-1,
    @SerializedName("nrcStatusCode")
    val nrcStatusCode:Int?=-1,
    @SerializedName("nrcNumber")
    val nrcNumber:String?=""
)
