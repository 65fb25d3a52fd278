/*
 * Gson wrapper holding the nearby merchants under the JSON key nearAgentList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NearByMerchantData(@SerializedName("nearAgentList")
                    val nearAgentList:List<NearByMerchantVO>
)
