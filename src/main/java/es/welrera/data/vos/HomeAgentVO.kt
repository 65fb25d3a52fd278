/*
 * Mutable agent id, name and phone in a data class, where id defaults to -1.
 */
package es.welrera.data.vos

data class HomeAgentVO(
    var id: Int? = -1,
    var name: String = "",
    var phoneNo: String = ""
)
