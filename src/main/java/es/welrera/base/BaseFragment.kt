package es.welrera.base

import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Base of the agent app's fragments. showToastMessage needs an attached fragment, because
 * requireContext() throws otherwise.
 */
open class BaseFragment : Fragment() {

    fun showToastMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
