/*
 * Shows the operator_fragment layout and holds its host as a MainActivity, which onAttach sets
 * before any view is created.
 */
package es.welrera.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import es.welrera.R
import es.welrera.activities.MainActivity

import kotlin.jvm.JvmStatic

class OtherFragment : Fragment() {
    /**
     * Unset until onAttach, so reading it earlier throws.
     */
    lateinit var activity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.operator_fragment, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance() = OtherFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than MainActivity throws ClassCastException here.
        activity = context as MainActivity
    }
}
