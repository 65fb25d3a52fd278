/*
 * Holds a banner image as an Int value rather than a URL.
 */
package com.cyvelor.onlinestore.models

class Banner(var imageBanner: Int)
