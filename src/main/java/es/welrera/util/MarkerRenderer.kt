/*
 * Draws map markers for MarkerItem entries in a clustered Google Map. Each single item's marker
 * first appears, then Glide loads the merchant's mapIcon in the background. When the bitmap
 * arrives it is scaled to 100 by 100 pixels and set on the marker. Items without a mapIcon get a
 * bundled default icon. Clusters share one colour whatever their size, and a group is drawn as a
 * cluster only above a size threshold.
 */
package es.welrera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import es.welrera.R
import es.welrera.components.MarkerItem

class MarkerRenderer(private val mContext: Context, map: GoogleMap, clusterManager: ClusterManager<MarkerItem>) :
    DefaultClusterRenderer<MarkerItem>(mContext, map, clusterManager) {

    /**
     * Runs after the marker is on the map, so a remote icon replaces the marker's current icon
     * only once loading finishes.
     */
    override fun onClusterItemRendered(cluster: MarkerItem, marker: Marker) {
        cluster?.merchant?.mapIcon?.let {
            try {
                Glide.with(mContext)
                    .asBitmap()
                    .load(cluster.merchant?.mapIcon)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            @NonNull resource: Bitmap,
                            @Nullable transition: Transition<in Bitmap?>?
                        ) {
                            // Scaling ignores aspect ratio: a 200 by 50 icon is stretched to 100
                            // by 100.
                            marker?.setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    resizeMapIcons(
                                        resource,
                                        /*width*/ 100, /*height*/ 100
                                    )
                                )
                            )
                        }

                        // Left empty: when Glide clears the load, the marker keeps whatever icon
                        // it last received.
                        override fun onLoadCleared(@Nullable placeholder: Drawable?) {
                        }
                    })
            } catch (e: Exception) {
            }
        } ?: run {
            // Reached when the item, its merchant or the mapIcon is null.
            marker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_default_map))
        }
    }

    /**
     * The clusterSize argument is ignored, so clusters of 4 and of 400 share the same colour.
     */
    override fun getColor(clusterSize: Int): Int {
        return ContextCompat.getColor(mContext, R.color.colorPrimaryDark)
    }

    fun resizeMapIcons(imageBitmap: Bitmap, width: Int, height: Int): Bitmap {
        // The false flag turns off bilinear filtering, so scaled edges may look jagged.
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<MarkerItem>): Boolean {
        // For example, three nearby merchants show as three markers, while four collapse into one
        // cluster.
        return cluster!!.size > 3 // Render as a cluster only when it holds more than three items
    }

}
