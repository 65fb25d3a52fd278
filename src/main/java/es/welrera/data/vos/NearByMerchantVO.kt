/*
 * Nearby merchant mapped by Gson, with contact details, a shop name and a latitude/longitude pair
 * that gives its position.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NearByMerchantVO(@SerializedName("id")
                       val id:Int,
                       @SerializedName("name")
                       val name:String,
                       @SerializedName("phoneNo")
                       val phoneNo:String,
                       @SerializedName("shopName")
                       val shopName:String,
                       @SerializedName("latitude")
                       val latitude:Double,
                       @SerializedName("longitude")
                       val longitude:Double,
                       val mapIcon:String = ""
)
