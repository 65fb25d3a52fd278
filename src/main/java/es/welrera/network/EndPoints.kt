/*
 * Holds the service's two base URLs and the relative endpoint paths as compile-time constants,
 * plus one helper that can point a URL at another host. Both base URLs end in "/" and no path
 * begins with one, so plain concatenation of a base and a path gives a full URL. hostOverride
 * parses its argument only when the agent.baseUrl property is set. The early return skips parsing,
 * so a malformed URL fails with URISyntaxException only in that case. The override keeps just the
 * raw path, so any query or fragment in the argument is dropped.
 */
package es.welrera.network

//End Points
object EndPoints {
    /**
     * Both hosts share the path /api/api/, so hostOverride maps either one to the same overridden
     * address.
     */
    const val BASE_URL = "https://service.example/api/api/"
    const val BASE_URL_OTHER = "https://mobile.service.example/api/api/"

    /**
     * When the JVM system property agent.baseUrl is set (e.g. "http://127.0.0.1:8080/"), it
     * replaces the scheme, host and port of [url] and the path ('api/api/') is kept. Unset, [url]
     * is returned as written.
     */
    fun hostOverride(url: String): String {
        // Elvis returns early, so with the property unset the URL is never parsed and no URI
        // exception can occur.
        val base = System.getProperty("agent.baseUrl") ?: return url
        return base.trimEnd('/') + java.net.URI(url).rawPath
    }

    //Auth
    const val AGENT_OTP_REQUEST_LOGIN = "auth/login/otp-request"
    const val AGENT_OTP_VERIFY_LOGIN = "auth/login/otp-verify"
    const val AGENT_OTP_LOGIN = "agent/authByOTP/agentLogin"
    const val AGENT_LOGIN = "agent/agentLogin"
    const val UPDATE_DEVICE_TOKEN = "agent/updateDeviceToken"
    const val CHECK_VERSION_UPDATE = "agent/app/version/check"
    const val SET_PIN_CODE = "agent/setPinCode"
    const val RESEND_OTP = "auth/otp-request"
    const val FORGET_PASSWORD_OTP_REQUEST = "password/recovery/otp-request"
    const val RESET_PASSWORD = "password/reset-password"
    const val FORGET_PASSWORD_VERIFY_OTP = "password/recovery-otp-verify"
    const val VERIFY_OTP = "auth/otp-verify"
    const val GET_REGISTER = "agent/agentSignup"
    const val CHECK_SIGN_UP_VALIDATION = "agent/signup-validation"
    const val AGENT_LOGOUT = "agent/agentLogout"
    const val UPLOAD_KYC = "kyc/uploadKyc"
    const val CHANGE_PASSWORD = "agent/change-password"
    const val CHANGE_PIN = "agent/change-pincode"

    //Home
    const val HOME = "home"

    //Payment
    const val PAYMENT_TYPE_LIST = "payment-method/list"

    //Location
    const val GET_STATE_LIST = "state/list"
    const val GET_CITY_LIST_BY_STATE = "city/list/by-state"
    const val GET_TOWNSHIP_LIST_BY_CITY = "township/list/by-city"

    //MERCHANT
    const val NEAR_BY_MERCHANT = "agent/list"
    const val CATEGORY_BY_MERCHANT_ID = "merchant"
    const val MERCHANT_TYPE = "merchant/merchantByType"

    //PRODUCT
    const val PRODUCT_LIST_BY_PRODUCT_CATEGORY_ID = "product_category"
    const val PRODUCT_ITEMS_BY_PRODUCT_ID = "product"

    /**
     * "agent/wallet-topup" is the top-up action, while WALLET_TOPUP below is the
     * "agent/history/wallettopup" read path. The names look alike but point to different paths.
     */
    const val CUSTOMER_TOPUP = "agent/wallet-topup"

    //TOP UP
    const val CREDIT_TOPUP_TOPUP = "agent/credit-topup"
    /**
     * Credit top-up history sits under "agent/history/deposit", not under the credit-topup path.
     */
    const val CREDIT_TOPUP_HISTORY = "agent/history/deposit"

    //YCDC
    const val YCDC_TOP_UP = "ycb/topup"
    const val YCDC_PAYER = "ycb/bill-payment/active"
    const val YCDC_PAYMENT = "ycb/bill-payment"
    const val YCDC_BILL_LIST = "ycb/bill-payment/history"
    const val YCDC_TOPUP_HISTORY_LIST = "ycb/topup/history"

    //PROFILE
    const val PROFILE = "agent/profile"
    const val EDIT_PROFILE = "agent/profile/edit"

    //ABOUT US
    const val CONTACT_US = "aboutUs/contact_us"

    //HISTORY
    const val SALES_HISTROY = "agent/history/sales"
    const val MONEY_TRANSFER_HISTROY = "agent/history/moneytransfer"
    const val WALLET_TOPUP = "agent/history/wallettopup"
    /**
     * The fee path sits in the history group but is "agent/fee/calculate", not a history path.
     */
    const val CALCULATE_FEE = "agent/fee/calculate"
    const val GET_PRINTER_LIST = "printer/list"

    //MONEY TRANSFER
    const val BALANCE_TRANSFER = "agent/balance-transfer"
    const val PROCESS_BALANCE_TRANSFER = "agent/process/balance-transfer"
    const val BALANCE_RECEIVED_HISTORY = "agent/history/receive/balance-transfer"
    const val BALANCE_SEND_HISTORY = "agent/history/send/balance-transfer"

    const val MONEY_TRANSFER_VALIDATION = "agent/money/transfer/validation"
    const val MONEY_TRANSFER_SEND = "agent/money/transfer"
    const val MONEY_TRANSFER_RECEIVE = "agent/money/collect"
    const val MONEY_RECEIVE_INFO = "agent/money/collect/get-info"

    //CONTACT
    const val VIEW_CONTACT = "agent/contact/view"
    const val CONTACT_LIST = "agent/contact/list"
    const val ADD_NEW_CONTACT = "agent/contact/add"
    const val EDIT_CONTACT = "agent/contact/edit"
    const val DELETE_CONTACT = "agent/contact/delete"

    const val NOTIFICATION = "notification/list"
    const val NOTIFICATION_DETAIL = "notification/detail"

    const val AGENT_PRODUCT_ITEMS_SALES = "agent/product-item/sales"
    const val SALE_REPORT_LIST = "agent/agentSaleReportList"
    const val CHECK_AREA_CODE = "agent/area-code/check"
    const val GET_PRODUCT_LIST_BY_MERCHANT = "product/report/products_by_merchant"
    const val GET_MERCHANT_ITEM_LIST = "merchant/report/list"
    const val GET_DISTRIBUTOR_REPORT = "report/distributor_agent_commission_report"
    const val MERCHANT_LIST_BY_AGENT = "merchant/merchantListByAgent"

    const val NRC_REGION = "agent/nrc/regions"
    const val NRC_TOWNSHIP = "agent/nrc/townshipsByRegion"

    const val QR_CHECK= "qr/agent/check"
}
