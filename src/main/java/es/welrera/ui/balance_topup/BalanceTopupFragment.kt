/*
 * Fragment that only inflates the balance top-up layout; newInstance builds it with no arguments.
 */
package es.welrera.ui.balance_topup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.welrera.R
import kotlin.jvm.JvmStatic

class BalanceTopupFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): BalanceTopupFragment = BalanceTopupFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false lets the fragment manager attach the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_balance_topup, container, false)
    }

}
