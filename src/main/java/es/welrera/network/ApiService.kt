/*
 * Declares the backend HTTP endpoints as a Retrofit interface, and every method is a POST to a
 * path relative to the Retrofit base URL. Calls that act for a logged-in agent take the agent id
 * and session string from the caller on each call and send them as the agentid and sessionid
 * headers. Three of these calls also send the app version and device type. The @Body object is
 * serialized by whatever converter the Retrofit instance was built with. Most methods return a
 * lazy Call that the caller must execute or enqueue, and seven return an RxJava Observable that
 * sends its request when subscribed.
 */
package es.welrera.network

import es.welrera.data.vos.MyContactVO
import es.welrera.data.vos.ProfileEditVO
import es.welrera.network.requests.AddContactRequest
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.requests.AreaCodeCheckRequest
import es.welrera.network.requests.BalanceReceivedRequest
import es.welrera.network.requests.BalanceSendRequest
import es.welrera.network.requests.CalculateFeeRequest
import es.welrera.network.requests.ChangePasswordRequest
import es.welrera.network.requests.ChangePinRequest
import es.welrera.network.requests.CheckSignUpValidationRequest
import es.welrera.network.requests.CheckVersionUpdateRequest
import es.welrera.network.requests.CityIdRequest
import es.welrera.network.requests.CollectMoneyRequest
import es.welrera.network.requests.ConfirmBalanceTransferRequest
import es.welrera.network.requests.ContactIdRequest
import es.welrera.network.requests.ContactListRequest
import es.welrera.network.requests.CreditTopUpHistoryRequest
import es.welrera.network.requests.CreditTopUpTopUpRequest
import es.welrera.network.requests.CustomerTopupRequest
import es.welrera.network.requests.DistributorAgentRequest
import es.welrera.network.requests.EmptyRequest
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.network.requests.GetCategoryByMerchantIdRequest
import es.welrera.network.requests.GetMerchantListByAgentRequest
import es.welrera.network.requests.GetProductItemsByProductIdRequest
import es.welrera.network.requests.GetProductListByProductCategoryIdRequest
import es.welrera.network.requests.LoginOtpVerifyRequest
import es.welrera.network.requests.MerchantByTypeRequest
import es.welrera.network.requests.MerchantIdRequest
import es.welrera.network.requests.MoneyTransferHistoryRequest
import es.welrera.network.requests.NRCSetPinCodeRequest
import es.welrera.network.requests.NRCTownshipByRegionRequest
import es.welrera.network.requests.NotificationDetailRequest
import es.welrera.network.requests.NotificationRequest
import es.welrera.network.requests.OTPResendRequest
import es.welrera.network.requests.OTPVerifyRequest
import es.welrera.network.requests.PhoneNoReqest
import es.welrera.network.requests.ProcessBalanceTransferRequest
import es.welrera.network.requests.QrCheckRequest
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.ReportRequest
import es.welrera.network.requests.ResetPasswordRequest
import es.welrera.network.requests.SalesrHistoryRequest
import es.welrera.network.requests.SendMoneyRequest
import es.welrera.network.requests.StateIdRequest
import es.welrera.network.requests.UpdateTokenRequest
import es.welrera.network.requests.UploadKYCRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.requests.UserLogoutRequest
import es.welrera.network.requests.WalletTopupHistoryRequest
import es.welrera.network.requests.YCDCPayerRequest
import es.welrera.network.requests.YcdcBillHistoryRequest
import es.welrera.network.requests.YcdcPaymentRequest
import es.welrera.network.requests.YcdcTopupHistoryRequest
import es.welrera.network.requests.YcdcTopupRequest
import es.welrera.network.responses.AddContactResponse
import es.welrera.network.responses.AgentOtpLoginResponse
import es.welrera.network.responses.AgentProfileResponse
import es.welrera.network.responses.AreaCdoeCheckResponse
import es.welrera.network.responses.BalanceReceivedHistoryResponse
import es.welrera.network.responses.BalanceSendHistoryResponse
import es.welrera.network.responses.BalanceTransferResponse
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.CalculateFeeResponse
import es.welrera.network.responses.ChangePasswordResponse
import es.welrera.network.responses.ChangePinResponse
import es.welrera.network.responses.CheckSignUpValidationResponse
import es.welrera.network.responses.CheckVersionUpdateResponse
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.ContactListResponse
import es.welrera.network.responses.ContactUsResponse
import es.welrera.network.responses.CreditTopUpHistoryResponse
import es.welrera.network.responses.CreditTopUpPaymentTypeListResponse
import es.welrera.network.responses.CreditTopUpTopUpResponse
import es.welrera.network.responses.CustomerTopupResponse
import es.welrera.network.responses.DistributorReportListResponse
import es.welrera.network.responses.ForgetPasswordVerifyDataResponse
import es.welrera.network.responses.GetAgentProductItemsSalesResponse
import es.welrera.network.responses.GetCategoryByMerchantIdResponse
import es.welrera.network.responses.GetProductItemByProductIdResponse
import es.welrera.network.responses.GetProductListByProductCategoryIdResponse
import es.welrera.network.responses.HomeResponse
import es.welrera.network.responses.MerchantByTypeResponse
import es.welrera.network.responses.MerchantListByAgentResponse
import es.welrera.network.responses.MerchantListPreloadResponse
import es.welrera.network.responses.MoneyTransferHistoryResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse
import es.welrera.network.responses.NearByMerchantResponse
import es.welrera.network.responses.NotificationDetailResponse
import es.welrera.network.responses.NotificationResponse
import es.welrera.network.responses.OTPResendResponse
import es.welrera.network.responses.PrinterResponse
import es.welrera.network.responses.ProcessBalanceTransferResponse
import es.welrera.network.responses.ProductListByMerchantResponse
import es.welrera.network.responses.QrCheckResponse
import es.welrera.network.responses.ReceiveMoneyInfoResponse
import es.welrera.network.responses.ReceiveMoneyResponse
import es.welrera.network.responses.RegisterSuccessResponse
import es.welrera.network.responses.ReportResponse
import es.welrera.network.responses.ResetPasswordResponse
import es.welrera.network.responses.SalesHistoryResponse
import es.welrera.network.responses.SendMoneyResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.SuccessResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.network.responses.UpdateTokenResponse
import es.welrera.network.responses.UserLoginResponse
import es.welrera.network.responses.UserLogoutResponse
import es.welrera.network.responses.ValidationSuccessResponse
import es.welrera.network.responses.VerifyOTPSuccessResponse
import es.welrera.network.responses.WalletTopupHistoryResponse
import es.welrera.network.responses.YCDCPayerResponse
import es.welrera.network.responses.YcdcBillHistoryListResponse
import es.welrera.network.responses.YcdcPaymentResponse
import es.welrera.network.responses.YcdcTopupHistoryListResponse
import es.welrera.network.responses.YcdcTopupResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Stops Kotlin from writing wildcard types into the generated method signatures, so the parameter
 * and return types Retrofit reads by reflection are exactly the declared classes.
 */
@JvmSuppressWildcards
interface ApiService {

    @POST("auth/otp-request")
    fun resendOTP(@Body request: OTPResendRequest?): Call<OTPResendResponse>

    /**
     * Declares no agentid or sessionid header, so the agent can be identified only by what the
     * request object holds.
     */
    @POST("auth/login/otp-request")
    fun resendOTPLogin(@Body request: OTPResendRequest?): Call<OTPResendResponse>

    /**
     * Takes the same OTPVerifyRequest as verifyOTPForgetPassword but posts to a different path and
     * is read as VerifyOTPSuccessResponse rather than ForgetPasswordVerifyDataResponse.
     */
    @POST("auth/otp-verify")
    fun verifyOTP(@Body request: OTPVerifyRequest?): Call<VerifyOTPSuccessResponse>

    /**
     * Takes a LoginOtpVerifyRequest instead of the UserLoginRequest that agentLogin takes, yet
     * answers with the same UserLoginResponse, so one handler for login results can read both.
     */
    @POST("auth/login/otp-verify")
    fun agentOtpVerifyLogin(@Body request: LoginOtpVerifyRequest?): Call<UserLoginResponse>

    /**
     * This is one of the seven methods that return an Observable. The Retrofit instance needs an
     * RxJava 2 call adapter factory registered, or creating this method fails. The Observable is
     * cold, so each subscription sends its own POST, and subscribing twice logs in twice.
     */
    @POST("agent/agentLogin")
    fun agentLogin(@Body request: UserLoginRequest?): Observable<UserLoginResponse>

    /**
     * Carries no agentid or sessionid header, so whatever names the session to end must travel
     * inside UserLogoutRequest.
     */
    @POST("agent/agentLogout")
    fun agentLogout(@Body request: UserLogoutRequest?): Observable<UserLogoutResponse>

    @POST("home")
    fun getHome(): Call<HomeResponse>

    /**
     * Header arguments are nullable, and Retrofit leaves out any header whose argument is null.
     * agentId = null sends no agentid header at all, while agentId = 42 sends "agentid: 42",
     * because the value is turned into text with toString().
     */
    @POST("agent/area-code/check")
    fun checkAreaCode(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: AreaCodeCheckRequest?
    ): Call<AreaCdoeCheckResponse>

    /**
     * Uses the same agentid and sessionid pair as checkAreaCode. If session is null, the call
     * still goes out, only without the sessionid header, so the server alone decides whether to
     * refuse it.
     */
    @POST("qr/agent/check")
    fun checkQrResult(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: QrCheckRequest?
    ): Call<QrCheckResponse>

    /**
     * Shares the password/ paths with getOTPForgetPassword and resetPassword, and none of the
     * three declares session headers. This call reuses the OTPVerifyRequest that verifyOTP sends.
     */
    @POST("password/recovery-otp-verify")
    fun verifyOTPForgetPassword(@Body request: OTPVerifyRequest?): Call<ForgetPasswordVerifyDataResponse>

    /**
     * Is read as CheckSignUpValidationResponse, the same response type as checkSignUpValidation,
     * so both calls share one response model.
     */
    @POST("password/recovery/otp-request")
    fun getOTPForgetPassword(@Body request: PhoneNoReqest?): Call<CheckSignUpValidationResponse>

    @POST("password/reset-password")
    fun resetPassword(@Body request: ResetPasswordRequest?): Call<ResetPasswordResponse>

    /**
     * Sits under agent/ but, like agentSignUp below, sends no session headers.
     */
    @POST("agent/signup-validation")
    fun checkSignUpValidation(@Body request: CheckSignUpValidationRequest?): Call<CheckSignUpValidationResponse>

    @POST("agent/agentSignup")
    fun agentSignUp(@Body request: RegisterRequest?): Call<RegisterSuccessResponse>

    @POST("printer/list")
    fun getPringerList(
        @Header("agentid") agentId: Long?,
        @Header("sessionid") session: String?
    ): Call<PrinterResponse>

    @POST("state/list")
    fun getStateList(
        @Header("agentid") agentId: Long?,
        @Header("sessionid") session: String?
    ): Call<StateListResponse>

    /**
     * StateIdRequest ties this call to getStateList, and CityIdRequest ties getTownshipListByCity
     * to it, but only by type and path names. The interface itself enforces no order among the
     * three lookups.
     */
    @POST("city/list/by-state")
    fun getCityListByState(
        @Header("agentid") agentId: Long?,
        @Header("sessionid") session: String?,
        @Body request: StateIdRequest?
    ): Call<CityListResponse>

    /**
     * The ReportRequest body travels under the usual session headers, and the reply is parsed into
     * ReportResponse by the configured converter.
     */
    @POST("agent/agentSaleReportList")
    fun getReportList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ReportRequest?
    ): Call<ReportResponse>

    /**
     * Reuses MerchantIdRequest. The path sits under product/report, while the reply is a
     * ProductListByMerchantResponse.
     */
    @POST("product/report/products_by_merchant")
    fun getProductListByMerchant(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: MerchantIdRequest?
    ): Call<ProductListByMerchantResponse>

    @POST("township/list/by-city")
    fun getTownshipListByCity(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CityIdRequest?
    ): Call<TownshipListResponse>

    /**
     * The path is only "merchant". Retrofit resolves it against the base URL, which must end in a
     * slash: a base ending in /api/ sends this to …/api/merchant.
     */
    @POST("merchant")
    fun getCategoryByMerchantId(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: GetCategoryByMerchantIdRequest?
    ): Call<GetCategoryByMerchantIdResponse>

    /**
     * Is one of three calls that also send x-app-version and x-device-type, with getProfileData
     * and salesHistoryList. deviceType is an Int that Retrofit turns into header text with
     * toString(), so 1 goes out as "x-device-type: 1", and null drops that header.
     */
    @POST("product_category")
    fun getProductListByProductCategoryId(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Header("x-app-version") versionCode: String?,
        @Header("x-device-type") deviceType: Int?,
        @Body request: GetProductListByProductCategoryIdRequest?
    ): Call<GetProductListByProductCategoryIdResponse>

    @POST("product")
    fun getProductItemsByProductId(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: GetProductItemsByProductIdRequest?
    ): Call<GetProductItemByProductIdResponse>

    /**
     * The path is agent/product-item/sales, while the request and response types are named for
     * agent product item sales; no extra headers are declared beyond the session pair.
     */
    @POST("agent/product-item/sales")
    fun getAgentProductItemsSales(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: GetAgentProductItemsSalesRequest?
    ): Call<GetAgentProductItemsSalesResponse>

    /**
     * The path merchant/merchantListByAgent comes back as MerchantListByAgentResponse. The agent
     * is identified by the agentid header as well as anything inside the request object.
     */
    @POST("merchant/merchantListByAgent")
    fun getMerchantList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: GetMerchantListByAgentRequest?
    ): Call<MerchantListByAgentResponse>

    /**
     * Sends UpdateTokenRequest under the agent's session headers. Nothing here checks that the
     * session is set first, so a null session simply leaves that header out.
     */
    @POST("agent/updateDeviceToken")
    fun updateDeviceToken(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: UpdateTokenRequest?
    ): Call<UpdateTokenResponse>

    /**
     * Uses the same four headers as getProductListByProductCategoryId. The version and device
     * values come from the caller on every call, and nothing in this interface fills them in.
     */
    @POST("agent/profile")
    fun getProfileData(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Header("x-app-version") versionCode: String?,
        @Header("x-device-type") deviceType: Int?,
        @Body request: AgentProfileRequest?
    ): Call<AgentProfileResponse>

    /**
     * The body is the data-layer ProfileEditVO rather than a type from network.requests. The reply
     * is the same ValidationSuccessResponse that moneyTransferValidation returns.
     */
    @POST("agent/profile/edit")
    fun updateProfileData(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ProfileEditVO?
    ): Call<ValidationSuccessResponse>

    @POST("agent/change-password")
    fun changePassword(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ChangePasswordRequest?
    ): Call<ChangePasswordResponse>

    /**
     * Has the same shape as changePassword above: the session headers, a request object and a
     * response type matching the method name.
     */
    @POST("agent/change-pincode")
    fun changePin(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ChangePinRequest?
    ): Call<ChangePinResponse>

    /**
     * Returns an Observable, while moneyTransferValidation takes the same SendMoneyRequest and
     * returns a Call. Because the Observable is cold, a retry operator or a second subscriber
     * posts the transfer again.
     */
    @POST("agent/money/transfer")
    fun moneyTransfer(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: SendMoneyRequest?
    ): Observable<SendMoneyResponse>

    /**
     * Is the third call that sends x-app-version and x-device-type along with the session headers.
     * A null for either value omits that header.
     */
    @POST("agent/history/sales")
    fun salesHistoryList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Header("x-app-version") versionCode: String?,
        @Header("x-device-type") deviceType: Int?,
        @Body request: SalesrHistoryRequest?
    ): Call<SalesHistoryResponse>

    /**
     * The path agent/history/wallettopup pairs with customerTopup's agent/wallet-topup only by
     * name; the two use unrelated request types.
     */
    @POST("agent/history/wallettopup")
    fun walletHistoryList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: WalletTopupHistoryRequest?
    ): Call<WalletTopupHistoryResponse>

    /**
     * Shares its path and request type with moneyTransferHistoryNew, and only the return type
     * differs: an Observable here and a Call there. Both reach the same endpoint.
     */
    @POST("agent/history/moneytransfer")
    fun moneyTransferHistory(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: MoneyTransferHistoryRequest?
    ): Observable<MoneyTransferHistoryResponse>

    /**
     * Accepts the SendMoneyRequest that moneyTransfer takes, so one built object can be sent to
     * both. Nothing in this interface links or orders the two calls.
     */
    @POST("agent/money/transfer/validation")
    fun moneyTransferValidation(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: SendMoneyRequest?
    ): Call<ValidationSuccessResponse>

    /**
     * moneyCollect and moneyCollectInfo share CollectMoneyRequest and both return Observables.
     * Their replies differ: ReceiveMoneyResponse here and ReceiveMoneyInfoResponse below.
     */
    @POST("agent/money/collect")
    fun moneyCollect(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CollectMoneyRequest?
    ): Observable<ReceiveMoneyResponse>

    @POST("agent/money/collect/get-info")
    fun moneyCollectInfo(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CollectMoneyRequest?
    ): Observable<ReceiveMoneyInfoResponse>

    /**
     * Like getHome, it has no headers and no body, so it works without a session.
     */
    @POST("aboutUs/contact_us")
    fun getContactus(): Call<ContactUsResponse>

    @POST("report/distributor_agent_commission_report")
    fun getDistributorReport(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: DistributorAgentRequest?
    ): Call<DistributorReportListResponse>

    /**
     * The path is agent/wallet-topup, and the reply is CustomerTopupResponse.
     */
    @POST("agent/wallet-topup")
    fun customerTopup(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CustomerTopupRequest?
    ): Call<CustomerTopupResponse>

    /**
     * Takes no arguments, so no agentid or sessionid is sent, even though nrcTownship below sends
     * both headers.
     */
    @POST("agent/nrc/regions")
    fun nrcRegion(): Call<NRCRegionResponse>

    @POST("agent/nrc/townshipsByRegion")
    fun nrcTownship(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: NRCTownshipByRegionRequest?
    ): Call<NRCTownshipResponse>

    /**
     * Returns the plain BaseResponse, as deleteContact does, instead of a response type of its
     * own.
     */
    @POST("agent/setPinCode")
    fun setPinCode(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: NRCSetPinCodeRequest?
    ): Call<BaseResponse>

    /**
     * Declares no agentid or sessionid headers, like the OTP, login, sign-up, password-recovery
     * and merchantByType calls; RestClient adds the logged-in agent's.
     */
    @POST("kyc/uploadKyc")
    fun uploadKYCData(@Body request: UploadKYCRequest?): Call<SuccessResponse>

    /**
     * Declares no headers, so MerchantByTypeRequest alone shapes the query.
     */
    @POST("merchant/merchantByType")
    fun merchantType(@Body request: MerchantByTypeRequest?): Call<MerchantByTypeResponse>

    /**
     * The method name speaks of merchants, but the path is agent/list, and no body is sent.
     */
    @POST("agent/list")
    fun getNearByMerchantList(
        @Header("agentid") agentId: Long?,
        @Header("sessionid") session: String?
    ): Call<NearByMerchantResponse>

    /**
     * Takes the same UserLoginRequest as agentLogin but is read as AgentOtpLoginResponse. Both are
     * Observables, so each subscription sends a separate POST.
     */
    @POST("agent/authByOTP/agentLogin")
    fun agentOtpLogin(@Body request: UserLoginRequest?): Observable<AgentOtpLoginResponse>

    @POST("merchant/report/list")
    fun getPreloadMerchantList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?
    ): Call<MerchantListPreloadResponse>

    /**
     * Is the Call form of moneyTransferHistory, with the same path and body. The two differ only
     * in how the caller runs them: execute or enqueue here, subscribe there.
     */
    @POST("agent/history/moneytransfer")
    fun moneyTransferHistoryNew(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: MoneyTransferHistoryRequest?
    ): Call<MoneyTransferHistoryResponse>

    /**
     * The list and detail notification calls use separate request and response types under the
     * same session headers.
     */
    @POST("notification/list")
    fun getNotificationData(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: NotificationRequest?
    ): Call<NotificationResponse>

    @POST("notification/detail")
    fun getNotificationDetailData(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: NotificationDetailRequest?
    ): Call<NotificationDetailResponse>

    /**
     * The send and receive balance-transfer histories differ in path only by send and receive, yet
     * each has its own request and response types.
     */
    @POST("agent/history/send/balance-transfer")
    fun getBalanceSendHistory(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: BalanceSendRequest?
    ): Call<BalanceSendHistoryResponse>

    @POST("agent/history/receive/balance-transfer")
    fun getBalanceReceivedHistory(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: BalanceReceivedRequest?
    ): Call<BalanceReceivedHistoryResponse>

    /**
     * confirmBalanceTransfer and processBalanceTransfer post to agent/balance-transfer and
     * agent/process/balance-transfer with different request and response types. No call order
     * between them is enforced here.
     */
    @POST("agent/balance-transfer")
    fun confirmBalanceTransfer(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ConfirmBalanceTransferRequest?
    ): Call<BalanceTransferResponse>

    @POST("agent/process/balance-transfer")
    fun processBalanceTransfer(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ProcessBalanceTransferRequest?
    ): Call<ProcessBalanceTransferResponse>

    /**
     * Posts CalculateFeeRequest and reads CalculateFeeResponse. Like every Call here it is lazy,
     * and nothing is sent until the caller executes or enqueues it.
     */
    @POST("agent/fee/calculate")
    fun calculatedFeeAmt(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CalculateFeeRequest?
    ): Call<CalculateFeeResponse>

    /**
     * Among the contact calls, view and delete take ContactIdRequest, edit takes the data-layer
     * MyContactVO, and add takes AddContactRequest. View, edit and add all return
     * AddContactResponse.
     */
    @POST("agent/contact/list")
    fun getContactList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ContactListRequest?
    ): Call<ContactListResponse>

    @POST("agent/contact/view")
    fun viewContact(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ContactIdRequest?
    ): Call<AddContactResponse>

    @POST("agent/contact/edit")
    fun updateContact(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: MyContactVO?
    ): Call<AddContactResponse>

    @POST("agent/contact/delete")
    fun deleteContact(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: ContactIdRequest?
    ): Call<BaseResponse>

    @POST("agent/contact/add")
    fun addNewContact(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: AddContactRequest?
    ): Call<AddContactResponse>

    /**
     * The method name speaks of top-ups, but the path is agent/history/deposit, and it takes a
     * CreditTopUpHistoryRequest and returns CreditTopUpHistoryResponse.
     */
    @POST("agent/history/deposit")
    fun getCreditTopUpTopUp(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CreditTopUpHistoryRequest?
    ): Call<CreditTopUpHistoryResponse>

    /**
     * The creating counterpart of the history call above posts to agent/credit-topup with its own
     * request and response types.
     */
    @POST("agent/credit-topup")
    fun createCreditTopUpTopUp(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CreditTopUpTopUpRequest?
    ): Call<CreditTopUpTopUpResponse>

    /**
     * Sends an EmptyRequest object rather than no body at all, so the converter serializes that
     * object instead of Retrofit posting an empty body.
     */
    @POST("payment-method/list")
    fun getPaymentTypeList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: EmptyRequest?
    ): Call<CreditTopUpPaymentTypeListResponse>

    /**
     * All the ycb/ paths (topup, topup/history, bill-payment, bill-payment/active and
     * bill-payment/history) are spelled Ycdc or YCDC in the method and type names.
     */
    @POST("ycb/topup")
    fun topupYcdc(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: YcdcTopupRequest?
    ): Call<YcdcTopupResponse>

    @POST("ycb/topup/history")
    fun getYcdcTopupHistoryList(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: YcdcTopupHistoryRequest?
    ): Call<YcdcTopupHistoryListResponse>

    @POST("ycb/bill-payment")
    fun callYcdcPayment(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: YcdcPaymentRequest?
    ): Call<YcdcPaymentResponse>

    /**
     * Posts to ycb/bill-payment/active with YCDCPayerRequest and is read as YCDCPayerResponse.
     */
    @POST("ycb/bill-payment/active")
    fun callYCDCPayer(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: YCDCPayerRequest?
    ): Call<YCDCPayerResponse>

    @POST("ycb/bill-payment/history")
    fun getYcdcBillHistory(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: YcdcBillHistoryRequest?
    ): Call<YcdcBillHistoryListResponse>

    /**
     * Sends the session headers plus CheckVersionUpdateRequest, while three other calls send the
     * version as the x-app-version header instead.
     */
    @POST("agent/app/version/check")
    fun checkVersionUpdate(
        @Header("agentid") agentId: Long?, @Header(
            "sessionid"
        ) session: String?,
        @Body request: CheckVersionUpdateRequest?
    ): Call<CheckVersionUpdateResponse>
}
