/*
 * Callback asking to place a phone call to the given number.
 */
package com.cyvelor.onlinestore.delegate

interface PhoneCallDelegate {
    fun onTapPhoneCall(phoneNo: String)
}
