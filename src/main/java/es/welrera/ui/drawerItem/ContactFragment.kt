/*
 * Shows a contact screen whose website, Facebook, Messenger, email and phone entries are filled
 * from data requested through a ContactUsViewModel shared with the host activity. onAttach stores
 * the host, then onCreateView registers this fragment as the view model's ContactUsView, starts
 * the request and wires tap handlers. Results come back through displaySuccessContactUs,
 * displayFailContactUs or mInvalidSession. Tap handlers read the text currently shown in each view
 * when tapped, so a tap before data arrives uses whatever text the layout holds.
 */
package es.welrera.ui.drawerItem

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.activities.WebViewActivity
import es.welrera.adapter.PhoneListAdapter
import es.welrera.data.vos.ContactUsVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.ContactUsView
import es.welrera.util.Constants
import es.welrera.viewmodel.ContactUsViewModel

class ContactFragment :Fragment(), ContactUsView {
    /**
     * Assigned in onAttach; a host that is not a MainActivity fails that cast with
     * ClassCastException.
     */
    lateinit var activity: MainActivity
    /**
     * Read only by the fallback branch of getFacebookPageURL for older Facebook app versions.
     */
    private var facebookPageId = ""
    /**
     * Replaced by the received phone list on each successful load and handed to a new
     * PhoneListAdapter.
     */
    private var mPhoneList = ArrayList<String>()
    lateinit var phone : RecyclerView
    lateinit var recyclerViewAdapter : PhoneListAdapter
    lateinit var website : TextView
    lateinit var facebookUrl : TextView
    lateinit var email : TextView
    lateinit var messager : TextView
    /**
     * An initial unshown dialog, so showErrorDialog can test isAdded before any error has been
     * shown.
     */
    var mDialog = AlertInformationDialog("Information","")
    lateinit var contactUsViewModel: ContactUsViewModel


    companion object{
        fun newInstance() : ContactFragment{
            return ContactFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateView, which uses activity for the view model, the layout manager
        // and the adapter.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact, container, false)
        // Scoped to the activity, so a recreated view gets the same view model; setViewContactUs
        // runs again each time so callbacks reach the current fragment.
        contactUsViewModel = ViewModelProvider(activity).get(ContactUsViewModel::class.java)
        contactUsViewModel.setViewContactUs(this)

        // displaySuccessContactUs writes to the lateinit views assigned below, so they must be set
        // before a success callback arrives.
        loading()

        website = view.findViewById(R.id.tv_website)
        facebookUrl = view.findViewById(R.id.tv_facebook)
        email = view.findViewById(R.id.tv_email)
        messager = view.findViewById(R.id.tv_messenger)
        phone = view.findViewById(R.id.rv_Phone)

        // Only the layout manager is set here; the adapter is attached later in
        // displaySuccessContactUs.
        val manager = LinearLayoutManager(activity.applicationContext)
        view.findViewById<RecyclerView>(R.id.rv_Phone).layoutManager = manager


        view.findViewById<ConstraintLayout>(R.id.cl_website).setOnClickListener {
            val intent = Intent(activity,WebViewActivity :: class.java)
            // The shown website text is passed to WebViewActivity under the "url" extra.
            intent.putExtra("url",requireView().findViewById<AppCompatTextView>(R.id.tv_website).text.toString())
            startActivity(intent)
        }
        // The row container and its text view both call the same handler, so tapping either one
        // opens the link; the Messenger and Email pairs below follow the same pattern.
        view.findViewById<ConstraintLayout>(R.id.cl_Facebook).setOnClickListener {
            onTapFacebook(view.findViewById<AppCompatTextView>(R.id.tv_facebook).text.toString())
        }
        view.findViewById<AppCompatTextView>(R.id.tv_facebook).setOnClickListener {
            onTapFacebook(view.findViewById<AppCompatTextView>(R.id.tv_facebook).text.toString())
        }
        view.findViewById<ConstraintLayout>(R.id.cl_Messenger).setOnClickListener {
            onTapFacebookMessenger(view.findViewById<AppCompatTextView>(R.id.tv_messenger).text.toString())
        }
        view.findViewById<AppCompatTextView>(R.id.tv_messenger).setOnClickListener {
            onTapFacebookMessenger(view.findViewById<AppCompatTextView>(R.id.tv_messenger).text.toString())
        }
        view.findViewById<ConstraintLayout>(R.id.cl_Email).setOnClickListener {
            onTapEmail(view.findViewById<AppCompatTextView>(R.id.tv_email).text.toString())
        }
        view.findViewById<AppCompatTextView>(R.id.tv_email).setOnClickListener {
            onTapEmail(view.findViewById<AppCompatTextView>(R.id.tv_email).text.toString())
        }
        return view
    }

    private fun loading() {
        contactUsViewModel.getContactUs_2()
    }

    /* Open an email client chooser*/
    private fun onTapEmail(email: String) {
        // Empty text does nothing; a missing mail app gets the inner toast, and any other
        // exception gets the address toast.
        try {
            if (email.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.data = Uri.parse("mailto:")
                intent.type = "text/plain"
                // EXTRA_EMAIL expects an array, so the single address is wrapped in a one-element
                // array.
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                try {
                    startActivity(Intent.createChooser(intent, "Send mail...."))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(
                        activity.applicationContext,
                        "There is no email client installed.",
                        Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(getMyContext(), "Please check email address  ", Toast.LENGTH_SHORT).show()
        }
    }

    /* Open Facebook page*/
    private fun onTapFacebook(facebookPageUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Any failure, including no app able to handle the URI, is caught and shown as a
            // toast.
            intent.data = Uri.parse(getFacebookPageURL(activity, facebookPageUrl))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(getMyContext(), "Please check url ", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onTapFacebookMessenger(facebookPageUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.com/t/$facebookPageUrl")))
        } catch (e: Exception) {
            Toast.makeText(getMyContext(), "Please check url ", Toast.LENGTH_SHORT).show()
        }
    }

    //open facebook page, in the Facebook app when it is installed
    private fun getFacebookPageURL(context: Context, fbUrl: String): String {
        val packageManager = context.packageManager
        var url = fbUrl
        try {
            url = if (packageManager
                    .getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
            ) {
                "fb://facewebmodal/f?href=$fbUrl"
            } else {
                "fb://page/$facebookPageId"
            }
        } catch (e: PackageManager.NameNotFoundException) { /* no-op */
        }
        return url
    }

    override fun displaySuccessContactUs(
        message: String,
        contactUsData: ContactUsVO
    ) {
        try {
            website.text = contactUsData.websiteURl
            facebookUrl.text = contactUsData.facebookURL
            messager.text = contactUsData.messengerURL
            email.text = contactUsData.mailURL
            // A null phoneList throws here; the catch then leaves the phone list without an
            // adapter, while the four texts set above stay shown.
            mPhoneList = contactUsData.phoneList!!
            // A new adapter is built on each success, replacing any earlier one.
            recyclerViewAdapter = PhoneListAdapter(activity, childFragmentManager, mPhoneList)
            phone.adapter = recyclerViewAdapter
        } catch (e: Exception) {
        }
    }

    override fun displayFailContactUs(message: String, code: Int) {
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        // Hands the host activity and the message to the shared invalid-session handling.
        Constants.switchInvalidSession(activity, message)
    }

    override fun getMyContext(): Context {
        // Returns the application context of the host captured in onAttach.
        return activity.applicationContext
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one error dialog at a time: while one is showing, later error messages are
            // dropped.
            if (!mDialog.isAdded) {
                val dialogTitle = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(dialogTitle, message)
                mDialog.show(childFragmentManager, "Dialog")
                // Back press and outside touches no longer dismiss the dialog.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

}
