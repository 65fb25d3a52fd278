package es.welrera

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers a blank 100x100 picture
 * whatever the Uri holds; this one does what Android does: decodes the picture the content
 * resolver opens (so a gallery pick hands the app the real picture). Use with
 * @Config(shadows = [RealGalleryBitmaps::class]) and @GraphicsMode(NATIVE).
 */
@Implements(MediaStore.Images.Media::class)
class RealGalleryBitmaps {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap? =
            cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}
