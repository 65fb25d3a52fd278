/*
 * Wraps a single phone number under the JSON key "phoneNo".
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class PhoneVO(@SerializedName("phoneNo") var phoneNo:String = "")
