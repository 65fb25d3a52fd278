/*
 * Generic envelope for single-object replies, holding a typed data payload, responseCode, message
 * and typed errors; its boolean helpers each test for one code value.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName

open class BaseObjectResponse<T,V> {
    /**
     * The private setter makes the payload read-only to callers; its value comes only from the
     * JSON "data" key.
     */
    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("responseCode")
    val code: Int? = 0

    @SerializedName("responseMessage")
    val message: String = ""

    @SerializedName("errors")
    val errors: List<V> = ArrayList<V>()


    /**
     * The codes map as follows: 999 is demo success, 1 is success, 1000 is collect success, -1 is
     * failure and 0 is profile failure. A null code matches none of these, and a code left at its
     * initial 0 matches isResponseFailProfile.
     */
    fun isResponseDemoSuccess(): Boolean = code == 999
    fun isResponseSuccess(): Boolean = code == 1
    fun isCollectResponseSuccess(): Boolean = code == 1000
    fun isResponseFail(): Boolean = code == -1
    fun isResponseFailProfile(): Boolean = code == 0
}
