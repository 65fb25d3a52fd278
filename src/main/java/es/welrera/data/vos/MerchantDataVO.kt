/*
 * Pairs a list of merchant groups with a settings response, and neither field has a default.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MerchantDataVO (
    @SerializedName("merchantList")
    val merchantList: List<MerchantListVO>,
    @SerializedName("settingResponse")
    val settingResponse: SettingResponseVO
)
