/*
 * Holds a flat MerchantItem list and a transaction-type list of UserTypeVO, and either list may be
 * null.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MerchantItemListVO (
    @SerializedName("merchantList")
    val merchantList: List<MerchantItem>?,
    @SerializedName("transactionTypeList")
    val transactionTypeList: List<UserTypeVO>?
)
