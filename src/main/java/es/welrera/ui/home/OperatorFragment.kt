/*
 * Loads a merchant's product categories and shows each one as a tab of a ViewPager, with loading,
 * empty and error states around the request. newInstance stores the agent, session and merchant id
 * in the companion. onCreateView sets up the view model, finds the tab views and starts the
 * request. The outcome is handled by the two display callbacks, which either build the pager
 * adapter or show the empty view and a warning dialog. The host must be a MainActivity, because
 * onAttach casts to it and getMyContext reads it.
 */
package es.welrera.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.adapter.OperatorViewPagerAdapter
import es.welrera.data.vos.ProductCategoryListDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.OperatorView
import es.welrera.network.requests.GetCategoryByMerchantIdRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.OperatorViewModel

class OperatorFragment : Fragment(), OperatorView {

    /**
     * Set in onAttach by casting the host context. Reading it before attach, as getMyContext
     * would, throws UninitializedPropertyAccessException.
     */
    lateinit var activity: MainActivity
    /**
     * Placeholder so that showErrorDialog can check isAdded before any error has occurred. Each
     * warning that is shown replaces it with a new dialog.
     */
    var mDialog: AlertInformationDialog =
        AlertInformationDialog(
            "Information",
            ""
        )

    private lateinit var mOperatorTabLayout: TabLayout
    private lateinit var mOperatorViewPager: ViewPager

    private var operatorVPAdapter: OperatorViewPagerAdapter? = null

    /**
     * Null until onCreateView runs. The !! uses in onLoading rely on that order.
     */
    private var operatorViewModel: OperatorViewModel? = null

    /**
     * These values live in the companion, so every OperatorFragment shares them. Each newInstance
     * call overwrites them for all instances. They are not kept in arguments; the instance state
     * keeps them for a fragment that the system recreates.
     */
    companion object {
        var agent = ""
        var session = ""
        var merchantId: Int = 0

        fun newInstance(
            merchant: Long,
            agentId: String?,
            sessionId: String?
        ): OperatorFragment {
            // A null agentId or sessionId throws NullPointerException here, before any fragment is
            // created.
            agent = agentId!!
            session = sessionId!!
            // Converting Long to Int keeps only the low 32 bits, so ids above Int.MAX_VALUE change
            // value.
            merchantId = merchant.toInt()
            return OperatorFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when agent is empty, which is the case after process recreation resets the
        // companion to its defaults. If a newInstance call already set agent, the current values
        // win over the saved ones.
        if (savedInstanceState != null && agent.isEmpty()) {
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
            merchantId = savedInstanceState.getInt("merchantId", merchantId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agent", agent)
        outState.putString("session", session)
        outState.putInt("merchantId", merchantId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.operator_fragment, container, false)
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes.
        operatorViewModel = ViewModelProvider(this).get(OperatorViewModel::class.java)
        // Passes the fragment to the view model as its OperatorView, whose display callbacks below
        // handle the result.
        operatorViewModel!!.setOperatorViewList(this)

        mOperatorTabLayout = view.findViewById(R.id.optablayout)
        mOperatorViewPager = view.findViewById(R.id.opviewpager)

        onLoading(view)

        // Retry shows the spinner again and reruns the same request.
        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoading(view)
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    private fun onLoading(view: View) {
        view.findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE

        var request = GetCategoryByMerchantIdRequest(merchantId)
        // With no agent id the request is skipped and the spinner stays visible. A non-numeric
        // agent makes toLong throw NumberFormatException.
        if (agent.isNotEmpty()) {
            operatorViewModel!!.getCategoryByMerchantId(agent.toLong(), session, request)
        }
    }

    override fun displaySuccessCategoryByMerchant(
        message: String,
        dataList: ProductCategoryListDataVO
    ) {
        if (dataList != null) {
            // An empty category list only hides the spinner and leaves the empty view and the
            // pager as they were.
            if (dataList.productCategoryList.size > 0) {
                try {
                    showEmpty(false)
                    operatorVPAdapter = OperatorViewPagerAdapter(
                        childFragmentManager,
                        agent.toInt(),
                        session, "1"
                    )
                    Constants.operatorCount = 0
                    for (i in dataList.productCategoryList.indices) {
                        // A null id or name throws here. The catch below then ends setup with no
                        // tabs and no message, after the spinner was already hidden.
                        operatorVPAdapter!!.add(
                            dataList.productCategoryList[i].id!!,
                            dataList.productCategoryList[i].name!!
                        )
                    }
                    // Up to 3 tabs share the width in fixed mode. With 4 or more, for example 5
                    // categories, the tabs scroll.
                    if (operatorVPAdapter!!.count > 3) {
                        mOperatorTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                    } else {
                        mOperatorTabLayout.tabMode = TabLayout.MODE_FIXED
                    }
                    mOperatorViewPager.adapter = operatorVPAdapter!!
                    // Must come after the adapter is set, because setupWithViewPager builds the
                    // tabs from the adapter's pages and titles.
                    mOperatorTabLayout.setupWithViewPager(mOperatorViewPager)
                } catch (e: Exception) {
                }

            } else {
                view!!.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
            }
        } else {
            showEmpty(true)
        }
    }

    override fun displayFailCategoryByMerchant(message: String, code: Int) {
        showEmpty(true)
        var errorMessage = message
        // A 500 code shows the no-connection string instead of the server message. Any other code
        // shows message as given.
        if (code == 500) {
            errorMessage = getString(R.string.str_no_connection)
        }
        showErrorDialog(errorMessage)
    }

    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    private fun showEmpty(isShow: Boolean) {
        // view!! throws if this runs after the view is destroyed. The safe calls only cover ids
        // that are missing from the layout.
        view!!.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        if (isShow) {
            view!!.findViewById<View>(R.id.vpEmpty)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.vpEmpty)?.visibility = View.GONE
        }
    }

    private fun showErrorDialog(message: String) {
        try {
            // While a warning dialog is showing, later errors are dropped rather than stacked.
            if ((!mDialog.isAdded)) {
                val mssg = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(mssg, message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }

        } catch (e: Exception) {
        }
    }


}
