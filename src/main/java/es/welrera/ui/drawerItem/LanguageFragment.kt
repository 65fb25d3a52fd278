/*
 * Shows a language picker in which each of four text views forwards a fixed language code to the
 * host activity through LocalizeDelegate. The fragment keeps no language state of its own.
 */
package es.welrera.ui.drawerItem

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.delegates.LocalizeDelegate

class LanguageFragment : Fragment() {
    lateinit var activity: MainActivity
    private lateinit var mDelegate: LocalizeDelegate

    companion object {
        fun newInstance(): LanguageFragment {
            return LanguageFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_language, container, false)

        // Codes are passed on exactly as written; what each one switches to is decided by the
        // delegate.
        view.findViewById<AppCompatTextView>(R.id.tvEng).setOnClickListener{
            onTapLanguage("en")
        }
        view.findViewById<AppCompatTextView>(R.id.tvZawgyi).setOnClickListener{
            onTapLanguage("zu")
        }
        view.findViewById<AppCompatTextView>(R.id.tvUnicode).setOnClickListener{
            onTapLanguage("my")
        }
        view.findViewById<AppCompatTextView>(R.id.tvChinese).setOnClickListener{
            onTapLanguage("zh")
        }
        return view
    }

    private fun onTapLanguage(languageCode : String) {
        // mDelegate is lateinit and is only assigned in onAttach, so a tap can reach this only
        // after attachment.
        mDelegate.onTapLocalize(languageCode)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
        // The cast above smart-casts context to MainActivity, so this assignment compiles only
        // because MainActivity implements LocalizeDelegate; any other host fails that cast first.
        mDelegate = context
    }

}
