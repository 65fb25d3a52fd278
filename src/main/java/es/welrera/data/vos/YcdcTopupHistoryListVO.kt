/*
 * Wraps top-up history items read from the annotated key, left empty if that key is absent.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class YcdcTopupHistoryListVO {
    @SerializedName("topupRespnse")
    val topupResponse :List<YcdcTopupHistoryVO> = mutableListOf()
}
