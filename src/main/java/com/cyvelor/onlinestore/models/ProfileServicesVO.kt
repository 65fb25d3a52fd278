/*
 * Uses the same three JSON keys as ProfileOrderVO, so "myorderId" fills myserviceID here.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ProfileServicesVO(@SerializedName("myorderId") var myserviceID:Int = 0,
                        @SerializedName("profiledataImg") var profileDataImg:Int = 0,
                        @SerializedName("profileDataText") var profileDataText:String = "")
