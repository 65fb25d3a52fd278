/*
 * Shows the signed-in user's cart and lets them change quantities, remove items and go to
 * checkout. The fragment is both the adapter's CartDelegate, which receives row taps, and the
 * CartViewModel's CartView, which receives results. Each request shows the loading dialog, and
 * each callback hides it and refreshes the rows, the total label and the badge count.
 * selectedCartItemList mirrors the last list from the server. mSelectedItemVO, mPosition and
 * mReduceFlag carry one quantity change from the tap to its response. onAttach must run before
 * onCreateView, because the adapter is built with mContext.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.CheckoutActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.adapter.CartItemAdapter
import com.cyvelor.onlinestore.delegate.CartDelegate
import com.cyvelor.onlinestore.models.CartItemVO
import com.cyvelor.onlinestore.network.request.RemoveCartRequest
import com.cyvelor.onlinestore.network.request.UpdateCartRequest
import com.cyvelor.onlinestore.network.response.CartResponse
import com.cyvelor.onlinestore.network.response.RemoveCartResponse
import com.cyvelor.onlinestore.network.response.UpdateCartResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.SignInViewPod
import com.cyvelor.onlinestore.view.CartView
import com.cyvelor.onlinestore.viewmodel.CartViewModel

class CartFragment : BaseFragment(), CartDelegate, CartView {
    private var totalAmount: Double = 0.0
    /**
     * Holds the direction of the latest quantity tap and is copied into the next
     * UpdateCartRequest.
     */
    private var mReduceFlag: Boolean = false
    /**
     * Adapter row of the item whose update is pending. It is reset to 0 once the response is
     * applied.
     */
    private var mPosition: Int = 0
    /**
     * A single loader instance, so hideLoading dismisses the same dialog that showLoading opened.
     */
    private val progressBar = ProgressBarLoading()
    /**
     * Assigned in onAttach by casting the context, so any host other than MainActivity throws
     * ClassCastException.
     */
    lateinit var mContext: MainActivity
    lateinit var mView: View
    lateinit var cartItemAdapter: CartItemAdapter

    lateinit var mViewModel: CartViewModel
    /**
     * Latest cart list from the server. Checkout sends the cartId of every entry in it.
     */
    private var selectedCartItemList: MutableList<CartItemVO>? = arrayListOf()
    /**
     * The item being updated. Its description is carried over to the server's reply.
     */
    private var mSelectedItemVO: CartItemVO = CartItemVO()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_cart, container, false)
        cartItemAdapter = CartItemAdapter(mContext, this)
        // The view must be registered before any request, because results come back through the
        // CartView callbacks.
        mViewModel = ViewModelProvider(this).get(CartViewModel::class.java)
        mViewModel.setView(this)
        selectedCartItemList = arrayListOf()

        initLayout()
        setClickEvent()
        return mView
    }

    /**
     * Refetches on every resume, so the cart is current after returning from checkout or sign-in.
     */
    override fun onResume() {
        super.onResume()
        getCartData()
    }

    /**
     * When signed out, no request is sent. The sign-in pod replaces the checkout card.
     */
    private fun getCartData() {
        if (PreferenceUtil.isLoggedIn()) {
            showLoading()
            mViewModel.getAllCarts()
            showCartView()
        } else {
            hideCartView()
        }
    }

    private fun showCartView() {
        mView.findViewById<MaterialCardView>(R.id.card_checkout).visibility = View.VISIBLE
        mView.findViewById<SignInViewPod>(R.id.vpSignIn).visibility = View.GONE
    }

    private fun hideCartView() {
        mView.findViewById<MaterialCardView>(R.id.card_checkout).visibility = View.GONE
        mView.findViewById<SignInViewPod>(R.id.vpSignIn).visibility = View.VISIBLE
        mView.findViewById<SignInViewPod>(R.id.vpSignIn).setMessage(getString(R.string.str_create_account_text))
    }

    /**
     * A null totalQuantity throws at the !! below, so callers must pass a quantity.
     */
    private fun updateCart(cartId: Long?, totalQuantity: Int?) {
        if (PreferenceUtil.getUser() != null) {
            mViewModel = ViewModelProvider(this).get(CartViewModel::class.java)
            mViewModel.setView(this)

            showLoading()
            val updateCartRequest = UpdateCartRequest()
            updateCartRequest.cartId = cartId
            updateCartRequest.reduceFlag = mReduceFlag
            updateCartRequest.totalQuantity = totalQuantity!!

            mViewModel.updateCart(updateCartRequest)
            showCartView()
        } else {
            hideCartView()
        }
    }

    /**
     * A null cartId sends an empty id list instead of skipping the request.
     */
    private fun removeCart(cartId: Long?) {

        if (PreferenceUtil.isLoggedIn()) {
            val cartIdList = arrayListOf<Long>()
            if (cartId != null) {
                cartIdList.add(cartId)
            }

            mViewModel = ViewModelProvider(this).get(CartViewModel::class.java)
            mViewModel.setView(this)

            showLoading()
            val removeCartRequest = RemoveCartRequest()
            removeCartRequest.cartIdList = cartIdList
            mViewModel.removeFromCart(removeCartRequest)
            showCartView()
        } else {
            hideCartView()
        }
    }

    /**
     * An empty cart shows a toast instead of opening checkout. An entry without a cartId throws at
     * the !!.
     */
    private fun setClickEvent() {
        mView.findViewById<MaterialButton>(R.id.btn_item_checkout).setOnClickListener {
            val cartIdList = arrayListOf<Long>()
            if (selectedCartItemList!!.size > 0) {
                for (i in 0 until selectedCartItemList!!.size) {
                    cartIdList.add(selectedCartItemList!![i].cartId!!)
                }
                startActivity(CheckoutActivity.newIntent(mContext, cartIdList))
            } else {
                Toast.makeText(mContext, getString(R.string.str_cart_empty), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initLayout() {
        mView.findViewById<RecyclerView>(R.id.rv_cart).apply {
            adapter = cartItemAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as MainActivity
    }

    override fun onTapDeleteItem(item: CartItemVO) {
        removeCart(item.cartId)
    }

    /**
     * Stores the item, row and direction first, because the updateCart(response) callback needs
     * them. A null item is ignored, and a null position throws.
     */
    override fun onUpdateCartItem(cartItemVO: CartItemVO?, quantity: Int?, position: Int?, reduceFlag: Boolean) {
        if (cartItemVO != null) {
            mSelectedItemVO = cartItemVO
            mPosition = position!!
            mReduceFlag = reduceFlag
            updateCart(cartItemVO.cartId, quantity)
        }
    }

    /**
     * A null cartResponses is treated as an empty list, so the adapter is cleared. The badge is
     * set to the number of returned items, for example 3 rows give a badge of 3.
     */
    override fun showCarts(response: CartResponse) {
        hideLoading()
        if (response.data != null) {
            val cartItemList = response.data!!.cartResponses ?: arrayListOf<CartItemVO>()
            selectedCartItemList = cartItemList
            mView.findViewById<AppCompatTextView>(R.id.tv_total_amount).text = response.data!!.totalCostDesc

            cartItemAdapter.setNewData(cartItemList)

            try {
                if (response.data?.cartResponses != null) {
                    setCartBadgeCount(response.data?.cartResponses!!.size)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Copies the old description onto the returned item before it replaces the stored one. It then
     * swaps the list entry with the same cartId and refreshes row mPosition. For example, with
     * mPosition 2 and cartId 17, the entry with cartId 17 and adapter row 2 are updated.
     * Afterwards the pending-update state is reset.
     */
    override fun updateCart(response: UpdateCartResponse) {
        hideLoading()
        if (response.data != null) {
            val previousDescription = mSelectedItemVO.description
            response.data!!.description = previousDescription
            mSelectedItemVO = response.data!!

            mView.findViewById<AppCompatTextView>(R.id.tv_total_amount).text = response.data!!.totalCostDesc
            for (i in 0 until selectedCartItemList!!.size) {
                if (mSelectedItemVO.cartId == selectedCartItemList!![i].cartId) {
                    selectedCartItemList!![i] = mSelectedItemVO
                    break
                }
            }
            cartItemAdapter.updateCartItem(mPosition, mSelectedItemVO)
            mPosition = 0
            mSelectedItemVO = CartItemVO()
        }
    }

    /**
     * The list and total come from the reply, but the badge is the stored count minus one. For
     * example, 4 becomes 3, while a stored 0 is left unchanged.
     */
    override fun removeFromCart(response: RemoveCartResponse) {
        hideLoading()
        if (response.data != null) {
            val cartItemList = response.data!!.cartResponses ?: arrayListOf<CartItemVO>()
            selectedCartItemList = cartItemList
            mView.findViewById<AppCompatTextView>(R.id.tv_total_amount).text = response.data!!.totalCostDesc

            cartItemAdapter.setNewData(cartItemList)

            try {
                if (PreferenceUtil.getCartCount() > 0) {
                    setCartBadgeCount(PreferenceUtil.getCartCount() - 1)
                }
            } catch (e: Exception) {

            }
        }
    }


    override fun showError(message: String,code :Int) {
        hideLoading()
        val title = getString(R.string.str_failed)
        showErrorDialog(title ,message)
    }

    /**
     * Uses the dialog whose OK resets preferences and restarts MainActivity.
     */
    override fun showInvalidSession(message: String,code :Int) {
        hideLoading()
        val title = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(title ,message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val message : String = getString(R.string.no_internet_description)
        showErrorDialog(title,message)
    }

    /**
     * Checks isShowing so that a callback arriving with no loader open does nothing.
     */
    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    /**
     * Stores the count first, because MainActivity.setBadgeCount takes no argument and refreshes
     * the badge afterwards. Any exception is swallowed, so a badge failure never interrupts a cart
     * callback.
     */
    private fun setCartBadgeCount(cartTotalItem: Int) {
        try {
            PreferenceUtil.setCartCount(cartTotalItem)
            MainActivity.setBadgeCount()
        } catch (e: Exception) {
        }
    }
}
