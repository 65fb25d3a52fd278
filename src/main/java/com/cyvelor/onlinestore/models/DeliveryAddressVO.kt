/*
 * Describes one saved delivery address with its contact number, coordinates, state and township;
 * implementing Serializable lets it pass through Java object serialization.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so it can be built with no arguments; latitude and
 * longitude then start at 0.0 and primaryAddress at 0, with primaryAddressDesc kept as a separate
 * string.
 */
class DeliveryAddressVO(

     @SerializedName("id")
     var id: Long? = 0,

     @SerializedName("address")
     var address: String = "",

     @SerializedName("contactNo")
     var contactNo: String = "",

     @SerializedName("fullAddress")
     var fullAddress: String = "",


     @SerializedName("title")
     var title: String = "",

     @SerializedName("description")
     var description: String = "",

     @SerializedName("primaryAddress")
     var primaryAddress: Int = 0,

     @SerializedName("primaryAddressDesc")
     var primaryAddressDesc: String = "",

     @SerializedName("latitude")
     var latitude: Double = 0.0,

     @SerializedName("longitude")
     var longitude: Double = 0.0,

     @SerializedName("stateId")
     var stateId: Long? = 0,


     @SerializedName("stateName")
     var stateName: String = "",


     @SerializedName("townshipId")
     var townshipId: Long? = 0,

     @SerializedName("townshipName")
     var townshipName: String = ""

 ) : Serializable
