/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * The in-memory state every answer is computed from: agents, sessions, reset tokens, the
 * place and NRC reference lists, banners, the sale catalog (merchants > categories > products >
 * items), the sales and balance transfers made, each agent's contacts and KYC, notifications,
 * uploaded pictures; and the online store's part (StoreState). Seeded from one plain data file
 * (seed.json).
 */
package es.welrera.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    /** One agent account. Field names are the seed file's keys. */
    public static final class Agent {
        public long agentId;
        public String loginId = "", phoneNo = "", password = "", pinCode = "";
        public String name = "", shopName = "", email = "";
        public long balance;
        public String level = "0";           // accountLevel: "0" basic, "1", "2" ...
        public int agentType;                // 1 = distributor
        public int printerType;              // 0 none, 1 POS (Centerm), 2 Bluetooth
        public int status = 1;               // 1 active; anything else can't log in
        public String areaCode = "";
        public boolean areaCodeEnabled;
        public long stateId, cityId, townshipId;
        public String address = "";
        public double latitude, longitude;
        public Nrc nrc;                      // null: not given yet
        public String profileImage = "", qrImagePath = "";
        // profile flags
        public boolean oldAccountFirstTimeLogin; // must set PIN and NRC before anything else
        public boolean kycRequired;
        public boolean otpOnLogin;               // the server asks for an OTP at each login (new device)
        public boolean demoAccount;
        public long distributorId;               // the distributor (agentType 1) this agent buys balance from, 0 none
        // set by the app
        public String deviceToken = "";
        public Kyc kyc;                          // null: never uploaded
    }

    /** The KYC pictures (URLs of uploaded files) and the place an agent sent (UploadKYCRequest). */
    public static final class Kyc {
        public String nrcFrontPhoto = "", nrcBackPhoto = "", facePhoto = "", businessLicense = "";
        public String additionalFrontImage = "", additionalBackImage = "";
        public String address = "", latitude = "", longitude = "";
        public int approvalStatus;               // 1 pending, 2 approved, 3 rejected
    }

    /** One sale of a product item by an agent (top-up, PIN card, bill, gift card). */
    public static final class Sale {
        public long id, agentId;
        public String transactionId = "", transactionRef = "";
        public JsonObject merchant, product, item;
        public long amount, commission;          // the agent paid amount - commission
        public String destPhone = "", accountCode = "", invoiceNo = "", voucherPin = "";
        public LocalDateTime time;

        public int merchantType() {
            return merchant.get("merchantType").getAsInt();
        }
    }

    /** One balance transfer between two agents; the sender paid amount + fee. */
    public static final class Transfer {
        public long id, fromAgentId, toAgentId, amount, fee;
        public String transactionId = "", remark = "";
        public LocalDateTime time;
    }

    /** One of an agent's saved contacts. */
    public static final class Contact {
        public long id, agentId;
        public String name = "", phoneNo = "", image = "";
    }

    /** A notification; agentIds empty = for every agent of its sendToType. */
    public static final class Notification {
        public long id;
        public String title = "", message = "", description = "", imagePath = "";
        public int notiType = 1, sendToType = 2;
        public List<Long> agentIds = new ArrayList<>();
        public LocalDateTime time;
    }

    /** A catalog entry with its parents: a category has merchant, a product also category, an item all. */
    public record Found(JsonObject merchant, JsonObject category, JsonObject product, JsonObject item) {}

    public static final class Nrc {
        public long regionId, townshipId, typeCode;
        public String number = "";
    }

    private static final class Session {
        final long agentId;
        long lastUsed;

        Session(long agentId) {
            this.agentId = agentId;
            this.lastUsed = System.currentTimeMillis();
        }
    }

    private final Map<Long, Agent> agents = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, long[]> resetTokens = new HashMap<>();   // token -> {agentId, expiresAt}
    private final Map<String, Long> verifiedSignUpPhones = new HashMap<>(); // phone -> expiresAt
    final JsonArray states, nrcRegions, nrcTypes, banners;
    final String callCenterPhone;
    private final long sessionMillis;
    final SmsGateway sms;
    final JsonObject settings;
    // the catalog (read-only) and its index
    final JsonArray merchants, printers;
    final JsonObject contactUs;
    private final Map<Long, Found> categories = new HashMap<>(), products = new HashMap<>(), items = new HashMap<>();
    // what the agents did
    final List<Sale> sales = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();
    final List<Contact> contacts = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    private long lastSaleId, lastTransferId, lastContactId, lastNotificationId;
    // uploaded pictures, served at <baseUrl>files/<name>
    private final Map<String, byte[]> files = new HashMap<>();
    /** "http://127.0.0.1:PORT/", set by the server once it listens: the start of file URLs. */
    volatile String baseUrl = "http://127.0.0.1/";
    /** The online store's part (seed.json's "store" block), served under /store-api/api/. */
    final StoreState store;

    State(JsonObject seed) {
        JsonObject settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        sms = new SmsGateway((int) Math.max(1, num(settings, "otpExpireMinutes", 5)));
        sessionMillis = num(settings, "sessionMinutes", 720) * 60_000L;
        callCenterPhone = settings.has("callCenterPhone") ? settings.get("callCenterPhone").getAsString() : "";
        for (JsonElement e : seed.getAsJsonArray("agents")) {
            Agent a = Json.GSON.fromJson(e, Agent.class);
            a.phoneNo = normalizePhone(a.phoneNo);
            agents.put(a.agentId, a);
        }
        states = array(seed, "states");
        nrcRegions = array(seed, "nrcRegions");
        nrcTypes = array(seed, "nrcTypes");
        banners = array(seed, "banners");
        this.settings = settings;
        merchants = array(seed, "merchants");
        printers = array(seed, "printers");
        contactUs = seed.has("contactUs") ? seed.getAsJsonObject("contactUs") : new JsonObject();
        store = new StoreState(seed.has("store") ? seed.getAsJsonObject("store") : new JsonObject());
        indexCatalog();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : array(seed, "sales")) {
            JsonObject s = e.getAsJsonObject();
            Found f = item(s.get("productItemId").getAsLong());
            if (f == null) throw new IllegalArgumentException("seed sale of unknown productItemId: " + s);
            Sale sale = newSale(s.get("agentId").getAsLong(), f, now.minusDays(num(s, "daysAgo", 0)).minusHours(1));
            sale.destPhone = text(s, "destPhone");
            sale.accountCode = text(s, "accountCode");
            sale.invoiceNo = text(s, "invoiceNo");
            if (f.product().has("issuesPin") && f.product().get("issuesPin").getAsBoolean()) sale.voucherPin = newVoucherPin();
        }
        for (JsonElement e : array(seed, "transfers")) {
            JsonObject s = e.getAsJsonObject();
            Transfer t = newTransfer(s.get("fromAgentId").getAsLong(), s.get("toAgentId").getAsLong(),
                    s.get("amount").getAsLong(), num(s, "fee", 0), now.minusDays(num(s, "daysAgo", 0)).minusHours(2));
            t.remark = text(s, "remark");
        }
        for (JsonElement e : array(seed, "contacts")) {
            JsonObject s = e.getAsJsonObject();
            addContact(s.get("agentId").getAsLong(), text(s, "name"), normalizePhone(text(s, "phoneNo")), text(s, "image"));
        }
        for (JsonElement e : array(seed, "notifications")) {
            JsonObject s = e.getAsJsonObject();
            Notification n = new Notification();
            n.id = s.get("id").getAsLong();
            n.title = text(s, "title");
            n.message = text(s, "message");
            n.description = text(s, "description");
            n.imagePath = text(s, "imagePath");
            n.notiType = (int) num(s, "notiType", 1);
            n.sendToType = (int) num(s, "sendToType", 2);
            for (JsonElement id : array(s, "agentIds")) n.agentIds.add(id.getAsLong());
            n.time = now.minusDays(num(s, "daysAgo", 0));
            notifications.add(n);
            lastNotificationId = Math.max(lastNotificationId, n.id);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static State fromSeed(Path file) throws IOException {
        try (InputStream in = file == null
                ? State.class.getResourceAsStream("/seed.json") : Files.newInputStream(file)) {
            if (in == null) throw new IOException("seed.json not found on the class path");
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new State(Json.GSON.fromJson(r, JsonObject.class));
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static long num(JsonObject o, String key, long dflt) {
        return o.has(key) ? o.get(key).getAsLong() : dflt;
    }

    /** A number of the seed's "settings" (or of its "version" block when key is "version.x"). */
    double setting(String key, double dflt) {
        JsonObject o = settings;
        if (key.startsWith("version.")) {
            o = settings.has("version") ? settings.getAsJsonObject("version") : new JsonObject();
            key = key.substring("version.".length());
        }
        return o.has(key) ? o.get(key).getAsDouble() : dflt;
    }

    boolean settingFlag(String key, boolean dflt) {
        return settings.has(key) ? settings.get(key).getAsBoolean() : dflt;
    }

    String settingText(String key) {
        JsonObject o = settings;
        if (key.startsWith("version.")) {
            o = settings.has("version") ? settings.getAsJsonObject("version") : new JsonObject();
            key = key.substring("version.".length());
        }
        return text(o, key);
    }

    /** "+95 9 420 000 001", "959420000001", "09-420000001" all become "09420000001". */
    static String normalizePhone(String phone) {
        String p = phone == null ? "" : phone.replaceAll("[\\s\\-()]", "");
        if (p.startsWith("+")) p = p.substring(1);
        if (p.startsWith("959")) p = "0" + p.substring(2);
        return p;
    }

    /** The online store's part. */
    public StoreState store() {
        return store;
    }

    // ---- agents

    public synchronized Agent agent(long agentId) {
        return agents.get(agentId);
    }

    synchronized Agent agentByLoginId(String loginId) {
        for (Agent a : agents.values()) if (a.loginId.equalsIgnoreCase(loginId)) return a;
        return null;
    }

    synchronized Agent agentByPhone(String phone) {
        String p = normalizePhone(phone);
        for (Agent a : agents.values()) if (a.phoneNo.equals(p)) return a;
        return null;
    }

    synchronized List<Agent> agents() {
        return new ArrayList<>(agents.values());
    }

    synchronized Agent addAgent(Agent a) {
        a.agentId = agents.keySet().stream().mapToLong(Long::longValue).max().orElse(100) + 1;
        agents.put(a.agentId, a);
        return a;
    }

    // ---- sessions: one per agent (a new login ends the one before)

    synchronized String openSession(long agentId) {
        closeSessions(agentId);
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Session(agentId));
        return id;
    }

    synchronized void closeSessions(long agentId) {
        sessions.values().removeIf(s -> s.agentId == agentId);
    }

    /** Ends every session now: the next call with any of them gets the invalid-session answer. */
    public synchronized void expireAllSessions() {
        sessions.clear();
    }

    /**
     * The agent owning a live session, or null when the session is unknown or expired, or the
     * agent id sent with it (when sent, non-zero) is another agent's.
     */
    synchronized Agent sessionAgent(String sessionId, long claimedAgentId) {
        Session s = sessions.get(sessionId);
        long now = System.currentTimeMillis();
        if (s == null) return null;
        if (now - s.lastUsed > sessionMillis) {
            sessions.remove(sessionId);
            return null;
        }
        if (claimedAgentId != 0 && claimedAgentId != s.agentId) return null;
        s.lastUsed = now;
        return agents.get(s.agentId);
    }

    public synchronized String sessionOf(long agentId) {
        for (Map.Entry<String, Session> e : sessions.entrySet())
            if (e.getValue().agentId == agentId) return e.getKey();
        return "";
    }

    // ---- sign-up and password reset steps

    synchronized void markSignUpPhoneVerified(String phone) {
        verifiedSignUpPhones.put(phone, System.currentTimeMillis() + 30 * 60_000L);
    }

    /** True once (the mark is used up) when the phone passed its sign-up OTP in the last 30 minutes. */
    synchronized boolean takeSignUpPhoneVerified(String phone) {
        Long until = verifiedSignUpPhones.remove(phone);
        return until != null && until >= System.currentTimeMillis();
    }

    synchronized String newResetToken(long agentId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        resetTokens.put(token, new long[]{agentId, System.currentTimeMillis() + 15 * 60_000L});
        return token;
    }

    /** True once when the token was issued for this agent and has not expired. */
    synchronized boolean takeResetToken(String token, long agentId) {
        long[] t = resetTokens.get(token);
        if (t == null || t[0] != agentId) return false;
        resetTokens.remove(token);
        return t[1] >= System.currentTimeMillis();
    }

    // ---- the catalog: merchants > categories > products > items

    private void indexCatalog() {
        for (JsonElement m : merchants) {
            JsonObject merchant = m.getAsJsonObject();
            for (JsonElement c : children(merchant, "categories")) {
                JsonObject category = c.getAsJsonObject();
                categories.put(category.get("id").getAsLong(), new Found(merchant, category, null, null));
                for (JsonElement p : children(category, "products")) {
                    JsonObject product = p.getAsJsonObject();
                    products.put(product.get("id").getAsLong(), new Found(merchant, category, product, null));
                    for (JsonElement i : children(product, "items"))
                        items.put(i.getAsJsonObject().get("id").getAsLong(),
                                new Found(merchant, category, product, i.getAsJsonObject()));
                }
            }
        }
    }

    JsonObject merchant(long id) {
        return byId(merchants, id);
    }

    Found category(long id) {
        return categories.get(id);
    }

    Found product(long id) {
        return products.get(id);
    }

    Found item(long id) {
        return items.get(id);
    }

    /** The agent's commission on an item: the merchant's commissionPercent of the amount, rounded. */
    static long commission(Found f) {
        double percent = f.merchant().has("commissionPercent") ? f.merchant().get("commissionPercent").getAsDouble() : 0;
        return Math.round(f.item().get("amount").getAsLong() * percent / 100);
    }

    // ---- sales and transfers

    synchronized Sale newSale(long agentId, Found f, LocalDateTime time) {
        Sale s = new Sale();
        s.id = ++lastSaleId;
        s.agentId = agentId;
        s.merchant = f.merchant();
        s.product = f.product();
        s.item = f.item();
        s.amount = f.item().get("amount").getAsLong();
        s.commission = commission(f);
        s.time = time;
        s.transactionId = String.format("S%08d", s.id);
        s.transactionRef = String.format("REF%tY%<tm%<td%05d", time, s.id);
        sales.add(s);
        return s;
    }

    synchronized Transfer newTransfer(long from, long to, long amount, long fee, LocalDateTime time) {
        Transfer t = new Transfer();
        t.id = ++lastTransferId;
        t.fromAgentId = from;
        t.toAgentId = to;
        t.amount = amount;
        t.fee = fee;
        t.time = time;
        t.transactionId = String.format("BT%08d", t.id);
        transfers.add(t);
        return t;
    }

    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** A voucher PIN as printed on a card: "1234-5678-9012-3456". */
    String newVoucherPin() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i > 0 && i % 4 == 0) b.append('-');
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    // ---- contacts and notifications

    synchronized Contact addContact(long agentId, String name, String phone, String image) {
        Contact c = new Contact();
        c.id = ++lastContactId;
        c.agentId = agentId;
        c.name = name;
        c.phoneNo = phone;
        c.image = image;
        contacts.add(c);
        return c;
    }

    synchronized Contact contact(long id) {
        for (Contact c : contacts) if (c.id == id) return c;
        return null;
    }

    /** Every agent's saved contacts, as they are now. */
    public synchronized List<Contact> contacts() {
        return new ArrayList<>(contacts);
    }

    synchronized Notification notify(long agentId, String title, String message) {
        Notification n = new Notification();
        n.id = ++lastNotificationId;
        n.title = title;
        n.message = message;
        n.description = message;
        n.agentIds.add(agentId);
        n.time = LocalDateTime.now();
        notifications.add(n);
        return n;
    }

    // ---- uploaded pictures and QR codes

    /**
     * Keeps a picture the app sent and answers its URL. "" keeps nothing and answers ""; a URL (a
     * picture the app got from here and sends back) is answered as it is; otherwise the text must
     * be Base64 (Android's Base64.DEFAULT, line breaks allowed), else null.
     */
    synchronized String saveImage(String sent) {
        if (sent == null || sent.isBlank()) return "";
        if (sent.startsWith("http://") || sent.startsWith("https://")) return sent;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(sent);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String name = "img-" + UUID.randomUUID().toString().replace("-", "") + (png ? ".png" : ".jpg");
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    /** An uploaded picture by name, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The text an agent's QR code holds: what ScanFragment sends back to qr/agent/check. */
    static String qrPayload(Agent a) {
        return "AGENT:" + a.agentId + ":" + a.phoneNo;
    }

    /** Where the app loads the agent's QR picture (the seed's qrImagePath when it gives one). */
    String qrImageUrl(Agent a) {
        return a.qrImagePath.isEmpty() ? baseUrl + "files/qr/" + a.agentId + ".png" : a.qrImagePath;
    }

    /** Where the app loads a page the seed names: a path without a scheme (guides/mpt.html) is this server's own. */
    String pageUrl(String url) {
        return url.isEmpty() || url.contains("://") ? url : baseUrl + url;
    }

    /** The agent an agent QR payload or a phone number names, or null. */
    synchronized Agent agentByQrOrPhone(String text) {
        String t = text == null ? "" : text.trim();
        if (t.startsWith("AGENT:")) {
            String[] parts = t.split(":");
            if (parts.length != 3) return null;
            try {
                Agent a = agents.get(Long.parseLong(parts[1]));
                return a != null && a.phoneNo.equals(normalizePhone(parts[2])) ? a : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return t.isEmpty() ? null : agentByPhone(t);
    }

    /** The township whose areaCode is the given one, with its city and state, or null. */
    JsonObject[] placeOfAreaCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (JsonElement s : states)
            for (JsonElement c : children(s.getAsJsonObject(), "cities"))
                for (JsonElement t : children(c.getAsJsonObject(), "townships")) {
                    JsonObject township = t.getAsJsonObject();
                    if (township.has("areaCode") && township.get("areaCode").getAsString().equals(code))
                        return new JsonObject[]{s.getAsJsonObject(), c.getAsJsonObject(), township};
                }
        return null;
    }

    // ---- reference lists (read-only)

    /** The element of the array whose "id" is the given one, or null. */
    static JsonObject byId(JsonArray list, long id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    /** The element of the array whose "code" is the given one, or null. */
    static JsonObject byCode(JsonArray list, long code) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("code") && o.get("code").getAsLong() == code) return o;
        }
        return null;
    }

    static JsonArray children(JsonObject parent, String key) {
        return parent != null && parent.has(key) ? parent.getAsJsonArray(key) : new JsonArray();
    }

    JsonObject state(long id) {
        return byId(states, id);
    }

    JsonObject city(long stateId, long cityId) {
        if (stateId != 0) return byId(children(state(stateId), "cities"), cityId);
        for (JsonElement s : states) {
            JsonObject c = byId(children(s.getAsJsonObject(), "cities"), cityId);
            if (c != null) return c;
        }
        return null;
    }

    JsonObject township(long cityId, long townshipId) {
        return byId(children(city(0, cityId), "townships"), townshipId);
    }

    JsonObject nrcRegion(long id) {
        return byId(nrcRegions, id);
    }

    JsonObject nrcTownship(long regionId, long townshipId) {
        return byId(children(nrcRegion(regionId), "townships"), townshipId);
    }

    JsonObject nrcType(long code) {
        for (JsonElement e : nrcTypes)
            if (e.getAsJsonObject().get("code").getAsLong() == code) return e.getAsJsonObject();
        return null;
    }

    /** "12/KaMaYa(N)123456", or "" when the agent has no NRC. */
    String nrcText(Nrc nrc) {
        if (nrc == null) return "";
        JsonObject region = nrcRegion(nrc.regionId), township = nrcTownship(nrc.regionId, nrc.townshipId);
        JsonObject type = nrcType(nrc.typeCode);
        if (region == null || township == null || type == null) return nrc.number;
        return region.get("code").getAsLong() + "/" + township.get("code").getAsString()
                + "(" + type.get("desc").getAsString() + ")" + nrc.number;
    }

    static String name(JsonObject place) {
        return place == null ? "" : place.get("name").getAsString();
    }

    /** Copies of the elements with only the given keys (drops nested lists). */
    static List<Map<String, Object>> pick(JsonArray list, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) if (o.has(k)) m.put(k, o.get(k));
            out.add(m);
        }
        return out;
    }
}
