/*
 * Holds the activeBillList array as a mutable list, which stays empty when the key is absent.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class YCDCPayerListVO {

    @SerializedName("activeBillList")
    val activeBillList:MutableList<YCDCPayerVO> = mutableListOf()

}
