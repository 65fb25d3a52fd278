/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * The agent's own account: edit profile (area code, place, NRC, printer, picture), change PIN
 * and password, notifications, contact us, version check, KYC upload, near-by agents, and the
 * agent's saved contacts. Keys as the app's Kotlin classes name them.
 */
package es.welrera.stubserver;

import com.google.gson.JsonObject;

import es.welrera.stubserver.AgentApi.Call;
import es.welrera.stubserver.Json.FieldErrors;
import es.welrera.stubserver.State.Agent;
import es.welrera.stubserver.State.Contact;
import es.welrera.stubserver.State.Kyc;
import es.welrera.stubserver.State.Notification;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.AgentApi.*;
import static es.welrera.stubserver.Json.bool;
import static es.welrera.stubserver.Json.dbl;
import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.ok;
import static es.welrera.stubserver.Json.str;

final class AccountApi extends ApiBase {
    private final AgentApi signIn; // its NRC checks, shared with sign-up

    AccountApi(State st, AgentApi signIn) {
        super(st);
        this.signIn = signIn;
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        // profile and edit profile (A27, A28)
        routes.put("agent/profile/edit", this::editProfile);
        routes.put("agent/area-code/check", this::checkAreaCode);
        routes.put("printer/list", this::printers);
        // change PIN, change password (A19, A20)
        routes.put("agent/change-pincode", this::changePin);
        routes.put("agent/change-password", this::changePassword);
        // notifications (A18), contact us (A21), version check (A23)
        routes.put("notification/list", this::notifications);
        routes.put("notification/detail", this::notificationDetail);
        routes.put("aboutUs/contact_us", this::contactUs);
        routes.put("agent/app/version/check", this::versionCheck);
        // KYC upload (A25), near-by agents (A22)
        routes.put("kyc/uploadKyc", this::uploadKyc);
        routes.put("agent/list", this::nearBy);
        // saved contacts (A24)
        routes.put("agent/contact/list", this::contacts);
        routes.put("agent/contact/view", this::viewContact);
        routes.put("agent/contact/add", this::addContact);
        routes.put("agent/contact/edit", this::editContact);
        routes.put("agent/contact/delete", this::deleteContact);
    }

    // ---- profile

    /** ProfileEditVO in; ValidationSuccessResponse out (no data). agentType is the server's to set, so it is not taken. */
    private Map<String, Object> editProfile(Call c) {
        Agent a = session(c);
        JsonObject b = c.body();
        sameAgent(a, num(b, "agentId"));
        String name = str(b, "name"), phone = State.normalizePhone(str(b, "phoneNo")), email = str(b, "email");
        String areaCode = str(b, "areaCode");
        JsonObject[] place = st.placeOfAreaCode(areaCode);
        long stateId = place != null ? place[0].get("id").getAsLong() : num(b, "stateId");
        long cityId = num(b, "cityId"), townshipId = num(b, "townshipId");
        long printer = num(b, "printerType");
        boolean phoneOk = phone.matches("09\\d{7,9}");
        Agent owner = phoneOk ? st.agentByPhone(phone) : null;
        FieldErrors errors = new FieldErrors()
                .add(name.isEmpty(), F_NAME, "Please enter your name.")
                .add(!phoneOk, F_PHONE, "Please enter a valid phone number (09...).")
                .add(owner != null && owner != a, F_PHONE, "This phone number is already registered.")
                .add(!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), F_EMAIL,
                        "Please enter a valid e-mail address.")
                .add(!areaCode.isEmpty() && place == null, F_AREA_CODE, "This area code is not known.")
                .add(st.state(stateId) == null, F_STATE, "Please choose your state or region.")
                .add(place == null && cityId != 0 && st.city(stateId, cityId) == null, F_STATE,
                        "The city is not in the chosen state or region.")
                .add(place == null && townshipId != 0 && st.township(cityId, townshipId) == null, F_STATE,
                        "The township is not in the chosen city.")
                .add(State.byCode(st.printers, printer) == null, F_PRINTER, "Please choose a printer type.");
        if (num(b, "nrcRegionId") > 0) signIn.checkNrc(errors, b);
        String image = st.saveImage(str(b, "profileImage"));
        errors.add(image == null, F_IMAGE, "The profile picture could not be read.").check();

        a.name = name;
        a.phoneNo = phone;
        a.shopName = str(b, "shopName");
        a.email = email;
        a.areaCode = areaCode;
        a.printerType = (int) printer;
        a.address = str(b, "address");
        if (place != null) {
            a.stateId = stateId;
            a.cityId = place[1].get("id").getAsLong();
            a.townshipId = place[2].get("id").getAsLong();
        } else {
            // no city or township chosen (0): keep the agent's own while they still fit the state
            if (cityId == 0 && st.city(stateId, a.cityId) != null) cityId = a.cityId;
            if (townshipId == 0 && cityId == a.cityId) townshipId = a.townshipId;
            a.stateId = stateId;
            a.cityId = st.city(stateId, cityId) == null ? 0 : cityId;
            a.townshipId = st.township(a.cityId, townshipId) == null ? 0 : townshipId;
        }
        double lat = dbl(b, "latitude"), lng = dbl(b, "longitude");
        if (lat != 0 || lng != 0) {
            a.latitude = lat;
            a.longitude = lng;
        }
        if (!image.isEmpty()) a.profileImage = image;
        if (num(b, "nrcRegionId") > 0) a.nrc = AgentApi.nrcOf(b);
        return ok("Your profile has been updated.", null);
    }

    /** {"area-code", "agent-id"} -> AreaCodeCheckData; always with data (the app reads it on any HTTP 200). */
    private Map<String, Object> checkAreaCode(Call c) {
        Agent a = session(c);
        sameAgent(a, num(c.body(), "agent-id"));
        JsonObject[] place = st.placeOfAreaCode(str(c.body(), "area-code"));
        if (place == null)
            return ok("This area code is not known.", obj("is_valid_code", false, "state", "", "township", "", "city", ""));
        return ok("Success", obj("is_valid_code", true, "state", State.name(place[0]), "township", State.name(place[2]),
                "city", State.name(place[1])));
    }

    private Map<String, Object> printers(Call c) {
        session(c);
        return ok("Success", obj("printerList", State.pick(st.printers, "code", "desc")));
    }

    // ---- PIN and password

    private Map<String, Object> changePin(Call c) {
        Agent a = session(c);
        String current = str(c.body(), "currentPinCode"), pin = str(c.body(), "newPinCode");
        new FieldErrors()
                .add(current.isEmpty(), F_PIN, "Please enter your current PIN.")
                .add(!pin.matches("\\d{4,6}"), F_PIN, "The new PIN must be 4 to 6 digits.")
                .add(!pin.equals(str(c.body(), "confirmPinCode")), F_CONFIRM, "The new PINs do not match.")
                .check();
        if (!current.equals(a.pinCode)) throw failure("Your current PIN is incorrect.");
        if (pin.equals(current)) throw failure("The new PIN must be different from the current one.");
        a.pinCode = pin;
        return ok("Your PIN has been changed.", null);
    }

    private Map<String, Object> changePassword(Call c) {
        Agent a = session(c);
        sameAgent(a, num(c.body(), "agentId"));
        String current = str(c.body(), "currentPassword"), password = str(c.body(), "newPassword");
        new FieldErrors()
                .add(current.isEmpty(), F_PASSWORD, "Please enter your current password.")
                .add(password.length() < 6, F_PASSWORD, "The new password must be at least 6 characters.")
                .add(!password.equals(str(c.body(), "confirmPassword")), F_CONFIRM, "The new passwords do not match.")
                .check();
        if (!current.equals(a.password)) throw failure("Your current password is incorrect.");
        if (password.equals(current)) throw failure("The new password must be different from the current one.");
        a.password = password;
        return ok("Your password has been changed.", null);
    }

    // ---- notifications

    private List<Notification> visible(Agent a, long sendToType) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : st.notifications)
            if ((sendToType == 0 || n.sendToType == sendToType) && (n.agentIds.isEmpty() || n.agentIds.contains(a.agentId)))
                list.add(n);
        list.sort(Comparator.comparing((Notification n) -> n.time).reversed());
        return list;
    }

    /** {sendToType} -> NotificationListVO {notificationList: NotificatonVO[]}, newest first. */
    private Map<String, Object> notifications(Call c) {
        Agent a = session(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notification n : visible(a, num(c.body(), "sendToType")))
            list.add(obj("id", n.id, "title", n.title, "message", n.message, "description", n.description,
                    "createdTime", shown(n.time)));
        return ok("Success", obj("notificationList", list));
    }

    /** {notificationId} -> NotificationDetailVO, only for a notification the agent may see. */
    private Map<String, Object> notificationDetail(Call c) {
        Agent a = session(c);
        long id = num(c.body(), "notificationId");
        for (Notification n : visible(a, 0))
            if (n.id == id)
                return ok("Success", obj("id", n.id, "imagePath", n.imagePath, "title", n.title, "message", n.message,
                        "description", n.description, "createdTime", shown(n.time), "notiType", n.notiType,
                        "sendToType", n.sendToType));
        throw failure("This notification was not found.");
    }

    // ---- contact us, version check

    private Map<String, Object> contactUs(Call c) {
        optionalSession(c);
        return ok("Success", st.contactUs);
    }

    /** {appVersion, deviceType} -> CheckVersionUpdateVO: up to date, an update offered, or (below minimumVersion) required. */
    private Map<String, Object> versionCheck(Call c) {
        session(c);
        String version = str(c.body(), "appVersion");
        new FieldErrors().add(!version.matches("\\d+(\\.\\d+)*"), F_VERSION, "The app version is missing.").check();
        Map<String, Object> data = versionFields(version);
        return ok(String.valueOf(data.get("versionCheckMessage")), data);
    }

    // ---- KYC

    /**
     * UploadKYCRequest: NRC front and back and face pictures are required (Base64, or the URL of
     * one uploaded before); the address when addressRequired. The stand-in has no back office,
     * so the upload is approved at once: the agent's level rises to 1 (2 with a business
     * licence), KYC is no longer required, and the profile's kycDto shows it.
     */
    private Map<String, Object> uploadKyc(Call c) {
        Agent a = session(c);
        JsonObject b = c.body();
        new FieldErrors()
                .add(str(b, "nrcFrontPhoto").isEmpty(), F_IMAGE, "Please add the front of your NRC.")
                .add(str(b, "nrcBackPhoto").isEmpty(), F_IMAGE, "Please add the back of your NRC.")
                .add(str(b, "facePhoto").isEmpty(), F_IMAGE, "Please add a photo of your face.")
                .add(bool(b, "addressRequired") && str(b, "address").isEmpty(), F_NAME, "Please fill in your address.")
                .check();
        Kyc k = new Kyc();
        k.nrcFrontPhoto = picture(b, "nrcFrontPhoto");
        k.nrcBackPhoto = picture(b, "nrcBackPhoto");
        k.facePhoto = picture(b, "facePhoto");
        k.businessLicense = picture(b, "businessLicense");
        k.additionalFrontImage = picture(b, "additionalFrontPhoto");
        k.additionalBackImage = picture(b, "additionalBackPhoto");
        k.address = str(b, "address");
        k.latitude = str(b, "latitude");
        k.longitude = str(b, "longitude");
        k.approvalStatus = 2;
        a.kyc = k;
        a.kycRequired = false;
        String level = k.businessLicense.isEmpty() ? "1" : "2";
        if (level.compareTo(a.level) > 0) a.level = level;
        if (!k.address.isEmpty()) a.address = k.address;
        if (dbl(b, "latitude") != 0 || dbl(b, "longitude") != 0) {
            a.latitude = dbl(b, "latitude");
            a.longitude = dbl(b, "longitude");
        }
        st.notify(a.agentId, "Account upgraded", "Your documents are approved. Your account is now Level " + a.level + ".");
        return ok("Your documents are approved. Your account is now Level " + a.level + ".", null);
    }

    private String picture(JsonObject b, String key) {
        String url = st.saveImage(str(b, key));
        if (url == null) throw new Json.Reply(Json.obj("responseCode", Json.FIELD_ERRORS,
                "responseMessage", "A picture could not be read (" + key + ").",
                "errors", List.of(Json.error(F_IMAGE, "A picture could not be read (" + key + ")."))));
        return url;
    }

    // ---- near-by agents

    /** NearByMerchantData {nearAgentList}: active agents within nearByRadiusKm of the caller's own position, nearest first. */
    private Map<String, Object> nearBy(Call c) {
        Agent me = session(c);
        if (me.latitude == 0 && me.longitude == 0)
            throw failure("Your shop's location is not set. Please set it in your profile.");
        double radius = st.setting("nearByRadiusKm", 30);
        List<Agent> near = new ArrayList<>();
        for (Agent a : st.agents())
            if (a != me && a.status == 1 && (a.latitude != 0 || a.longitude != 0) && km(me, a) <= radius) near.add(a);
        near.sort(Comparator.comparingDouble(a -> km(me, a)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Agent a : near)
            list.add(obj("id", a.agentId, "name", a.name, "phoneNo", a.phoneNo, "shopName", a.shopName,
                    "latitude", a.latitude, "longitude", a.longitude));
        return ok(near.size() + " agents within " + (long) radius + " km.", obj("nearAgentList", list));
    }

    /** Great-circle distance in km. */
    static double km(Agent a, Agent b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- saved contacts: MyContactVO {id, contactImage, name, phoneNo}

    private static Map<String, Object> contactData(Contact k) {
        return obj("id", k.id, "contactImage", k.image, "name", k.name, "phoneNo", k.phoneNo);
    }

    private Contact ownContact(Agent a, long id) {
        Contact k = st.contact(id);
        if (k == null || k.agentId != a.agentId) throw failure("This contact was not found.");
        return k;
    }

    /** Checks name and phone (not another of the agent's contacts); answers the picture's URL. */
    private String checkContact(Agent a, JsonObject b, Contact editing) {
        String name = str(b, "name"), phone = State.normalizePhone(str(b, "phoneNo"));
        boolean taken = false;
        for (Contact k : st.contacts)
            if (k.agentId == a.agentId && k != editing && k.phoneNo.equals(phone)) taken = true;
        String image = st.saveImage(str(b, "contactImage"));
        new FieldErrors()
                .add(name.isEmpty(), F_NAME, "Please enter the contact's name.")
                .add(!phone.matches("09\\d{7,9}"), F_PHONE, "Please enter a valid phone number (09...).")
                .add(taken, F_PHONE, "This phone number is already in your contacts.")
                .add(image == null, F_IMAGE, "The contact's picture could not be read.")
                .check();
        return image;
    }

    /** {searchQuery} -> ContactListVO {contactList}: the agent's contacts whose name or phone holds the query, by name. */
    private Map<String, Object> contacts(Call c) {
        Agent a = session(c);
        String q = str(c.body(), "searchQuery").toLowerCase(Locale.ROOT);
        List<Contact> found = new ArrayList<>();
        for (Contact k : st.contacts)
            if (k.agentId == a.agentId && (k.name.toLowerCase(Locale.ROOT).contains(q) || k.phoneNo.contains(q)))
                found.add(k);
        found.sort(Comparator.comparing((Contact k) -> k.name.toLowerCase(Locale.ROOT)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Contact k : found) list.add(contactData(k));
        return ok("Success", obj("contactList", list));
    }

    private Map<String, Object> viewContact(Call c) {
        Agent a = session(c);
        return ok("Success", contactData(ownContact(a, num(c.body(), "contactId"))));
    }

    private Map<String, Object> addContact(Call c) {
        Agent a = session(c);
        String image = checkContact(a, c.body(), null);
        Contact k = st.addContact(a.agentId, str(c.body(), "name"), State.normalizePhone(str(c.body(), "phoneNo")), image);
        return ok("The contact has been saved.", contactData(k));
    }

    /** MyContactVO in: an empty contactImage keeps the picture. */
    private Map<String, Object> editContact(Call c) {
        Agent a = session(c);
        Contact k = ownContact(a, num(c.body(), "id"));
        String image = checkContact(a, c.body(), k);
        k.name = str(c.body(), "name");
        k.phoneNo = State.normalizePhone(str(c.body(), "phoneNo"));
        if (!image.isEmpty()) k.image = image;
        return ok("The contact has been updated.", contactData(k));
    }

    private Map<String, Object> deleteContact(Call c) {
        Agent a = session(c);
        Contact k = ownContact(a, num(c.body(), "contactId"));
        st.contacts.remove(k);
        return ok("The contact has been deleted.", null);
    }
}
