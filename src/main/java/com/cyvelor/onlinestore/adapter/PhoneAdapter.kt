package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PhoneCallDelegate
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PhoneViewHolder

/**
 * Rows are plain String values. Each PhoneViewHolder receives the PhoneCallDelegate passed to the
 * constructor.
 */
class PhoneAdapter (context: Activity,
                    delegate: PhoneCallDelegate):
    BaseAdapter<PhoneViewHolder, String>() {
    val mContext = context
    val mdelegate = delegate
    var delegate: PhoneCallDelegate = delegate
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<String> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_phone, parent, false)
        return PhoneViewHolder(view, mdelegate)
    }
}
