/*
 * Holds the base URL and the relative paths that APIService's @POST annotations take. They must be
 * const val, because annotation arguments accept only compile-time constants, and
 * RestClient.baseUrl reads BASE_URL at runtime.
 */
package com.cyvelor.onlinestore.network

object EndPoints {

     /**
      * Ends with a slash, which Retrofit.Builder.baseUrl requires. When RestClient.baseUrl applies
      * an override, it keeps this path and replaces only the scheme, host and port.
      */
     const val BASE_URL = "https://store.example/store-api/api/"

    // Auth Endpoints
    const val SIGN_UP = "customer/signUp"
    const val LOGIN = "customer/logIn"
    const val LOGOUT = "customer/logOut"
    const val REQUEST_OTP = "otp/request-otp"
    const val UPDATE_DEVICE_TOKEN = "customer/updateDeviceToken"
    const val OTP_LOGIN = "customer/otpLogIn"

    // home api endpoints
    const val HOME = "homePage/getHomePageAPIs"
    const val CITY_LIST = "city/getAllCityList"
    const val STATE_LIST = "state/getAllStateList"
    const val TOWNSHIP_LIST = "township/getTownshipListByState"

    // product endpoints
    const val GET_PRODUCT_DETAIL = "product/getProductDetailByProductId"
    /**
     * Has no folder prefix, so it resolves directly under the base path.
     */
    const val GET_PRODUCT_SORTING_TYPE_LIST = "sortingTypeList"
    const val PROMOTION_LIST = "promotion/list"
    const val GET_SUBCATEGORY_LIST = "productCategory/getSubCategoryList"
    const val PRODUCT_FILTER = "product/productsFilter"
    const val SHOP_LIST = "shop/getAllShop"

    const val GET_PRODUCT_BY_SUBCATEGORY = "product/getProductsBySubCategory"
    const val BRAND_LIST = "brand/getAllBrands"

    // article endpoints
    const val ARTICLES_LIST = "article/getAllArticles"
    const val ARTICLES_DETAIL = "article/getArticleDetail"
    const val ARTICLES_LIKE = "article/like"


    // cart endpoints
    const val REMOVE_FROM_CART = "shoppingCart/removeFromCarts"
    const val UPDATE_CART = "shoppingCart/updatedCart"
    const val ADD_TO_CART = "shoppingCart/addToCart"
    const val GET_ALL_CARTS = "shoppingCart/getAllCartsByCustomer"

    const val REMOVE_FROM_WISH_LIST = "wishList/removeFromWishList"
    /**
     * REMOVE_WISH_LIST is used by removeWishListByProduct and REMOVE_FROM_WISH_LIST by
     * removeFromWishList; the two are distinct server paths.
     */
    const val REMOVE_WISH_LIST = "wishList/removeWishList"
    const val WISH_LIST = "wishList/getWishItemList"

    const val UPDATE_CUSTOMER = "customer/updateCustomer"
    const val DETAIL_CUSTOMER = "customer/detailCustomer"

    // delivery address endpoints
    const val DELIVERY_ADDRESS_LIST = "address/all"
    const val DELETE_DELIVERY_ADDRESS = "address/remove"
    const val ADD_DELIVERY_ADDRESS = "address/add"
    const val SET_PRIMARY_ADDRESS = "address/setPrimary"
    const val EDIT_DELIVERY_ADDRESS = "address/edit"

    const val HELP_CENTER = "support/getSupportList"
    const val ADD_WISH_LIST = "wishList/addToWishList"
    const val ORDER_HISTORY = "order/getOrderHistoryByDate"
    const val ORDER_DETAIL = "order/orderDetail"

    // promotion
    const val PROMOTION_VIEW_ALL = "item/getBestOffersItems"
    const val NEW_ARRIVAL_VIEW_ALL = "item/getNewArrivalItems"
    const val BEST_SELLING_VIEW_ALL = "item/getPopularItems"
    const val PROMOTION_DETAIL = "promotion/detail"

    // notification
    const val NOTIFICATION_LIST = "notification/getNotiList"
    const val NOTIFICATION_DETAIL = "notification/getNotiDetails"

    // record
    const val ACTIVE_ORDERS = "order/getAllActiveOrders"

    // official shop
    const val OFFICIAL_SHOP_HOME = "supplier/profile/home"
    const val OFFICIAL_SHOP_PRODUCT = "supplier/profile/products"

    /**
     * Used by getCategories, which sends no body.
     */
    const val GET_CATEGORIES= "productCategory/getCategories"

    const val OFFICIAL_SHOP_LIST_BY_CATEGORY = "supplier/officialShopListByProductCategory"
    const val ORDER_CONFIRM = "order/confirm"
    const val ORDER_PRELOAD = "order/preload"

}
