/*
 * Binds a phone number string to a row whose action is a tap. The tap passes that number to
 * PhoneCallDelegate.onTapPhoneCall, and nothing is drawn from the data.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import com.cyvelor.onlinestore.delegate.PhoneCallDelegate

class PhoneViewHolder (itemView: View,var delegate: PhoneCallDelegate) :
    BaseViewHolder<String>(itemView){
    val phoneDelegate = delegate

    override fun setData(data: String) {
        itemView.setOnClickListener {

            phoneDelegate.onTapPhoneCall(data)
        }
    }

    override fun onClick(v: View?) {
    }
}
