/*
 * Shows a list of image URLs as a full-screen swipeable pager with a strip of thumbnail tabs under
 * it, in immersive mode. The caller passes the URLs and a starting index through newIntent's
 * extras. On leaving, the current page goes back to the caller as "index" with RESULT_OK.
 * ZoomImageAdapter calls back through ImageDownDelegate to close the screen on a tap or to switch
 * pager swiping on and off.
 */
package com.cyvelor.onlinestore.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ZoomImageAdapter
import com.cyvelor.onlinestore.delegate.ImageDownDelegate
import java.io.Serializable

class FullScreenImageActivity : BaseActivity(), ImageDownDelegate {

    /**
     * Re-read from the Intent on every access; null if the extra is missing.
     */
    private val images: List<String>? get() = intent.getSerializableExtra("images") as MutableList<String>?
    private val selectedImage get() = intent.getIntExtra("selectedImage", 0)
    private var mAdapter: ZoomImageAdapter? = null

    companion object {
        /**
         * The request code a caller uses when it starts this screen for a result; the same value
         * is checked in onActivityResult.
         */
        const val FULLSCREEN_IMAGE_REQUEST = 6699

        fun newIntent(context: Context, images: List<String>, selectedImage: Int): Intent {
            return Intent(context, FullScreenImageActivity::class.java)
                .putExtra("images", images as Serializable)
                .putExtra("selectedImage", selectedImage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_image)
        // The activity is passed twice, as the Context and as the ImageDownDelegate that receives
        // tap and scroll events.
        mAdapter = ZoomImageAdapter(this, this)
        findViewById<ViewPager2>(R.id.vp_large_photo).adapter = mAdapter
        setupUi()
        setListeners()
        // The data is loaded before currentItem is set so that the starting index points at an
        // existing page.
        images?.let { mAdapter!!.setNewData(it) }
        findViewById<ViewPager2>(R.id.vp_large_photo).currentItem = selectedImage
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are applied again on each focus gain, since the system bars can come
        // back while the window is away.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fabBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the page that was on screen.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("index", findViewById<ViewPager2>(R.id.vp_large_photo).currentItem)
        )
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for FULLSCREEN_IMAGE_REQUEST that carry data move the vpProduct pager to
        // the returned index.
        if (requestCode == FULLSCREEN_IMAGE_REQUEST &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            findViewById<ViewPager>(R.id.vpProduct).currentItem = data.getIntExtra("index", 0)
        }
    }

    private fun setupUi() {

        findViewById<ViewPager2>(R.id.vp_large_photo).adapter = mAdapter

        // Attach the TabLayout to ViewPager
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tl_small_image),
            findViewById<ViewPager2>(R.id.vp_large_photo)
        ) { tab, position ->
            if (tab.customView == null) tab.setCustomView(R.layout.item_variation)
            val image = images?.get(position)
            val view = tab.customView?.findViewById<ImageView>(R.id.ivProduct)
            Glide.with(this)
                .load(image)
                .placeholder(R.mipmap.ic_launcher)
                .centerCrop()
                .into(view!!)
        }.attach()
    }

    private fun hideSystemUI() {
        // Hides the status and navigation bars; with IMMERSIVE set, they stay hidden until the
        // user swipes in from an edge.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    override fun onTapImageDown() {
        // A tap acts like back, so the current index is still returned, with a fade instead of the
        // default transition.
        onBackPressed()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun checkScrollStatus(isCanScroll: Boolean) {
        // The adapter decides when swiping is allowed, and this applies its choice to the pager.
        findViewById<ViewPager2>(R.id.vp_large_photo).isUserInputEnabled = isCanScroll
    }
}
