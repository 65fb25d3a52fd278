/*
 * Extends BaseResponse with a nullable QrCheckData payload, which starts as a fresh empty
 * instance.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName
import es.welrera.model.QrCheckData

class QrCheckResponse : BaseResponse()
{
    @SerializedName("data")
    var data: QrCheckData? = QrCheckData()
}
