/*
 * Declares the store's HTTP API as a Retrofit interface. Each method maps to a POST on a path from
 * EndPoints, resolved against the base URL that RestClient gives Retrofit. A request object passed
 * as @Body is serialized to JSON by the Gson converter, and the JSON reply is parsed into the
 * declared response type. A method only builds a Call: nothing goes over the network until the
 * caller runs execute or enqueue, and a Call runs once. Customer, session and language headers are
 * not declared here; RestClient.HeaderInterceptor adds them to every call made through
 * RestClient.getApiService.
 */
package com.cyvelor.onlinestore.network

import com.cyvelor.onlinestore.network.request.ActiveOrderRequest
import com.cyvelor.onlinestore.network.request.AddDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.AddWishListRequest
import com.cyvelor.onlinestore.network.request.AddressDeleteRequest
import com.cyvelor.onlinestore.network.request.EditAddressRequest
import com.cyvelor.onlinestore.network.request.FeedLikeRequest
import com.cyvelor.onlinestore.network.request.GetDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.GetProductBySubcategoryRequest
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.request.LogOutRequest
import com.cyvelor.onlinestore.network.request.LoginRequest
import com.cyvelor.onlinestore.network.request.NotiDetailRequest
import com.cyvelor.onlinestore.network.request.OfficialShopHomeRequest
import com.cyvelor.onlinestore.network.request.OfficialShopListByCategoryRequest
import com.cyvelor.onlinestore.network.request.OfficialShopProductRequest
import com.cyvelor.onlinestore.network.request.OrderConfirmRequest
import com.cyvelor.onlinestore.network.request.OrderDetailRequest
import com.cyvelor.onlinestore.network.request.OrderHistoryRequest
import com.cyvelor.onlinestore.network.request.OrderPreloadRequest
import com.cyvelor.onlinestore.network.request.ProductDetailRequest
import com.cyvelor.onlinestore.network.request.ProductFilterRequest
import com.cyvelor.onlinestore.network.request.PromotionDetailRequest
import com.cyvelor.onlinestore.network.request.RemoveCartRequest
import com.cyvelor.onlinestore.network.request.RemoveWishListByProductRequest
import com.cyvelor.onlinestore.network.request.RemoveWishListRequest
import com.cyvelor.onlinestore.network.request.OTPLoginRequest
import com.cyvelor.onlinestore.network.request.SendOTPRequest
import com.cyvelor.onlinestore.network.request.SetPrimaryAddressRequest
import com.cyvelor.onlinestore.network.request.ShopListRequest
import com.cyvelor.onlinestore.network.request.SignUpRequest
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.request.UpdateCartRequest
import com.cyvelor.onlinestore.network.request.UpdateCustomerRequest
import com.cyvelor.onlinestore.network.request.UpdateDeviceTokenRequest
import com.cyvelor.onlinestore.network.response.ActiveOrderResponse
import com.cyvelor.onlinestore.network.response.AddDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.BestSellingResponse
import com.cyvelor.onlinestore.network.response.BrandResponse
import com.cyvelor.onlinestore.network.response.CartResponse
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.CitiesResponse
import com.cyvelor.onlinestore.network.response.EditAddressResponse
import com.cyvelor.onlinestore.network.response.FeedListResponse
import com.cyvelor.onlinestore.network.response.GetAllDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.GetProductBySubcategoryResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.HelpCenterResponse
import com.cyvelor.onlinestore.network.response.HomeResponse
import com.cyvelor.onlinestore.network.response.LikeFeedResponse
import com.cyvelor.onlinestore.network.response.LogOutResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.NotiDetailResponse
import com.cyvelor.onlinestore.network.response.NotificationResponse
import com.cyvelor.onlinestore.network.response.OfficialShopHomeResponse
import com.cyvelor.onlinestore.network.response.OfficialShopListByCategoryResponse
import com.cyvelor.onlinestore.network.response.OfficialShopProductsResponse
import com.cyvelor.onlinestore.network.response.OrderConfirmResponse
import com.cyvelor.onlinestore.network.response.OrderDetailResponse
import com.cyvelor.onlinestore.network.response.OrderHistoryResponse
import com.cyvelor.onlinestore.network.response.OrderPreLoadResponse
import com.cyvelor.onlinestore.network.response.ProductDetailResponse
import com.cyvelor.onlinestore.network.response.ProfileEditResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.network.response.PromoAllResponse
import com.cyvelor.onlinestore.network.response.PromotionListResponse
import com.cyvelor.onlinestore.network.response.PromotionResponse
import com.cyvelor.onlinestore.network.response.RemoveCartResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListByProductResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListResponse
import com.cyvelor.onlinestore.network.response.SearchFilterResponse
import com.cyvelor.onlinestore.network.response.SendOTPResponse
import com.cyvelor.onlinestore.network.response.SetPrimaryAddressResponse
import com.cyvelor.onlinestore.network.response.ShopListResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.network.response.UpdateCartResponse
import com.cyvelor.onlinestore.network.response.UpdateDeviceTokenResponse
import com.cyvelor.onlinestore.network.response.WishListResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit.create implements this interface at runtime, so every method needs an HTTP annotation.
 * Paths here have no leading slash, so each is appended to the base URL's path; for example,
 * SIGN_UP resolves to the base path followed by customer/signUp.
 */
interface APIService {
    /**
     * signUp, login and otpLogin all parse into LoginResponse, so one handler can read the user
     * from any of the three replies.
     */
    @POST(EndPoints.SIGN_UP)
    fun signUp(
        @Body req: SignUpRequest
    ): Call<LoginResponse>
    @POST(EndPoints.LOGIN)
    fun login(
        @Body req: LoginRequest
    ): Call<LoginResponse>
    /**
     * Verifies the OTP sent by requestOTP; answers with the logged-in user like login.
     */
    @POST(EndPoints.OTP_LOGIN)
    fun otpLogin(
        @Body req: OTPLoginRequest
    ): Call<LoginResponse>
    /**
     * The session headers sent with this call are the ones HeaderInterceptor reads from stored
     * carry data at request time. Whatever is cleared afterwards does not change this request.
     */
    @POST(EndPoints.LOGOUT)
    fun logout(
        @Body req: LogOutRequest
    ): Call<LogOutResponse>
    @POST(EndPoints.UPDATE_DEVICE_TOKEN)
    fun updateDeviceToken(
        @Body req: UpdateDeviceTokenRequest
    ): Call<UpdateDeviceTokenResponse>
    /**
     * Only starts the OTP exchange. SendOTPResponse carries no login; that comes from otpLogin.
     */
    @POST(EndPoints.REQUEST_OTP)
    fun requestOTP(
        @Body req: SendOTPRequest
    ): Call<SendOTPResponse>
    @POST(EndPoints.DELIVERY_ADDRESS_LIST)
    fun getDeliveryAddressList(
        @Body req: GetDeliveryAddressRequest
    ): Call<GetAllDeliveryAddressResponse>
    /**
     * Posts to DETAIL_CUSTOMER and returns ProfileResponse. updateCustomer returns a different
     * type, ProfileEditResponse, so the two replies are parsed separately.
     */
    @POST(EndPoints.DETAIL_CUSTOMER)
    fun getDetailCustomer(
        @Body req: GetProfileRequest
    ): Call<ProfileResponse>
    @POST(EndPoints.SET_PRIMARY_ADDRESS)
    fun setPrimaryAddress(
        @Body req: SetPrimaryAddressRequest
    ): Call<SetPrimaryAddressResponse>
    /**
     * This is the only address call that answers with the bare BaseResponse; list, add, edit and
     * set-primary each have their own response type.
     */
    @POST(EndPoints.DELETE_DELIVERY_ADDRESS)
    fun deleteAddress(
        @Body req: AddressDeleteRequest
    ): Call<BaseResponse>
    @POST(EndPoints.EDIT_DELIVERY_ADDRESS)
    fun editAddress(
        @Body req: EditAddressRequest
    ): Call<EditAddressResponse>
    /**
     * addToCart, updateCart and removeFromCart each use their own request and response pair, while
     * getAllCarts takes no body.
     */
    @POST(EndPoints.ADD_TO_CART)
    fun addToCart(
        @Body req: AddToCartRequest
    ): Call<AddToCartResponse>
    @POST(EndPoints.UPDATE_CART)
    fun updateCart(
        @Body req: UpdateCartRequest
    ): Call<UpdateCartResponse>
    @POST(EndPoints.REMOVE_FROM_CART)
    fun removeFromCart(
        @Body req: RemoveCartRequest
    ): Call<RemoveCartResponse>
    @POST(EndPoints.UPDATE_CUSTOMER)
    fun updateCustomer(
        @Body req: UpdateCustomerRequest
    ): Call<ProfileEditResponse>
    @POST(EndPoints.ADD_DELIVERY_ADDRESS)
    fun addDeliveryAddress(
        @Body req: AddDeliveryAddressRequest
    ): Call<AddDeliveryAddressResponse>
    @POST(EndPoints.HELP_CENTER)
    fun getHelpCenter(): Call<HelpCenterResponse>
    /**
     * Posts to the order/getOrderHistoryByDate path; whatever dates or filters apply travel inside
     * OrderHistoryRequest.
     */
    @POST(EndPoints.ORDER_HISTORY)
    fun getOrderHistory(
        @Body req: OrderHistoryRequest
    ): Call<OrderHistoryResponse>
    @POST(EndPoints.ORDER_DETAIL)
    fun getOrderDetail(
        @Body req: OrderDetailRequest
    ): Call<OrderDetailResponse>
    /**
     * The three official-shop calls post to supplier/ paths and each have their own request and
     * response types.
     */
    @POST(EndPoints.OFFICIAL_SHOP_HOME)
    fun getOfficialShopHome(
        @Body req: OfficialShopHomeRequest
    ): Call<OfficialShopHomeResponse>
    @POST(EndPoints.OFFICIAL_SHOP_PRODUCT)
    fun getOfficialShopProduct(
        @Body req: OfficialShopProductRequest
    ): Call<OfficialShopProductsResponse>
    @POST(EndPoints.OFFICIAL_SHOP_LIST_BY_CATEGORY)
    fun getOfficialShopListByCategory(
        @Body req: OfficialShopListByCategoryRequest
    ): Call<OfficialShopListByCategoryResponse>
    /**
     * There is no body, so the server learns whose carts to return only from the customerId and
     * sessionId headers.
     */
    @POST(EndPoints.GET_ALL_CARTS)
    fun getAllCarts(): Call<CartResponse>
    @POST(EndPoints.ADD_WISH_LIST)
    fun addWishList(
        @Body req: AddWishListRequest
    ): Call<AddWishListResponse>
    /**
     * Posts to EndPoints.REMOVE_WISH_LIST, while removeFromWishList posts to
     * REMOVE_FROM_WISH_LIST. Swapping the request objects between the two would send the wrong
     * JSON shape to each path.
     */
    @POST(EndPoints.REMOVE_WISH_LIST)
    fun removeWishListByProduct(
        @Body req: RemoveWishListByProductRequest
    ): Call<RemoveWishListByProductResponse>
    @POST(EndPoints.REMOVE_FROM_WISH_LIST)
    fun removeFromWishList(
        @Body req: RemoveWishListRequest
    ): Call<RemoveWishListResponse>
    /**
     * Takes no body, like getAllCarts, so the wish list returned depends only on the request
     * headers.
     */
    @POST(EndPoints.WISH_LIST)
    fun getWishList(): Call<WishListResponse>
    /**
     * getOrderConfirm and getOrderPreLoad post to order/confirm and order/preload, each with its
     * own request and response type.
     */
    @POST(EndPoints.ORDER_CONFIRM)
    fun getOrderConfirm(
        @Body req: OrderConfirmRequest
    ): Call<OrderConfirmResponse>
    @POST(EndPoints.ORDER_PRELOAD)
    fun getOrderPreLoad(
        @Body req: OrderPreloadRequest
    ): Call<OrderPreLoadResponse>

    /**
     * loadHomeData, getCities, getCategories, getAllState, getArticleList, getBrandList,
     * getSortingTypeList, getNotiList and getPromotionList all send an empty POST body.
     */
    @POST(EndPoints.HOME)
    fun loadHomeData(): Call<HomeResponse>
    @POST(EndPoints.CITY_LIST)
    fun getCities(): Call<CitiesResponse>
    @POST(EndPoints.GET_PRODUCT_DETAIL)
    fun getProductDetail(
        @Body req: ProductDetailRequest
    ): Call<ProductDetailResponse>
    /**
     * Posts to product/getProductsBySubCategory, while getSubCategoryList fetches the
     * subcategories themselves from productCategory/getSubCategoryList.
     */
    @POST(EndPoints.GET_PRODUCT_BY_SUBCATEGORY)
    fun getProductBySubCategory(
        @Body req: GetProductBySubcategoryRequest
    ): Call<GetProductBySubcategoryResponse>
    /**
     * likeArticle and getArticleDetail both take FeedLikeRequest and return LikeFeedResponse, so a
     * change to either class affects both calls.
     */
    @POST(EndPoints.ARTICLES_LIKE)
    fun likeArticle(
        @Body req: FeedLikeRequest
    ): Call<LikeFeedResponse>
    @POST(EndPoints.GET_CATEGORIES)
    fun getCategories(): Call<CategoryResponse>
    @POST(EndPoints.STATE_LIST)
    fun getAllState(): Call<StatesResponse>
    @POST(EndPoints.GET_SUBCATEGORY_LIST)
    fun getSubCategoryList(
        @Body req: SubCategoryRequest
    ): Call<SubCategoryResponse>
    /**
     * Posts to township/getTownshipListByState; the state to filter by travels in TownshipRequest.
     */
    @POST(EndPoints.TOWNSHIP_LIST)
    fun getTownships(
        @Body req: TownshipRequest
    ): Call<TownshipResponse>
    @POST(EndPoints.ARTICLES_LIST)
    fun getArticleList(): Call<FeedListResponse>
    @POST(EndPoints.SHOP_LIST)
    fun getShopList(
        @Body req: ShopListRequest
    ): Call<ShopListResponse>
    @POST(EndPoints.BRAND_LIST)
    fun getBrandList(): Call<BrandResponse>
    @POST(EndPoints.PROMOTION_DETAIL)
    fun getPromotionDetail(
        @Body req: PromotionDetailRequest
    ): Call<PromotionResponse>
    /**
     * Returns SearchFilterResponse rather than a product-list type such as
     * GetProductBySubcategoryResponse.
     */
    @POST(EndPoints.PRODUCT_FILTER)
    fun getProductFilter(
        @Body req: ProductFilterRequest
    ): Call<SearchFilterResponse>
    /**
     * Shares its request and response types with likeArticle but posts to ARTICLES_DETAIL.
     */
    @POST(EndPoints.ARTICLES_DETAIL)
    fun getArticleDetail(
        @Body req: FeedLikeRequest
    ): Call<LikeFeedResponse>
    @POST(EndPoints.GET_PRODUCT_SORTING_TYPE_LIST)
    fun getSortingTypeList(): Call<GetProductSortingTypeListResponse>
    /**
     * The page goes in a pageNo request header, not in the body. Retrofit converts the Int with
     * toString, so page 2 sends the header pageNo: 2. This call and getNewArrivalViewAll both
     * parse into PromoAllResponse.
     */
    @POST(EndPoints.PROMOTION_VIEW_ALL)
    fun getPromotionViewAll(
        @Header("pageNo") pageNo: Int
    ): Call<PromoAllResponse>
    @POST(EndPoints.NEW_ARRIVAL_VIEW_ALL)
    fun getNewArrivalViewAll(
        @Header("pageNo") pageNo: Int
    ): Call<PromoAllResponse>
    /**
     * Paged through the same pageNo header, but it parses into BestSellingResponse instead of
     * PromoAllResponse.
     */
    @POST(EndPoints.BEST_SELLING_VIEW_ALL)
    fun getBestSellingViewAll(
        @Header("pageNo") pageNo: Int
    ): Call<BestSellingResponse>
    @POST(EndPoints.NOTIFICATION_LIST)
    fun getNotiList(): Call<NotificationResponse>
    /**
     * Posts to NOTIFICATION_DETAIL; the notification to open travels in NotiDetailRequest.
     */
    @POST(EndPoints.NOTIFICATION_DETAIL)
    fun getNotiDeatil(
        @Body req: NotiDetailRequest
    ): Call<NotiDetailResponse>
    /**
     * Posts to order/getAllActiveOrders, which is separate from getOrderHistory's date-based path.
     */
    @POST(EndPoints.ACTIVE_ORDERS)
    fun getActiveOrders(
        @Body req: ActiveOrderRequest
    ): Call<ActiveOrderResponse>
    @POST(EndPoints.PROMOTION_LIST)
    fun getPromotionList(): Call<PromotionListResponse>
}
