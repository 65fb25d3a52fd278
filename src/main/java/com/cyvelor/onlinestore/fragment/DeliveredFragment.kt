/*
 * Inflates the fragment_delivered layout and returns it as this fragment's view, with no data
 * loading. getInstance returns a new, argument-free instance on each call.
 */
package com.cyvelor.onlinestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvelor.onlinestore.R

class DeliveredFragment : BaseFragment() {
    companion object {
        fun getInstance(): DeliveredFragment {
            return DeliveredFragment()
        }
    }

    lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_delivered, container, false)
        return mView
    }
}
