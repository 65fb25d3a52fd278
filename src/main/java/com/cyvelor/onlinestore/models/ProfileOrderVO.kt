/*
 * Holds one profile order row. The JSON keys "myorderId" and "profiledataImg" differ from the
 * property names.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ProfileOrderVO(@SerializedName("myorderId") var myorderID:Int = 0,
                     @SerializedName("profiledataImg") var profileDataImg:Int = 0,
                     @SerializedName("profileDataText") var profileDataText:String = "")
