/*
 * Supplies a fixed, in-memory list of seven product cards to observers. The init block fills a
 * private MutableLiveData once, when the view model is created, and screens read it through the
 * read-only sellData. Nothing here reads the network or storage, so the published list never
 * changes after construction.
 */
package com.cyvelor.onlinestore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SubProductVO

import java.util.ArrayList

class SubProductItemViewModel : BaseViewModel() {
    /**
     * Only this class writes the backing field. sellData exposes the same object typed as
     * LiveData, so observers cannot set values.
     */
    private val sellVO: MutableLiveData<List<SubProductVO>> = MutableLiveData()
    val sellData: LiveData<List<SubProductVO>> = sellVO

    init {
        this.sellVO.value = setSeller()
    }

    /**
     * Builds a new list on every call and does not touch sellVO, so calling it again later returns
     * a fresh list without notifying observers. Items keep insertion order, with seller1 first.
     */
    fun setSeller(): MutableList<SubProductVO> {
        var sellerList = ArrayList<SubProductVO>()

        // Items without a discount carry empty strings for discountPercent and discountPrice
        // rather than null.
        var seller1 = SubProductVO().apply {
            image = R.drawable.woman_dress
            price = "Ks 32,000"
            discountPercent = "-50%"
            discountPrice = "Ks 64,000"
        }
        var seller2 = SubProductVO().apply {
            image = R.drawable.evening_2
            price = "Ks 100,000"
            discountPercent = ""
            discountPrice = ""
        }
        var seller3 = SubProductVO().apply {
            image = R.drawable.evening_3
            price = "Ks 24,0000"
            discountPercent = ""
            discountPrice = ""
        }
        var seller4 = SubProductVO().apply {
            image = R.drawable.evening_4
            price = "Ks 89,000"
            discountPercent = ""
            discountPrice = ""
        }
        var seller5 = SubProductVO().apply {
            image = R.drawable.evening_5
            price = "32,000"
            discountPercent = "-50%"
            discountPrice = "Ks 64,000"
        }
        var seller6 = SubProductVO().apply {
            image = R.drawable.evening_3
            price = "56,000"
            discountPercent = "-50%"
            discountPrice = "Ks 101,000"
        }
        var seller7 = SubProductVO().apply {
            image = R.drawable.evening_2
            price = "10,500"
            discountPercent = ""
            discountPrice = ""
        }

        sellerList.add(seller1)
        sellerList.add(seller2)
        sellerList.add(seller3)
        sellerList.add(seller4)
        sellerList.add(seller5)
        sellerList.add(seller6)
        sellerList.add(seller7)

        return sellerList
    }
}
