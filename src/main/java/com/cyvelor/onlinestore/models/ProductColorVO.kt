/*
 * Wraps one color, held as an Int, under the key "productcolor".
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ProductColorVO(@SerializedName("productcolor") var productcolor:Int = 0)
