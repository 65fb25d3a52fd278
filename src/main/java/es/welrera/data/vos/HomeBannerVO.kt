package es.welrera.data.vos

/**
 * One home banner; image is the URL of its picture. No annotations, so the JSON key is image.
 */
class HomeBannerVO(
    var image: String? = ""
)
