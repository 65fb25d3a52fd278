/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * The handlers of the agent API under /api/api/ (paths as in es.welrera.network.ApiService).
 * Request and answer keys are the Kotlin classes' names (@SerializedName, else the property).
 * Calls that send the "agentid"/"sessionid" headers are checked against the live sessions;
 * an unknown or expired session gets responseCode 1001.
 * This class serves sign-in, sign-up, password reset, profile, home and the place / NRC lists;
 * the other areas have a class each (AccountApi, SalesApi, TransferApi, HistoryApi), all on
 * the one State.
 */
package es.welrera.stubserver;

import com.google.gson.JsonObject;

import es.welrera.stubserver.Json.FieldErrors;
import es.welrera.stubserver.SmsGateway.Otp;
import es.welrera.stubserver.SmsGateway.Purpose;
import es.welrera.stubserver.State.Agent;
import es.welrera.stubserver.State.Nrc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.ok;
import static es.welrera.stubserver.Json.str;

final class AgentApi extends ApiBase {
    /**
     * One request: path after /api/api/, the session headers (0 / "" when not sent), the
     * "x-app-version" header ("" when not sent), the body.
     */
    record Call(String path, long agentId, String sessionId, String appVersion, JsonObject body) {}

    // "fieldCode" of each field error
    static final int F_NAME = 1, F_LOGIN_ID = 2, F_PHONE = 3, F_PASSWORD = 4, F_CONFIRM = 5, F_PIN = 6,
            F_STATE = 7, F_NRC = 8, F_OTP = 9, F_DEVICE_TOKEN = 10, F_EMAIL = 11, F_AREA_CODE = 12,
            F_PRINTER = 13, F_IMAGE = 14, F_AMOUNT = 15, F_ACCOUNT_CODE = 16, F_INVOICE = 17, F_PRODUCT = 18,
            F_VERSION = 19, F_CONTACT = 20;

    private final Map<String, Function<Call, Map<String, Object>>> routes = new HashMap<>();

    AgentApi(State st) {
        super(st);
        addRoutes(routes);
        new AccountApi(st, this).addRoutes(routes);
        new SalesApi(st).addRoutes(routes);
        new TransferApi(st).addRoutes(routes);
        new HistoryApi(st).addRoutes(routes);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        // log in (A3)
        routes.put("agent/authByOTP/agentLogin", this::loginAskingOtp);
        routes.put("agent/agentLogin", this::loginWithPassword);
        routes.put("auth/login/otp-request", this::loginOtpRequest);
        routes.put("auth/login/otp-verify", this::loginOtpVerify);
        // sign up (A4)
        routes.put("agent/signup-validation", this::signUpValidation);
        routes.put("auth/otp-request", this::signUpOtpRequest);
        routes.put("auth/otp-verify", this::signUpOtpVerify);
        routes.put("agent/agentSignup", this::signUp);
        // forgot / reset password (A5)
        routes.put("password/recovery/otp-request", this::resetOtpRequest);
        routes.put("password/recovery-otp-verify", this::resetOtpVerify);
        routes.put("password/reset-password", this::resetPassword);
        // old account's first login (A6)
        routes.put("agent/setPinCode", this::setPinCode);
        // right after login (A7 header, MainActivity), logout (A29)
        routes.put("agent/profile", this::profile);
        routes.put("home", this::home);
        routes.put("agent/updateDeviceToken", this::updateDeviceToken);
        routes.put("agent/agentLogout", this::logout);
        // reference lists the sign-up and NRC forms load
        routes.put("state/list", this::states);
        routes.put("city/list/by-state", this::cities);
        routes.put("township/list/by-city", this::townships);
        routes.put("agent/nrc/regions", this::nrcRegions);
        routes.put("agent/nrc/townshipsByRegion", this::nrcTownships);
    }

    /** The answer, or null when no handler serves the path. */
    Map<String, Object> handle(Call call) {
        Function<Call, Map<String, Object>> handler = routes.get(call.path());
        if (handler == null) return null;
        synchronized (st) { // one call at a time: handlers read and change the state freely
            try {
                return handler.apply(call);
            } catch (Json.Reply early) {
                return early.body;
            }
        }
    }

    // ---- log in

    private Agent checkLogin(String loginId, String phone, String password, boolean needPassword) {
        new FieldErrors()
                .add(loginId.isEmpty(), F_LOGIN_ID, "Please enter your login ID.")
                .add(phone.isEmpty(), F_PHONE, "Please enter your phone number.")
                .add(needPassword && password.isEmpty(), F_PASSWORD, "Please enter your password.")
                .check();
        Agent a = st.agentByLoginId(loginId);
        if (a == null || !a.phoneNo.equals(phone)) throw failure("The login ID and phone number do not match.");
        if (!password.isEmpty() && !password.equals(a.password)) throw failure("The password is incorrect.");
        if (a.status != 1) throw failure("This account is suspended. Please call " + st.callCenterPhone + ".");
        return a;
    }

    /** LoginFragment: login id + phone; the answer either logs in or asks for the OTP just sent. */
    private Map<String, Object> loginAskingOtp(Call c) {
        Agent a = checkLogin(str(c.body(), "loginId"), State.normalizePhone(str(c.body(), "phoneNo")),
                str(c.body(), "password"), false);
        if (a.otpOnLogin) {
            Otp otp = st.sms.issue(a.phoneNo, Purpose.LOGIN);
            return ok("An OTP has been sent to " + a.phoneNo + ".",
                    obj("is_valid", true, "otp_auth_data", loginOtpData(otp)));
        }
        return ok("Login successful.", obj("is_valid", true, "user_info", userData(a, st.openSession(a.agentId))));
    }

    private Map<String, Object> loginWithPassword(Call c) {
        Agent a = checkLogin(str(c.body(), "loginId"), State.normalizePhone(str(c.body(), "phoneNo")),
                str(c.body(), "password"), true);
        return ok("Login successful.", userData(a, st.openSession(a.agentId)));
    }

    private Map<String, Object> loginOtpRequest(Call c) {
        Agent a = registeredPhone(c);
        return ok("A new OTP has been sent to " + a.phoneNo + ".", otpData(st.sms.issue(a.phoneNo, Purpose.LOGIN)));
    }

    private Map<String, Object> loginOtpVerify(Call c) {
        String phone = verifyOtp(c, Purpose.LOGIN);
        Agent a = st.agentByPhone(phone);
        if (a == null || a.status != 1) throw failure("No active agent has this phone number.");
        return ok("Login successful.", userData(a, st.openSession(a.agentId)));
    }

    private Agent registeredPhone(Call c) {
        String phone = State.normalizePhone(str(c.body(), "destPhone"));
        new FieldErrors().add(phone.isEmpty(), F_PHONE, "Please enter your phone number.").check();
        Agent a = st.agentByPhone(phone);
        if (a == null) throw failure("No agent is registered with this phone number.");
        if (a.status != 1) throw failure("This account is suspended. Please call " + st.callCenterPhone + ".");
        return a;
    }

    /** Checks {otpCode, token, destPhone}; returns the (normalized) phone when the code is right. */
    private String verifyOtp(Call c, Purpose purpose) {
        String phone = State.normalizePhone(str(c.body(), "destPhone")), code = str(c.body(), "otpCode");
        new FieldErrors()
                .add(phone.isEmpty(), F_PHONE, "The phone number is missing.")
                .add(!code.matches("\\d{6}"), F_OTP, "Please enter the 6-digit OTP code.")
                .check();
        String refused = st.sms.verify(phone, str(c.body(), "token"), code, purpose);
        if (refused != null) throw failure(refused);
        return phone;
    }

    // ---- sign up

    private void checkRegistration(JsonObject b) {
        String loginId = str(b, "loginId"), phone = State.normalizePhone(str(b, "phoneNo"));
        String password = str(b, "password");
        boolean loginIdOk = loginId.matches("[A-Za-z0-9_.]{4,20}"), phoneOk = phone.matches("09\\d{7,9}");
        FieldErrors errors = new FieldErrors()
                .add(str(b, "name").isEmpty(), F_NAME, "Please enter your name.")
                .add(!loginIdOk, F_LOGIN_ID, "The login ID must be 4 to 20 letters, digits, '_' or '.'.")
                .add(loginIdOk && st.agentByLoginId(loginId) != null, F_LOGIN_ID, "This login ID is already taken.")
                .add(!phoneOk, F_PHONE, "Please enter a valid phone number (09...).")
                .add(phoneOk && st.agentByPhone(phone) != null, F_PHONE, "This phone number is already registered.")
                .add(password.length() < 6, F_PASSWORD, "The password must be at least 6 characters.")
                .add(!password.equals(str(b, "confirmPassword")), F_CONFIRM, "The passwords do not match.")
                .add(!str(b, "pinCode").matches("\\d{4,6}"), F_PIN, "The PIN must be 4 to 6 digits.")
                .add(st.state(num(b, "regionId")) == null, F_STATE, "Please choose your state or region.");
        checkNrc(errors, b);
        errors.check();
    }

    /** nrcRegionId, nrcTownshipId, nrcStatusCode, nrcNumber (sign-up and set-PIN requests). */
    void checkNrc(FieldErrors errors, JsonObject b) {
        long region = num(b, "nrcRegionId");
        errors.add(st.nrcRegion(region) == null, F_NRC, "Please choose your NRC region.")
                .add(st.nrcRegion(region) != null && st.nrcTownship(region, num(b, "nrcTownshipId")) == null,
                        F_NRC, "Please choose your NRC township.")
                .add(st.nrcType(num(b, "nrcStatusCode")) == null, F_NRC, "Please choose your NRC type.")
                .add(!str(b, "nrcNumber").matches("\\d{6}"), F_NRC, "The NRC number must be 6 digits.");
    }

    static Nrc nrcOf(JsonObject b) {
        Nrc nrc = new Nrc();
        nrc.regionId = num(b, "nrcRegionId");
        nrc.townshipId = num(b, "nrcTownshipId");
        nrc.typeCode = num(b, "nrcStatusCode");
        nrc.number = str(b, "nrcNumber");
        return nrc;
    }

    private Map<String, Object> signUpValidation(Call c) {
        checkRegistration(c.body());
        Otp otp = st.sms.issue(State.normalizePhone(str(c.body(), "phoneNo")), Purpose.SIGN_UP);
        return ok("An OTP has been sent to " + otp.phone + ".", otpStatus(otp));
    }

    private Map<String, Object> signUpOtpRequest(Call c) {
        String phone = State.normalizePhone(str(c.body(), "destPhone"));
        new FieldErrors().add(!phone.matches("09\\d{7,9}"), F_PHONE, "Please enter a valid phone number (09...).")
                .check();
        if (st.agentByPhone(phone) != null) throw failure("This phone number is already registered.");
        return ok("A new OTP has been sent to " + phone + ".", otpData(st.sms.issue(phone, Purpose.SIGN_UP)));
    }

    private Map<String, Object> signUpOtpVerify(Call c) {
        st.markSignUpPhoneVerified(verifyOtp(c, Purpose.SIGN_UP));
        return ok("Your phone number is verified.", null);
    }

    private Map<String, Object> signUp(Call c) {
        JsonObject b = c.body();
        checkRegistration(b);
        String phone = State.normalizePhone(str(b, "phoneNo"));
        if (!st.takeSignUpPhoneVerified(phone)) throw failure("Please verify your phone number with the OTP first.");
        Agent a = new Agent();
        a.loginId = str(b, "loginId");
        a.phoneNo = phone;
        a.name = str(b, "name");
        a.password = str(b, "password");
        a.pinCode = str(b, "pinCode");
        a.stateId = num(b, "regionId");
        a.address = str(b, "address");
        a.nrc = nrcOf(b);
        a.kycRequired = true; // the app sends a new agent straight to the KYC upgrade
        st.addAgent(a);
        return ok("Registration successful. Welcome, " + a.name + "!", userData(a, st.openSession(a.agentId)));
    }

    // ---- forgot / reset password

    private Map<String, Object> resetOtpRequest(Call c) {
        Agent a = registeredPhone(c);
        return ok("An OTP has been sent to " + a.phoneNo + ".", otpStatus(st.sms.issue(a.phoneNo, Purpose.RESET_PASSWORD)));
    }

    private Map<String, Object> resetOtpVerify(Call c) {
        Agent a = st.agentByPhone(verifyOtp(c, Purpose.RESET_PASSWORD));
        if (a == null) throw failure("No agent is registered with this phone number.");
        return ok("OTP verified. Please choose a new password.", obj("agentid", a.agentId, "token", st.newResetToken(a.agentId)));
    }

    private Map<String, Object> resetPassword(Call c) {
        JsonObject b = c.body();
        String password = str(b, "newPassword");
        new FieldErrors()
                .add(password.length() < 6, F_PASSWORD, "The password must be at least 6 characters.")
                .add(!password.equals(str(b, "confirmPassword")), F_CONFIRM, "The passwords do not match.")
                .check();
        long agentId = num(b, "agentId");
        Agent a = st.agent(agentId);
        if (a == null || !st.takeResetToken(str(b, "token"), agentId))
            throw failure("This password reset has expired or is not valid. Please start again.");
        a.password = password;
        st.closeSessions(agentId);
        return ok("Your password has been reset. Please log in.", null);
    }

    // ---- old account's first login: PIN and NRC

    private Map<String, Object> setPinCode(Call c) {
        Agent a = session(c);
        FieldErrors errors = new FieldErrors()
                .add(!str(c.body(), "pinCode").matches("\\d{4,6}"), F_PIN, "The PIN must be 4 to 6 digits.");
        checkNrc(errors, c.body());
        errors.check();
        a.pinCode = str(c.body(), "pinCode");
        a.nrc = nrcOf(c.body());
        a.oldAccountFirstTimeLogin = false;
        return ok("Your PIN and NRC have been saved.", null);
    }

    // ---- after login

    /** Also the force-update check: the app sends "x-app-version" here. */
    private Map<String, Object> profile(Call c) {
        Agent a = session(c);
        checkAppVersion(c);
        long asked = num(c.body(), "agentId");
        if (asked != 0 && asked != a.agentId) throw failure("You can only see your own profile.");
        return ok("Success", profileData(a, c.sessionId()));
    }

    /** The app sends no headers here; when the app's client adds them they are checked. */
    private Map<String, Object> home(Call c) {
        Agent a = optionalSession(c);
        Object agent = a == null ? null : obj("id", a.agentId, "name", a.name, "phoneNo", a.phoneNo);
        return ok("Success", obj("agent", agent, "bannerList", st.banners));
    }

    private Map<String, Object> updateDeviceToken(Call c) {
        Agent a = session(c);
        String token = str(c.body(), "deviceToken");
        new FieldErrors().add(token.isEmpty(), F_DEVICE_TOKEN, "The device token is missing.").check();
        long asked = num(c.body(), "agentId");
        if (asked != 0 && asked != a.agentId) throw failure("You can only register your own device.");
        a.deviceToken = token;
        return ok("Device token saved.", null);
    }

    /** UserLogoutRequest carries only {"agentid": "<id>"}, no session header: ends that agent's session. */
    private Map<String, Object> logout(Call c) {
        Agent a = st.agent(num(c.body(), "agentid"));
        if (a == null) throw failure("Unknown agent.");
        st.closeSessions(a.agentId);
        return ok("You have logged out.", null);
    }

    // ---- reference lists

    private Map<String, Object> states(Call c) {
        optionalSession(c);
        return ok("Success", obj("states", State.pick(st.states, "id", "name")));
    }

    private Map<String, Object> cities(Call c) {
        optionalSession(c);
        JsonObject state = st.state(num(c.body(), "stateId"));
        return ok("Success", obj("cities", State.pick(State.children(state, "cities"), "id", "name")));
    }

    private Map<String, Object> townships(Call c) {
        optionalSession(c);
        JsonObject city = st.city(0, num(c.body(), "cityId"));
        return ok("Success", obj("townships", State.pick(State.children(city, "townships"), "id", "name")));
    }

    private Map<String, Object> nrcRegions(Call c) {
        optionalSession(c);
        return ok("Success", obj("nrcRegionsRef", State.pick(st.nrcRegions, "id", "code", "description", "remark"),
                "nrcStatus", State.pick(st.nrcTypes, "code", "desc")));
    }

    private Map<String, Object> nrcTownships(Call c) {
        optionalSession(c);
        long regionId = num(c.body(), "region_id");
        JsonObject region = st.nrcRegion(regionId);
        if (region == null) throw failure("Unknown NRC region.");
        List<Map<String, Object>> list =
                State.pick(State.children(region, "townships"), "id", "code", "shortCode", "description", "remark");
        list.forEach(t -> t.put("regionRefId", regionId));
        return ok("Success", obj("nrcTownshipsRef", list));
    }

    // ---- answer data, keyed as the app's classes

    private static String now() {
        return nowText();
    }

    /** OTPDataVO */
    private Map<String, Object> otpData(Otp otp) {
        return obj("destPhone", otp.phone, "message", "An OTP has been sent to " + otp.phone + ".",
                "expire_mins", st.sms.expireMinutes(), "token", otp.token, "hasOtpSent", true, "requestTime", now());
    }

    /** OTPStatusVO */
    private Map<String, Object> otpStatus(Otp otp) {
        return obj("is_valid", true, "otp_auth_data", otpData(otp));
    }

    /** LoginOtpData */
    private Map<String, Object> loginOtpData(Otp otp) {
        return obj("destPhone", otp.phone,
                "expire_message", "The code expires in " + st.sms.expireMinutes() + " minutes.",
                "info_message", "Enter the 6-digit code sent to " + otp.phone + ".",
                "expire_mins", st.sms.expireMinutes(), "token", otp.token, "hasOtpSent", true,
                "requestTime", now(), "callcenter_phone", st.callCenterPhone);
    }

    private static String levelUpgradeMessage(Agent a) {
        return a.kycRequired ? "Upload your NRC and photos to upgrade your account level." : "";
    }

    /** UserAgentDataVO: the login / sign-up result. "pinCode" there is the area code, as in ProfileVO. */
    private Map<String, Object> userData(Agent a, String sessionId) {
        return obj("agentId", a.agentId, "name", a.name, "phoneNo", a.phoneNo, "shopName", a.shopName,
                "pinCode", a.areaCode, "isPinCodeEnabled", a.areaCodeEnabled,
                "remainingBalance", a.balance, "remainingBalanceDesc", money(a.balance), "status", a.status,
                "sessionId", sessionId, "profileImage", a.profileImage,
                "state", State.name(st.state(a.stateId)), "city", State.name(st.city(a.stateId, a.cityId)),
                "township", State.name(st.township(a.cityId, a.townshipId)), "address", a.address,
                "latitude", a.latitude, "longitude", a.longitude, "printerType", a.printerType,
                "agentType", a.agentType, "stateId", a.stateId, "cityId", a.cityId, "townshipId", a.townshipId,
                "isOldAccountFirstTimeLogin", a.oldAccountFirstTimeLogin ? 1 : 0, "qrImagePath", st.qrImageUrl(a),
                "isDemoAccount", a.demoAccount ? 1 : 0, "kycDto", kycData(a.kyc), "accountLevel", a.level,
                "accountLevelDesc", "Level " + a.level, "isKycRequired", a.kycRequired,
                "levelUpgradeMessage", levelUpgradeMessage(a));
    }

    /** KYCDataVO, or null (left out) when the agent never uploaded. approvalStatus 1 pending, 2 approved, 3 rejected. */
    static Map<String, Object> kycData(State.Kyc k) {
        if (k == null) return null;
        String desc = switch (k.approvalStatus) {
            case 2 -> "Approved";
            case 3 -> "Rejected";
            default -> "Pending";
        };
        return obj("nrcFrontPhoto", k.nrcFrontPhoto, "nrcBackPhoto", k.nrcBackPhoto, "facePhoto", k.facePhoto,
                "businessLicense", k.businessLicense, "approvalStatus", k.approvalStatus, "approvalStatusDesc", desc,
                "address", k.address, "latitude", k.latitude, "longitude", k.longitude,
                "additionalFrontImage", k.additionalFrontImage, "additionalBackImage", k.additionalBackImage);
    }

    /** ProfileVO (Gson builds it without its constructor: every key is sent). */
    private Map<String, Object> profileData(Agent a, String sessionId) {
        Nrc nrc = a.nrc;
        return obj("agentId", a.agentId, "name", a.name, "phoneNo", a.phoneNo, "loginId", a.loginId,
                "shopName", a.shopName, "areaCode", a.areaCode, "isAreaCodeEnabled", a.areaCodeEnabled,
                "email", a.email, "remainingBalance", a.balance, "remainingBalanceDesc", money(a.balance),
                "status", a.status, "sessionId", sessionId, "profileImage", a.profileImage,
                "state", State.name(st.state(a.stateId)), "city", State.name(st.city(a.stateId, a.cityId)),
                "township", State.name(st.township(a.cityId, a.townshipId)), "address", a.address,
                "latitude", a.latitude, "longitude", a.longitude, "printerType", a.printerType,
                "agentType", a.agentType, "nrcNumber", st.nrcText(nrc),
                "stateId", a.stateId, "cityId", a.cityId, "townshipId", a.townshipId,
                "nrcRefRegionId", nrc == null ? -1 : nrc.regionId,
                "nrcRefTownshipId", nrc == null ? -1 : nrc.townshipId,
                "nrcRefStatusCode", nrc == null ? -1 : nrc.typeCode,
                "nrcRefNumber", nrc == null ? "" : nrc.number,
                "isOldAccountFirstTimeLogin", a.oldAccountFirstTimeLogin ? 1 : 0, "qrImagePath", st.qrImageUrl(a),
                "kycDto", kycData(a.kyc), "accountLevel", a.level, "accountLevelDesc", "Level " + a.level, "isKycRequired", a.kycRequired,
                "levelUpgradeMessage", levelUpgradeMessage(a), "userShopping", 0, "userShoppingMessage", "");
    }
}
