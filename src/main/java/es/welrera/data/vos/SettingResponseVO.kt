/*
 * Carries one settings flag, showBusTicket, which is nullable and defaults to true.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class SettingResponseVO(
    @SerializedName("showBusTicket")
    val showBusTicket: Boolean? = true,
)
