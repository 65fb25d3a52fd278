/*
 * Shows an official shop's profile: a header with name, address and logo, and a ViewPager with a
 * home page tab and a products tab. onCreate sets the toolbar, then setPagerData resolves the
 * supplier id and builds ShopProfileViewPagerAdapter with it. The header stays unfilled until
 * updateShopInformation is called through OfficialShopHomeDelegate with the shop's data.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ShopProfileViewPagerAdapter
import com.cyvelor.onlinestore.delegate.OfficialShopHomeDelegate
import com.cyvelor.onlinestore.models.OfficialShopHomeVO
import de.hdodenhof.circleimageview.CircleImageView

class OfficialShopProfileActivity : BaseActivity(), OfficialShopHomeDelegate {

    private lateinit var mShopProfileViewPagerAdapter: ShopProfileViewPagerAdapter
    /**
     * This is -1 until setPagerData resolves the id.
     */
    private var supplierId: Int = -1

    companion object {

        /**
         * Set by newIntent and also passed in extras, so a restored screen keeps the supplier it
         * was opened with.
         */
        private var mSupplierId: Int? = -1
        private const val EXTRA_SUPPLIER_ID = "extra_supplier_id"

        fun newIntent(context: Context, supplierId: Int): Intent {
            mSupplierId = supplierId
            return Intent(context, OfficialShopProfileActivity::class.java)
                .putExtra(EXTRA_SUPPLIER_ID, supplierId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_shop_profile)

        setToolbar()
        setPagerData()
    }

    private fun setToolbar() {
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_official_shop_profile)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }
    }

    private fun setPagerData() {
        // The id is resolved in order: start from -1, take the companion value if it is non-null,
        // then let the Intent extra win when present. For example, newIntent(context, 42) stores
        // 42 in both places, so supplierId becomes 42; an Intent without the extra falls back to
        // the companion value.
        mSupplierId?.let {
            supplierId = it
        }
        supplierId = intent.getIntExtra(EXTRA_SUPPLIER_ID, supplierId)

        val shopPagerTabList = arrayListOf<String>()
        // Tabs follow insertion order, with the home page first and products second.
        shopPagerTabList.add(getString(R.string.str_official_shop_home_page))
        shopPagerTabList.add(getString(R.string.str_official_shop_products))

        mShopProfileViewPagerAdapter =
            ShopProfileViewPagerAdapter(supportFragmentManager, supplierId)
        mShopProfileViewPagerAdapter.addData(shopPagerTabList)
        findViewById<ViewPager>(R.id.vp_shop_page).adapter = mShopProfileViewPagerAdapter
        // This is called after the adapter is attached, so the tabs are built from it.
        findViewById<TabLayout>(R.id.tl_shop_page).setupWithViewPager(findViewById<ViewPager>(R.id.vp_shop_page))
    }

    override fun updateShopInformation(data: OfficialShopHomeVO) {
        bindingOfficialShopData(data)
    }

    private fun bindingOfficialShopData(data: OfficialShopHomeVO) {
        findViewById<AppCompatTextView>(R.id.tv_official_shop_name).text = data.supplierName
        findViewById<AppCompatTextView>(R.id.tv_official_shop_address).text = data.supplierAddress

        // If the logo fails to load, the launcher icon is shown in the circular image view
        // instead.
        Glide.with(this)
            .load(data.supplierImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(findViewById<CircleImageView>(R.id.iv_official_shop_logo))
    }
}
