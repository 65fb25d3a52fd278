/*
 * Shows a product overview screen hosted by a ProductDetailActivity: an auto-advancing banner
 * carousel with a dot indicator, horizontal color, size and recommended-product lists, a
 * three-column best-seller grid fed from a view model, and a favorite toggle. onAttach stores the
 * host activity, and onViewCreated then uses it to build the adapters and to get the view model,
 * so attach must happen first. The current carousel page is shared between the page-change
 * listener and the timer runnable. Swipes update it, and the runnable advances from it every three
 * seconds while the fragment is resumed.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import com.cyvelor.onlinestore.adapter.AdAdapter
import com.cyvelor.onlinestore.adapter.ProductBestSellerAdapter
import com.cyvelor.onlinestore.adapter.ProductImageAdapter
import com.cyvelor.onlinestore.adapter.ProductSizeAdapter
import com.cyvelor.onlinestore.adapter.RecommendProductAdapter
import com.cyvelor.onlinestore.models.Banner
import com.cyvelor.onlinestore.models.ProductColorVO
import com.cyvelor.onlinestore.models.ProductSizeVO
import com.cyvelor.onlinestore.viewmodel.OverViewViewModel
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

class OverViewFragment : BaseFragment() {
    lateinit var adsAdapter: AdAdapter
    lateinit var mViewModel: OverViewViewModel
    lateinit var mContext: ProductDetailActivity
    lateinit var productColorAdapter: ProductImageAdapter
    lateinit var productSizeAdapter: ProductSizeAdapter
    lateinit var recommendProductAdapter: RecommendProductAdapter
    lateinit var productBestSellerAdapter: ProductBestSellerAdapter
    /**
     * Index of the banner page currently shown; both the swipe listener and timerun write it, so
     * the auto-scroll carries on from wherever the user left off.
     */
    private var page = 0
    private var handler = Handler()
    /**
     * Milliseconds between automatic banner advances, used both for the first post in onResume and
     * for each repost in timerun.
     */
    private var delay = 3000L
    /**
     * True while the product is not marked as favorite; each tap on the heart icon flips it and
     * swaps the icon.
     */
    var click = true
    private var productSizeVO = ArrayList<ProductSizeVO>()
    private var productColorVO = ArrayList<ProductColorVO>()

    companion object {
        fun getInstance() = OverViewFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Got from the host activity rather than from this fragment, so this is the activity's
        // OverViewViewModel instance and any other fragment that asks the activity for it gets the
        // same one.
        mViewModel = ViewModelProvider(mContext).get(OverViewViewModel::class.java)
        productSizeAdapter = ProductSizeAdapter(mContext)
        productColorAdapter = ProductImageAdapter(mContext, mContext)
        recommendProductAdapter = RecommendProductAdapter(mContext, mContext)
        productBestSellerAdapter = ProductBestSellerAdapter(mContext)

        //Set Banner images
        adsAdapter = AdAdapter(mContext)
        val banner1 = Banner(R.drawable.gorgeous_girl)
        val banner2 = Banner(R.drawable.gorgeous_girl)
        val banner3 = Banner(R.drawable.gorgeous_girl)

        val list = ArrayList<Banner>()
        list.add(banner1)
        list.add(banner2)
        list.add(banner3)

        // Three banners are added, so adsAdapter.count is 3 and timerun wraps after index 2.
        adsAdapter.setItem(list)
        view.findViewById<ViewPager>(R.id.vpProduct).adapter = adsAdapter

        // Bound to the same pager, so the highlighted dot follows both swipes and timed advances.
        view.findViewById<SpringDotsIndicator>(R.id.dots_indicator)
            .setViewPager(view.findViewById(R.id.vpProduct))

        //Keep track of the current page for the auto scroll carousel
        view.findViewById<ViewPager>(R.id.vpProduct).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps page in step with manual swipes, so the next timed advance starts from the
                // visible page instead of jumping back.
                page = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        //Product Colors
        view.findViewById<RecyclerView>(R.id.rv_product_color).apply {
            adapter = productColorAdapter
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }

        productColorVO.add(ProductColorVO(R.drawable.woman_dress))
        productColorVO.add(ProductColorVO(R.drawable.woman_dress))

        view.findViewById<RecyclerView>(R.id.rv_product_size).apply {
            adapter = productSizeAdapter
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        // Cleared first because onViewCreated can run again for the same fragment instance when
        // its view is recreated, and this list is a field that would otherwise collect duplicate
        // sizes.
        productSizeVO.clear()
        productSizeVO.add(ProductSizeVO(0,"S"))
        productSizeVO.add(ProductSizeVO(1,"M"))
        productSizeVO.add(ProductSizeVO(2,"L"))
        productSizeVO.add(ProductSizeVO(3,"XL"))
        productSizeAdapter.setNewData(productSizeVO)

        view.findViewById<RecyclerView>(R.id.rv_recommmand_products).apply {
            adapter = recommendProductAdapter
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }

        view.findViewById<RecyclerView>(R.id.rv_bestSelling).apply {
            adapter = productBestSellerAdapter

            // Three columns, so best sellers fill each row left to right in threes.
            layoutManager = GridLayoutManager(mContext, 3)

        }

        // Observed with the view lifecycle as owner. An empty list is ignored and the current
        // grid stays.
        mViewModel.bestSellerList.observe(viewLifecycleOwner, Observer {
            if(it.isNotEmpty()){
                productBestSellerAdapter.setNewData(it)
            }
        })

        view.findViewById<AppCompatImageView>(R.id.iv_product_fav).setOnClickListener {
            if(click){
                view.findViewById<AppCompatImageView>(R.id.iv_product_fav).setImageResource(R.drawable.ic_fav_selected)
                click = false
            }else{
                view.findViewById<AppCompatImageView>(R.id.iv_product_fav).setImageResource(R.drawable.ic_not_favorite)
                click = true
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is a ProductDetailActivity, and all
        // the adapters and the view model in onViewCreated rely on this reference.
        mContext = context as ProductDetailActivity
    }

    // Moves the banner pager to the next page and schedules itself again
    var timerun = object: Runnable{
        override fun run() {
            // Wraps to the first page after the last one. With three banners the sequence is 0, 1,
            // 2, 0.
            if(page >= adsAdapter.count - 1){
                page = 0
            } else page++

            requireView().findViewById<ViewPager>(R.id.vpProduct).setCurrentItem(page, true)
            // Posting this same runnable again keeps the loop going until onPause removes it.
            handler.postDelayed(this,delay)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the carousel only while the fragment is resumed. onPause removes the callback
        // again, which also stops timerun from calling requireView after the fragment is paused.
        handler.postDelayed(timerun, delay)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(timerun)
    }

}
