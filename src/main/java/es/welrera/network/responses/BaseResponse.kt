/*
 * Payload-free envelope with responseCode, message and ErrorVO errors. It offers the same code
 * checks as BaseObjectResponse, except for the demo check.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName
import es.welrera.data.vos.ErrorVO

open class BaseResponse {
    @SerializedName("responseCode")
    val code: Int? = 0

    @SerializedName("responseMessage")
    val message: String = ""

    @SerializedName("errors")
    val errors: List<ErrorVO> = ArrayList<ErrorVO>()


    /**
     * A null code makes all four checks false, while a code left at its initial 0 makes only
     * isResponseFailProfile true.
     */
    fun isResponseSuccess(): Boolean = code == 1
    fun isCollectResponseSuccess(): Boolean = code == 1000
    fun isResponseFail(): Boolean = code == -1
    fun isResponseFailProfile(): Boolean = code == 0
}
