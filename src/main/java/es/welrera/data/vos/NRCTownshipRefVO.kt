/*
 * Township reference tied to a region through regionRefId; the property names serve as JSON keys,
 * and every parameter has a default.
 */
package es.welrera.data.vos

class NRCTownshipRefVO (val id: Long = 0,
                        val code: String = "",
                        val shortCode: String = "",
                        val regionRefId: Long = 0,
                        val description: String? = "",
                        val remark: String? = "")
