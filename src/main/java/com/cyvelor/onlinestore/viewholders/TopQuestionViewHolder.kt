/*
 * Holds a row for String items; neither setData nor onClick changes the view.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View

class TopQuestionViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

    override fun onClick(v: View) {
    }

    override fun setData(data: String) {
    }
}
