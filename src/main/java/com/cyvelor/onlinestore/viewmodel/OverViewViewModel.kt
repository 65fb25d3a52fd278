/*
 * Supplies fixed lists of recommended and best-selling products for an overview screen as
 * LiveData. The init block fills both private MutableLiveData holders once from the two builder
 * methods, and read-only LiveData getters expose them. Observers therefore get the lists as soon
 * as they observe, and nothing in this class changes them later.
 */
package com.cyvelor.onlinestore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryBestSellerVO

class OverViewViewModel : BaseViewModel() {

    /**
     * Backing holder that only this class writes; outside code reads it through recommandList.
     */
    private val recommandVO : MutableLiveData<List<CategoryBestSellerVO>> = MutableLiveData()
    val recommandList : LiveData<List<CategoryBestSellerVO>>
    get() = recommandVO

    private val bestSellerVO : MutableLiveData<List<CategoryBestSellerVO>> = MutableLiveData()
    val bestSellerList : LiveData<List<CategoryBestSellerVO>>
        get() = bestSellerVO

    init {
        //Dummy data
        recommandVO.value = this.setRecommand()
        bestSellerVO.value = this.setBestSeller()
    }

    /**
     * Builds a new list on each call, so calling it again does not update recommandVO; only the
     * init assignment does. image holds a drawable resource id, and price is preformatted display
     * text.
     */
    fun setRecommand() : List<CategoryBestSellerVO> {
        val list = mutableListOf<CategoryBestSellerVO>()

        val recommand1 = CategoryBestSellerVO()
        recommand1.name = "Jeans Pants"
        recommand1.image = R.drawable.jeans
        recommand1.price = "Ks 28,000"

        val recommand2 = CategoryBestSellerVO()
        recommand2.name = "Shoes"
        recommand2.image = R.drawable.shoes
        recommand2.price = "Ks 16,000"

        val recommand3 = CategoryBestSellerVO()
        recommand3.name = "Crop Top Hoodie"
        recommand3.image = R.drawable.croptop
        recommand3.price = "Ks 24,000"

        list.add(recommand1)
        list.add(recommand2)
        list.add(recommand3)

        return list
    }

    /**
     * Holds five entries in insertion order, which is the order observers receive. Jeans Pants and
     * Shoes reuse the same drawables as the recommended list.
     */
    fun setBestSeller() : List<CategoryBestSellerVO> {
        val list = mutableListOf<CategoryBestSellerVO>()

        val bestSeller1 = CategoryBestSellerVO()
        bestSeller1.name = "Shirts"
        bestSeller1.image = R.drawable.shirt
        bestSeller1.price = "Ks 20,000"

        val bestSeller2 = CategoryBestSellerVO()
        bestSeller2.name = "Jeans Pants"
        bestSeller2.image = R.drawable.jeans
        bestSeller2.price = "Ks 28,000"

        val bestSeller3 = CategoryBestSellerVO()
        bestSeller3.name = "High Heels"
        bestSeller3.image = R.drawable.high_heels
        bestSeller3.price = "Ks 14,000"

        val bestSeller4 = CategoryBestSellerVO()
        bestSeller4.name = "Shoes"
        bestSeller4.image = R.drawable.shoes
        bestSeller4.price = "Ks 16,000"

        val bestSeller5 = CategoryBestSellerVO()
        bestSeller5.name = "Crop Top Hoodie"
        bestSeller5.image = R.drawable.croptop
        bestSeller5.price = "Ks 24,000"

        list.add(bestSeller1)
        list.add(bestSeller2)
        list.add(bestSeller3)
        list.add(bestSeller4)
        list.add(bestSeller5)

        return list
    }
}
