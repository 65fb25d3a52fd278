/*
 * Shows rows of item_top_question in a RecyclerView through TopQuestionViewHolder, with a fixed
 * row count of three and no per-row binding.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.TopItemViewHolder
import com.cyvelor.onlinestore.viewholders.TopQuestionViewHolder

class TopQuestionAdapter(context: Activity) : BaseAdapter<TopItemViewHolder, String>() {
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_top_question, parent, false)
        return TopQuestionViewHolder(view)
    }

    /**
     * Always returns 3, regardless of how many items the base adapter holds.
     */
    override fun getItemCount(): Int {
        return 3
    }

    /**
     * The body is empty, so this method writes nothing into the three inflated rows.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<String>, position: Int) {
    }
}
