/*
 * Adapts a map position, with an optional merchant id or nearby-merchant record, to the
 * ClusterItem interface so the Maps clustering utility can place and group it; getPosition feeds
 * the clustering and the merchant property hands the record back to callers.
 */
package es.welrera.components

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import es.welrera.data.vos.NearByMerchantVO

/**
 * Map cluster item. Only the NearByMerchantVO constructor attaches a merchant, so merchant
 * is null for the other two constructors.
 */
class MarkerItem : ClusterItem {

    private var mPosition: LatLng? = null
    /**
     * -1 marks that no merchant id was given.
     */
    private var merchantId:Int = -1
    private var merchantListVO: NearByMerchantVO? = null

    constructor(position: LatLng) {
        mPosition = position
        merchantId = -1
    }

    constructor(position: LatLng, merchantId: Int) {
        mPosition = position
        this.merchantId = merchantId
    }

    constructor(position: LatLng, merchantListVO: NearByMerchantVO) {
        mPosition = position
        this.merchantId = -1
        this.merchantListVO = merchantListVO
    }

    override fun getPosition(): LatLng {
        // Every constructor assigns mPosition, so this assertion cannot throw for any instance
        // built here.
        return mPosition!!
    }

    val merchant: NearByMerchantVO?
        get() = merchantListVO

    override fun getTitle(): String {
        return ""
    }

    override fun getSnippet(): String {
        return ""
    }
}
