/*
 * Keeps the contact list in mContactList, writes it to the saved state as a Gson JSON array and
 * parses it back in onCreate, so onCreateView fills PhoneContactListAdapter from whichever list is
 * current. Each change to the search text rebuilds the adapter contents from that list. The dialog
 * registers itself as the adapter's click listener, so a tapped row reaches onClick, which
 * forwards it to the delegate. The delegate is resolved in onAttach, which the fragment lifecycle
 * runs before onCreate and before the view exists.
 */
package es.welrera.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import es.welrera.R
import es.welrera.adapter.PhoneContactListAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.PhoneContactVO
import es.welrera.delegates.PhoneContactDelegate

import java.util.Locale

/**
 * Lets the user pick one contact from the given list, filtering by name or phone number while
 * typing. The picked contact goes to the delegate and the dialog closes. A dialog the system
 * rebuilds reads its list back from its saved state, and the fragment that showed it is its
 * delegate.
 */
class PhoneContactListDialog(
    phoneContactList: List<PhoneContactVO> = emptyList(),
    delegate: PhoneContactDelegate? = null
) : DialogFragment(), BaseAdapter.OnViewHolderClickListener<PhoneContactVO> {

    /**
     * Created again in every onCreateView and null until the first one runs.
     */
    var dataAdapter: PhoneContactListAdapter? = null
    /**
     * Starts as the constructor list and is replaced in onCreate when the dialog is restored from
     * saved state.
     */
    private var mContactList: List<PhoneContactVO> = phoneContactList
    private var mDelegate: PhoneContactDelegate? = delegate
    /**
     * Assigned in onCreateView; the filter reads this list, while an empty query reloads
     * mContactList.
     */
    private var searchList: List<PhoneContactVO> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A delegate passed to the constructor wins; otherwise the parent fragment is used if it
        // implements PhoneContactDelegate, and the field stays null if it does not.
        mDelegate = mDelegate ?: parentFragment as? PhoneContactDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Reads the JSON array that onSaveInstanceState wrote under "contacts"; for example, a
            // saved array of two contacts becomes a two-item list.
            mContactList = Gson().fromJson(it.getString("contacts"), Array<PhoneContactVO>::class.java).toList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The whole list is stored under the same "contacts" key that onCreate parses.
        outState.putString("contacts", Gson().toJson(mContactList))
    }

    /**
     * On tap item view holder
     */
    override fun onClick(view: View, position: Int, item: PhoneContactVO?) {
        // The delegate receives the contact before the dialog is dismissed.
        mDelegate!!.onTapContact(item!!)
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_phone_contact, container, false)
        // Passing this dialog as the listener is what routes row taps to onClick.
        dataAdapter = PhoneContactListAdapter(
            activity!!.applicationContext,
            this
        )
        view.findViewById<RecyclerView>(R.id.rv_contact_person).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_contact_person).adapter = dataAdapter
        // Set after onCreate, so filtering also works on a list restored from saved state.
        searchList = mContactList
        // An empty list shows the no-result text; typing a search later does not change these
        // visibilities.
        if (searchList.isNotEmpty()) {
            dataAdapter!!.clearData()
            dataAdapter!!.addData(mContactList)
            view.findViewById<RecyclerView>(R.id.rv_contact_person).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tv_no_result).visibility = View.GONE
        } else {
            view.findViewById<RecyclerView>(R.id.rv_contact_person).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tv_no_result).visibility = View.VISIBLE
        }

        view.findViewById<MaterialButton>(R.id.btn_close).setOnClickListener { dismiss() }
        view.findViewById<AppCompatEditText>(R.id.ed_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                search: CharSequence, start: Int, before: Int, count: Int
            ) {
                // Clearing the search box shows the full list again.
                if (search.isEmpty()) {
                    val fullTripDate = mContactList
                    dataAdapter!!.clearData()
                    dataAdapter!!.addData(fullTripDate)
                } else {
                    // The query, the names and the numbers are all upper-cased with the default
                    // locale, so matching ignores case.
                    val searchString: String = search.toString().uppercase(Locale.getDefault())
                    val dataToAdd1 = searchList.filter {
                        it.name!!.uppercase(Locale.getDefault())
                            .contains(searchString)
                    }.toMutableList()

                    // Contacts whose name matches come first, then those matching only by phone
                    // number. Because name matches are excluded here, no contact appears twice.
                    // For example, with query "1", a contact "Room 1" / 222 and a contact "Ana" /
                    // 611 give "Room 1" first and "Ana" second.
                    val dataToAdd2 = searchList.filter {
                        !it.name!!.uppercase(Locale.getDefault()).contains(searchString) &&
                            it.phoneNumber!!.uppercase(Locale.getDefault())
                                .contains(searchString)
                    }.toMutableList()

                    val dataToAdd = mutableListOf<PhoneContactVO>()
                    dataToAdd.addAll(dataToAdd1)
                    dataToAdd.addAll(dataToAdd2)

                    dataAdapter!!.clearData()
                    dataAdapter!!.setData(dataToAdd)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        return view
    }

    /**
     * A transparent window background lets the layout's own background show; the width fills the
     * screen and the height wraps the content.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent))
            )
            dialog.window!!.setLayout(width, height)
        }
    }
}
