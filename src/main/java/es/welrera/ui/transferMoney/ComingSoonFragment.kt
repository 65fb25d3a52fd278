/*
 * Shows a static placeholder screen that only inflates a fixed layout, holding no state and
 * handling no input.
 */
package es.welrera.ui.transferMoney

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import es.welrera.R

class ComingSoonFragment : Fragment() {


    companion object {

        /**
         * Takes no arguments and sets no Bundle, so every instance is identical.
         */
        fun newInstance() =
            ComingSoonFragment()
    }

    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coming_soon, container, false)
    }

}
