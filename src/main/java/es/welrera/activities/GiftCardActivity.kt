/*
 * Shows a two-column grid of merchants returned by MerchantByTypeViewModel for type value 3, and
 * opens GiftCardDetailActivity for a tapped merchant. onCreate wires the view model before
 * building the layout, because initLayout ends by sending the request. That result comes back
 * through showMerchantTypeList or the failure callbacks. A progress bar stays visible from the
 * request until one of those callbacks hides it.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.adapter.GiftCardAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MerchantVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.MerchantByTypeView
import es.welrera.network.requests.MerchantByTypeRequest
import es.welrera.network.responses.MerchantByTypeResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.MerchantByTypeViewModel

class GiftCardActivity : BaseActivity(), BaseAdapter.OnViewHolderClickListener<MerchantVO>,
    GiftCardAdapter.ItemClickActions,MerchantByTypeView {

    lateinit var mAdapter: GiftCardAdapter
    lateinit var mViewModel:MerchantByTypeViewModel
    var mDialog=AlertInformationDialog("GiftCard-Information","")

    companion object{
        fun newInstance(mContext:Context):Intent{
            return Intent(mContext,GiftCardActivity::class.java)
        }
    }
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_card)
        initViewModel()
        initLayout()
    }

    /**
     * Runs before initLayout because it registers this activity as the view, and initLayout
     * immediately sends the request.
     */
    private fun initViewModel(){
        mViewModel=ViewModelProvider(this).get(MerchantByTypeViewModel::class.java)
        mViewModel.setView(this)
    }
    private fun initLayout(){
        findViewById<Toolbar>(R.id.tlbGiftCard).setNavigationOnClickListener {
            finish()
        }
        mAdapter = GiftCardAdapter(this, this, this)
        val rvGiftCard = findViewById<RecyclerView>(R.id.rvGiftCard)
        // Places two cards per row; setHasFixedSize tells the RecyclerView that item changes do
        // not alter its own size.
        rvGiftCard.layoutManager = GridLayoutManager(this, 2)
        rvGiftCard.setHasFixedSize(true)
        rvGiftCard.adapter = mAdapter
        giftCardApiCall()
    }
    /**
     * Shows loading first, then requests merchants for the fixed type value 3.
     */
    private fun giftCardApiCall(){
        showLoading()
        val request=MerchantByTypeRequest(3)
        mViewModel.getMerchantTypeList(request)
    }

    override fun onGiftCardClick(paymentVO: MerchantVO) {
        if (paymentVO !==null) {
            // Passes the whole MerchantVO to the detail screen through its newInstance intent.
            startActivity(GiftCardDetailActivity.newInstance(this,paymentVO))
        }
    }

    /**
     * Builds three fixed merchants with ids 10, 11 and 27 and local drawable resources.
     */
    private fun generateGiftCardData(): MutableList<MerchantVO> {
        val list = mutableListOf<MerchantVO>()
        list.add(MerchantVO(10L,"Ananda","",R.drawable.gift_card_anada,1,1))
        list.add(MerchantVO(11L,"MyanmarNet","",R.drawable.gift_card_myanmarnet,1,3))
        list.add(MerchantVO(27L,"LALAKYI","",R.drawable.gift_card_lalakyi,1,3))
        return list
    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {

    }

    override fun getMyContext(): Context {
        return applicationContext
    }

    private fun showLoading(){
        findViewById<ProgressBar>(R.id.progress_loading).visibility=View.VISIBLE
    }
    private fun hideLoading(){
        findViewById<ProgressBar>(R.id.progress_loading).visibility=View.GONE
    }

    override fun showMerchantTypeList(response: MerchantByTypeResponse) {
        hideLoading()
        // A null or empty merchant list leaves the grid unchanged and shows no empty-state
        // message.
        if(response.data.merchantList!=null && response.data.merchantList!!.isNotEmpty()){
            mAdapter.setNewData(response.data.merchantList!!)
        }
    }

    override fun showMerchantTypeListFailed(message: String, code: Int) {
        hideLoading()
        showErrorDialog(message)
    }

    /**
     * Hides the spinner, then hands session expiry to Constants.switchInvalidSession.
     */
    override fun mInvalidSession(message: String, code: Int) {
        hideLoading()
        Constants.switchInvalidSession(this,message)
    }

    private fun showErrorDialog(message:String){
        try {
            // New messages are dropped while an error dialog is already added; exceptions from
            // showing are ignored.
            if (!mDialog.isAdded){
                mDialog= AlertInformationDialog(getString(R.string.str_warning),message)
                mDialog.show(supportFragmentManager,"Dialog")
                mDialog.isCancelable=false
            }
        }
        catch (e:Exception){
        }
    }
}
