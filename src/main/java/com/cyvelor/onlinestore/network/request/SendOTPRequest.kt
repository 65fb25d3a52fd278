/*
 * Gson model built through its constructor with one phone number, empty by default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class SendOTPRequest (
    //phone no
    @SerializedName("phoneNo")
      var phoneNo:String="",
){

}
