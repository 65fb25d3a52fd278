/*
 * Shows one image URL in a zoomable, pannable view and reports a downward swipe to an
 * ImageDownDelegate. setData first clears any earlier Glide request, then loads the URL as a
 * Bitmap into a CustomTarget. When the bitmap arrives, the view's minimum DPI and pan limit are
 * set before the bitmap is handed over, and the view's size is then recorded. A swipe listener on
 * a separate overlay view forwards bottom swipes to the delegate's onTapImageDown, which is where
 * the state of the row leaves this class.
 */
package com.cyvelor.onlinestore.viewholders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ImageDownDelegate
import com.cyvelor.onlinestore.utils.SwipeTouchListener

class ZoomImageViewHolder(itemView: View, val delegate: ImageDownDelegate) :
    BaseViewHolder<String>(itemView) {
    /**
     * Height and width of the image view in pixels, as read when the last bitmap arrived; both
     * stay 0 until a load completes.
     */
    var currentHeight = 0
    var currentWidth = 0
    var mDelegate: ImageDownDelegate
    /**
     * Target of the current bind. It is kept so that a rebind can cancel it before the row shows
     * another URL.
     */
    private var loadTarget: CustomTarget<Bitmap?>? = null


    init {
        mDelegate = delegate
    }

    override fun onClick(v: View) {}
    override fun setData(data: String) {
        val view: SubsamplingScaleImageView =
            itemView.findViewById(R.id.iv_zoom_image) as SubsamplingScaleImageView
        // Without this clear, a slow earlier load could finish after the rebind and put the
        // previous URL's bitmap into the recycled view.
        loadTarget?.let { Glide.with(view).clear(it) }
        loadTarget = Glide.with(view)
            .asBitmap()
            .load(data)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    view.findViewById<SubsamplingScaleImageView>(R.id.iv_zoom_image).setMinimumDpi(80)
                    view.findViewById<SubsamplingScaleImageView>(R.id.iv_zoom_image)
                        .setPanLimit(1)
                    view.findViewById<SubsamplingScaleImageView>(R.id.iv_zoom_image).setImage(
                        ImageSource.bitmap(resource).tilingDisabled()
                    )
                    // The size is read right after setImage. If the view has not been laid out
                    // yet, both values read as 0.
                    currentHeight =
                        view.findViewById<SubsamplingScaleImageView>(R.id.iv_zoom_image).height
                    currentWidth =
                        view.findViewById<SubsamplingScaleImageView>(R.id.iv_zoom_image).width
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // this is called when imageView is cleared on lifecycle call or for
                    // some other reason.
                    // if you are referencing the bitmap somewhere else too other than this imageView
                    // clear it here as you can no longer have the bitmap
                }
            })

        val swipeDown: View = itemView.findViewById(R.id.v_swipe)
        // A new listener replaces the previous one on each bind. Only bottom swipes are forwarded;
        // other gestures fall through to the SwipeTouchListener's own handling.
        swipeDown.setOnTouchListener(object : SwipeTouchListener(itemView.getContext()),
            View.OnTouchListener {
            override fun onSwipeBottom() {
                super.onSwipeBottom()
                mDelegate.onTapImageDown()
            }
        })
    }
}
