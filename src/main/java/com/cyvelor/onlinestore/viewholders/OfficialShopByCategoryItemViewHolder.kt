/*
 * Binds one official shop as a row holding the supplier name, its logo, a go-to-shop button and a
 * nested horizontal list of that shop's products. Each setData builds a new
 * OfficialShopCategorySubItemAdapter with the detail delegate. It attaches that adapter and a
 * horizontal LinearLayoutManager to the inner RecyclerView, then hands the adapter
 * data.productList. The button reports the bound shop to OfficialShopCategoryItemDelegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.OfficialShopCategorySubItemAdapter
import com.cyvelor.onlinestore.delegate.OfficialShopCategoryItemDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopCategorySubItemDetailDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO

import de.hdodenhof.circleimageview.CircleImageView

class OfficialShopByCategoryItemViewHolder(private val activity: Activity, itemView: View,
                                           private val delegate: OfficialShopCategoryItemDelegate,
                                           private val detailDelegate: OfficialShopCategorySubItemDetailDelegate)
    : BaseViewHolder<OfficialShopVO>(itemView) {

        /**
         * Holds the adapter made by the latest setData. It is assigned there before any use, so
         * this class never reads the lateinit while it is unset.
         */
        private lateinit var mOfficialShopBrandGroupItemAdapter: OfficialShopCategorySubItemAdapter

        override fun setData(data: OfficialShopVO) {

            itemView.findViewById<AppCompatTextView>(R.id.tv_official_supplier_name).text = data.supplierName

            // A fresh adapter and layout manager on each bind replace whatever a recycled row had,
            // so no product list carries over from a previous shop.
            mOfficialShopBrandGroupItemAdapter = OfficialShopCategorySubItemAdapter(activity,detailDelegate)
            itemView.findViewById<RecyclerView>(R.id.rv_home_official_shop_sub_item).apply {
                adapter = mOfficialShopBrandGroupItemAdapter
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            }
            mOfficialShopBrandGroupItemAdapter.setNewData(data.productList)

            itemView.findViewById<MaterialButton>(R.id.btn_go_to_shop).setOnClickListener {
                delegate.onTapOfficialShopCategoryGoToShop(data)
            }

            Glide.with(itemView.context)
                    .load(data.supplierImageUrl)
                    .error(R.drawable.shwenanoologo)
                    .into(itemView.findViewById<CircleImageView>(R.id.iv_shop_logo))
        }

        override fun onClick(v: View?) {
        }
    }
