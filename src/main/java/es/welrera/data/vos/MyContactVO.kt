/*
 * Saved contact mapped by Gson; contactName and contactPhone read the JSON keys name and phoneNo.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property names differ from the JSON keys, so renaming a property leaves the wire
 * format unchanged, but editing an annotation string does not.
 */
class MyContactVO(@SerializedName("id")
                  var id: Int? = 0,
                  @SerializedName("contactImage")
                  var contactImage: String? = "",
                  @SerializedName("name")
                  var contactName: String?,
                  @SerializedName("phoneNo")
                  var contactPhone: String?)
