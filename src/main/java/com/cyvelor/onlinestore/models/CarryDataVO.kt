/*
 * Bundles the onlineShop and welrera user and session IDs with phone, name and amount; -1 marks an
 * unset user ID.
 */
package com.cyvelor.onlinestore.models

data class CarryDataVO(
    var onlineShopUserId : Int  = -1,
    var onlineShopSessionId : String = "",
    var welreraUserId : Int = -1,
    var welreraSessionId : String = "",
    var phoneNo : String = "",
    var name : String = "",
    var amount : Int = 0,
    var amountText : String = ""
)
