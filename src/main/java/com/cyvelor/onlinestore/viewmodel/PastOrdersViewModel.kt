/*
 * Publishes a fixed list of eight ActiveOrderVO records as read-only LiveData, filled once when
 * the view model is constructed. Nothing in this class changes the list after that.
 */
package com.cyvelor.onlinestore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvelor.onlinestore.models.ActiveOrderVO

import java.util.ArrayList

class PastOrdersViewModel : BaseViewModel() {

    /**
     * The mutable holder stays private, so only this class can assign a value, while observers
     * read it through activeOrderList.
     */
    private val activeOrder = MutableLiveData<List<ActiveOrderVO>>()
    val activeOrderList: LiveData<List<ActiveOrderVO>> get() = activeOrder

    init {
        // Setting the value during construction means the first observer receives the full list as
        // soon as it becomes active.
        activeOrder.value = setActiveOrder()
    }//init


    /**
     * Builds a new list on every call. Calling it again does not touch activeOrder, because only
     * init assigns it. All fields are preformatted strings, such as a currency prefix with
     * thousands separators in totalCost, so the values are meant for display, not arithmetic.
     */
    fun setActiveOrder(): List<ActiveOrderVO>{
        val poList = ArrayList<ActiveOrderVO>()

        val order1 = ActiveOrderVO( )
        order1.orderedDate = "13 Nov 2020"
        order1.orderCodeNo = "087952000"
        order1.paymentType = "Wave Money"
        order1.totalCost = "Ks 8,500"

        val order2 = ActiveOrderVO()
        order2.orderedDate = "12 Nov 2020"
        order2.orderCodeNo = "015879785"
        order2.paymentType = "Cash On Delivery"
        order2.totalCost = "Ks 7,000"

        val order3 = ActiveOrderVO()
        order3.orderedDate = "01 Nov 2020"
        order3.orderCodeNo = "078585175"
        order3.paymentType = "KBZ Pay"
        order3.totalCost = "Ks 10,000"

        val order4 = ActiveOrderVO()
        order4.orderedDate = "27 Oct 2020"
        order4.orderCodeNo = "081245896"
        order4.paymentType = "AYA Pay"
        order4.totalCost = "Ks 7,500"

        val order5 = ActiveOrderVO()
        order5.orderedDate = "12 Oct 2020"
        order5.orderCodeNo = "045895687"
        order5.paymentType = "Cash On Delivery"
        order5.totalCost = "Ks 6,000"

        val order6 = ActiveOrderVO()
        order6.orderedDate = "02 Oct 2020"
        order6.orderCodeNo = "087981457"
        order6.paymentType = "Cash On Delivery"
        order6.totalCost = "Ks 100,000"

        val order7 = ActiveOrderVO()
        order7.orderedDate = "01 Oct 2020"
        order7.orderCodeNo = "078956892"
        order7.paymentType = "KBZ Pay"
        order7.totalCost = "Ks 35,000"

        val order8 = ActiveOrderVO()
        order8.orderedDate = "28 Aug 2020"
        order8.orderCodeNo = "01258975"
        order8.paymentType = "Cash On Delivery"
        order8.totalCost = "Ks 25,000"


        // The order of insertion is the display order, with order1 at index 0 and order8 at index
        // 7.
        poList.add(order1)
        poList.add(order2)
        poList.add(order3)
        poList.add(order4)
        poList.add(order5)
        poList.add(order6)
        poList.add(order7)
        poList.add(order8)

        return poList
    }


}
