/*
 * Generic envelope for list replies, holding responseCode, message, a data list and an errors list
 * read from the singular "error" key.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName

open class BaseObjectListResponse<T, V> {
    @SerializedName("responseCode")
    val code: Int? = 0

    @SerializedName("responseMessage")
    val message: String = ""

    @SerializedName("data")
    val data: List<T> = arrayListOf<T>()

    @SerializedName("error")
    val errors: List<V> = ArrayList<V>()

    /**
     * Only code 1 counts as success, so a null code or any other value returns false.
     */
    fun isResponseSuccess(): Boolean = code == 1
}
