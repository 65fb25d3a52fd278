/*
 * Describes one field by numeric code and name, with an Int showFlag; all three properties are
 * mutable.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class DynaminFieldVO(
    @SerializedName("fieldCode")
    var fieldCode: Int? = 0,

    @SerializedName("fieldName")
    var fieldName: String? = "",

    @SerializedName("showFlag")
    var showFlag: Int? = 0

)
