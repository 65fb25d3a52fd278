/*
 * Region reference entry; with no @SerializedName, Gson uses the property names as JSON keys.
 */
package es.welrera.data.vos

class NRCRegionsRefVO (val id: Long = 0,
                       val code: Long = 0,
                       val description: String? = "",
                       val remark: String? = "")
