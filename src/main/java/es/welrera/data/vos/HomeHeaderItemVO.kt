/*
 * Plain data class holding an id, a name and an integer image value.
 */
package es.welrera.data.vos

data class HomeHeaderItemVO(
    var id: Int,
    var name: String,
    var image: Int
)
