/*
 * Stand-in for the online store's backend (com.cyvelor.onlinestore, /store-api/api/; not shipped
 * with the app). The router of the store API (paths as in com.cyvelor.onlinestore.network
 * .EndPoints) and its sign-in and account part: log in by phone + OTP (the OTP goes out through
 * the SmsGateway), sign up, log out, profile, device token, the place lists, notifications, the
 * help centre and the physical shops. Browsing is StoreShopApi, cart / orders / wish list /
 * addresses StoreOrderApi, all on the one StoreState.
 */
package es.welrera.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.welrera.stubserver.SmsGateway.Otp;
import es.welrera.stubserver.SmsGateway.Purpose;
import es.welrera.stubserver.StoreState.Customer;
import es.welrera.stubserver.StoreState.Notice;
import es.welrera.stubserver.StoreState.Place;
import es.welrera.stubserver.StoreState.Township;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.str;

final class StoreApi extends StoreBase {
    private final Map<String, Function<Call, Map<String, Object>>> routes = new HashMap<>();

    StoreApi(State st) {
        super(st);
        addRoutes(routes);
        new StoreShopApi(st).addRoutes(routes);
        new StoreOrderApi(st).addRoutes(routes);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("customer/logIn", this::logIn);
        routes.put("otp/request-otp", this::requestOtp);
        routes.put("customer/otpLogIn", this::otpLogIn);
        routes.put("customer/signUp", this::signUp);
        routes.put("customer/logOut", this::logOut);
        routes.put("customer/detailCustomer", this::detail);
        routes.put("customer/updateCustomer", this::update);
        routes.put("customer/updateDeviceToken", this::updateDeviceToken);
        routes.put("state/getAllStateList", this::states);
        routes.put("township/getTownshipListByState", this::townships);
        routes.put("city/getAllCityList", this::cities);
        routes.put("notification/getNotiList", this::notifications);
        routes.put("notification/getNotiDetails", this::notification);
        routes.put("support/getSupportList", this::support);
        routes.put("shop/getAllShop", this::shops);
    }

    /** The answer, or null when no handler serves the path. */
    Map<String, Object> handle(Call call) {
        Function<Call, Map<String, Object>> handler = routes.get(call.path());
        if (handler == null) return null;
        synchronized (st) { // one call at a time, with the agent API too: handlers read and change the state freely
            try {
                return handler.apply(call);
            } catch (Json.Reply early) {
                return early.body;
            }
        }
    }

    // ---- sign in: customer/logIn checks the phone, otp/request-otp texts the OTP, customer/otpLogIn opens the session

    private Customer registered(String phone) {
        new FieldErrors().add(phone.isEmpty(), F_PHONE, "Please enter your phone number.").check();
        Customer cu = s.customerByPhone(phone);
        if (cu == null) throw failure("No account has the phone number " + phone + ". Please create an account.");
        if (cu.status != 1) throw failure("This account is closed. Please call " + firstSupportPhone() + ".");
        return cu;
    }

    private String firstSupportPhone() {
        return s.support.has("phones") && s.support.getAsJsonArray("phones").size() > 0
                ? s.support.getAsJsonArray("phones").get(0).getAsString() : "";
    }

    /** LoginActivity: the phone must be a customer's; nothing is answered about the customer before the OTP. */
    private Map<String, Object> logIn(Call c) {
        Customer cu = registered(State.normalizePhone(str(c.body(), "phoneNumber")));
        String token = str(c.body(), "deviceToken");
        if (!token.isEmpty()) cu.deviceToken = token;
        return ok("Please enter the OTP sent to " + cu.phoneNumber + ".", null);
    }

    private Map<String, Object> requestOtp(Call c) {
        Customer cu = registered(State.normalizePhone(str(c.body(), "phoneNo")));
        Otp otp = st.sms.issue(cu.phoneNumber, Purpose.LOGIN);
        s.otpTokens.put(cu.phoneNumber, otp.token);
        return ok("An OTP has been sent to " + cu.phoneNumber + ". It is valid for " + st.sms.expireMinutes() + " minutes.", null);
    }

    private Map<String, Object> otpLogIn(Call c) {
        String phone = State.normalizePhone(str(c.body(), "phoneNo")), code = str(c.body(), "otp");
        new FieldErrors()
                .add(phone.isEmpty(), F_PHONE, "The phone number is missing.")
                .add(!code.matches("\\d{6}"), F_OTP, "Please enter the 6-digit OTP code.")
                .check();
        Customer cu = registered(phone);
        String refused = st.sms.verify(cu.phoneNumber, s.otpTokens.getOrDefault(cu.phoneNumber, ""), code, Purpose.LOGIN);
        if (refused != null) throw failure(refused);
        s.otpTokens.remove(cu.phoneNumber);
        return ok("Login successful. Welcome back, " + cu.name + "!", userVO(cu, s.openSession(cu.customerId)));
    }

    /** AccountCreateActivity: no OTP step; the new customer is signed in at once. */
    private Map<String, Object> signUp(Call c) {
        JsonObject b = c.body();
        String phone = State.normalizePhone(str(b, "phoneNumber")), password = str(b, "password");
        boolean phoneOk = phone.matches("09\\d{7,9}");
        new FieldErrors()
                .add(str(b, "name").isEmpty(), F_NAME, "Please enter your name.")
                .add(!phoneOk, F_PHONE, "Please enter a valid phone number (09...).")
                .add(password.length() < 6, F_PASSWORD, "The password must be at least 6 characters.")
                .add(!password.equals(str(b, "confirmPassword")), F_CONFIRM, "The passwords do not match.")
                .check();
        if (s.customerByPhone(phone) != null) throw failure("The phone number " + phone + " already has an account. Please log in.");
        Customer cu = new Customer();
        cu.name = str(b, "name");
        cu.phoneNumber = phone;
        cu.password = password;
        cu.genderStatus = (int) num(b, "genderStatus");
        cu.signUpType = (int) Math.max(1, num(b, "signUpType"));
        cu.deviceToken = str(b, "deviceToken");
        cu.rewardAmount = (long) s.setting("signUpRewardAmount", 0);
        s.addCustomer(cu);
        return ok("Your account has been created. Welcome, " + cu.name + "!", userVO(cu, s.openSession(cu.customerId)));
    }

    /** UserVO: what the store keeps as its login (and copies into its carry data for the headers). */
    private Map<String, Object> userVO(Customer cu, String sessionId) {
        return obj("customerId", cu.customerId, "name", cu.name, "phoneNumber", cu.phoneNumber,
                "genderStatus", cu.genderStatus, "profileImageUrl", cu.profileImageUrl, "sessionId", sessionId,
                "signUpType", cu.signUpType, "deviceToken", cu.deviceToken, "password", "",
                "rewardAmount", cu.rewardAmount, "rewardAmountText", money(cu.rewardAmount));
    }

    /** Ends the session; a session already gone has nothing to end and is no error. */
    private Map<String, Object> logOut(Call c) {
        Customer cu = c.sessionId().isEmpty() ? null : s.sessionCustomer(c.sessionId(), c.customerId());
        if (cu != null) {
            sameCustomer(cu, num(c.body(), "customerId"));
            s.closeSessions(cu.customerId);
        }
        return ok("You have logged out.", null);
    }

    // ---- profile

    /** ProfileResponseBody. */
    private Map<String, Object> profile(Customer cu) {
        return obj("cityId", cu.cityId, "customerId", cu.customerId, "genderStatus", cu.genderStatus,
                "rewardAmount", cu.rewardAmount, "signUpType", cu.signUpType, "stateId", cu.stateId,
                "townshipId", cu.townshipId, "name", cu.name, "phoneNumber", cu.phoneNumber, "password", "",
                "profileImageUrl", cu.profileImageUrl, "sessionId", s.sessionOf(cu.customerId),
                "address", cu.address, "rewardAmountText", money(cu.rewardAmount), "nrc", cu.nrc,
                "dateOfBirth", cu.dateOfBirth);
    }

    private Map<String, Object> detail(Call c) {
        Customer cu = session(c);
        sameCustomer(cu, num(c.body(), "customerId"));
        return ok("Success", profile(cu));
    }

    /**
     * EditProfileActivity: name, phone (unique), date of birth (yyyy-MM-dd, not in the future; ""
     * keeps it), picture (Base64, kept as a file; "" keeps it), state / township (the township must
     * be the state's), address, gender, NRC number ("" keeps it).
     */
    private Map<String, Object> update(Call c) {
        Customer cu = session(c);
        JsonObject b = c.body();
        sameCustomer(cu, num(b, "customerId"));
        String phone = State.normalizePhone(str(b, "phoneNumber")), dob = str(b, "dateOfBirth");
        boolean phoneOk = phone.matches("09\\d{7,9}");
        Customer other = phoneOk ? s.customerByPhone(phone) : null;
        LocalDate birth = null;
        boolean dobOk = true;
        try {
            birth = date(dob, F_DATE);
        } catch (Json.Reply bad) {
            dobOk = false;
        }
        long stateId = num(b, "stateId"), townshipId = num(b, "townshipId");
        new FieldErrors()
                .add(str(b, "name").isEmpty(), F_NAME, "Please enter your name.")
                .add(!phoneOk, F_PHONE, "Please enter a valid phone number (09...).")
                .add(other != null && other != cu, F_PHONE, "The phone number " + phone + " belongs to another account.")
                .add(!dobOk || (birth != null && birth.isAfter(LocalDate.now())), F_DATE, "Please choose a valid date of birth.")
                .add(stateId != 0 && s.place(stateId) == null, F_STATE, "Please choose your state or region.")
                .add(townshipId != 0 && s.township(stateId, townshipId) == null, F_TOWNSHIP, "Please choose a township of that state.")
                .check();
        String picture = st.saveImage(str(b, "profileImageUrl"));
        new FieldErrors().add(picture == null, F_IMAGE, "The profile picture could not be read.").check();
        cu.name = str(b, "name");
        cu.phoneNumber = phone;
        if (birth != null) cu.dateOfBirth = birth.toString();
        if (!picture.isEmpty()) cu.profileImageUrl = picture;
        if (stateId != 0) cu.stateId = stateId;
        if (townshipId != 0) cu.townshipId = townshipId;
        if (num(b, "cityId") != 0) cu.cityId = num(b, "cityId");
        if (!str(b, "address").isEmpty()) cu.address = str(b, "address");
        if (num(b, "genderStatus") != 0) cu.genderStatus = (int) num(b, "genderStatus");
        if (!str(b, "nrcNumber").isEmpty()) cu.nrc = str(b, "nrcNumber");
        return ok("Your profile has been updated.", profile(cu));
    }

    private Map<String, Object> updateDeviceToken(Call c) {
        Customer cu = session(c);
        String token = str(c.body(), "deviceToken");
        new FieldErrors().add(token.isEmpty(), F_DEVICE_TOKEN, "The device token is missing.").check();
        cu.deviceToken = token;
        return ok("Device token updated.", null);
    }

    // ---- places

    private Map<String, Object> states(Call c) {
        optionalSession(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place p : s.places) list.add(obj("id", p.id, "stateName", p.stateName));
        return ok("Success", obj("stateList", list));
    }

    private Map<String, Object> townships(Call c) {
        optionalSession(c);
        Place p = s.place(num(c.body(), "stateId"));
        if (p == null) throw failure("Please choose a state or region first.");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Township t : p.townships)
            list.add(obj("id", t.id, "townshipName", t.townshipName, "zoneId", t.zoneId,
                    "deliveryFee", t.deliveryFee, "deliveryFeeDesc", money(t.deliveryFee)));
        return ok("Success", obj("townshipList", list));
    }

    private Map<String, Object> cities(Call c) {
        optionalSession(c);
        return ok("Success", obj("cityList", s.cities));
    }

    // ---- notifications: the ones for every customer (also without a login) and the customer's own

    private List<Notice> visibleNotices(Customer cu) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : s.notices)
            if (n.customerIds.isEmpty() || (cu != null && n.customerIds.contains(cu.customerId))) out.add(n);
        out.sort(Comparator.comparing((Notice n) -> n.time).reversed());
        return out;
    }

    private static Map<String, Object> noticeVO(Notice n) {
        return obj("id", n.id, "title", n.title, "notiText", n.notiText, "notiImage", n.notiImage,
                "summaryImage", n.summaryImage, "notiDateTime", shown(n.time),
                "shortDescription", n.shortDescription, "description", n.description);
    }

    private Map<String, Object> notifications(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : visibleNotices(optionalSession(c))) list.add(noticeVO(n));
        return ok("Success", obj("notiResponses", list));
    }

    private Map<String, Object> notification(Call c) {
        long id = num(c.body(), "notiId");
        for (Notice n : visibleNotices(optionalSession(c))) if (n.id == id) return ok("Success", noticeVO(n));
        throw failure("This notification is not available.");
    }

    // ---- help centre and physical shops

    private Map<String, Object> support(Call c) {
        optionalSession(c);
        return ok("Success", obj("contactUsResponse", s.support,
                "faqUrl", s.settingText("faqUrl"), "aboutUsUrl", s.settingText("aboutUsUrl")));
    }

    /** stateId 0: every shop. */
    private Map<String, Object> shops(Call c) {
        optionalSession(c);
        long stateId = num(c.body(), "stateId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.shops) {
            JsonObject shop = e.getAsJsonObject().deepCopy();
            long of = shop.has("stateId") ? shop.remove("stateId").getAsLong() : 0;
            if (stateId == 0 || of == stateId) list.add(shop);
        }
        return ok("Success", obj("shopLocationList", list));
    }
}
