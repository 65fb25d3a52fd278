/*
 * Holds three Int values and a name, decoded by Gson.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class TopItemVO (){
    @SerializedName("topitemOne")
    var topitemOne:Int = 0
    /**
     * Kotlin name topitemTwo differs in case from its key topItemTwo, while topitemOne's key
     * matches its name exactly, so JSON must use the annotation's spelling.
     */
    @SerializedName("topItemTwo")
    var topitemTwo:Int = 0
    @SerializedName("topItemThree")
    var topitemThree:Int = 0
    @SerializedName("name")
    var name:String = ""
}
