/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * Sales (top-up, PIN card, bill payment, gift card): the catalog the sale screens walk down
 * (merchants by type > categories > products > items) and the sale itself, which checks the
 * agent's PIN and balance, lowers the balance by the amount less the agent's commission, hands
 * out a voucher PIN when the product issues one, and keeps the sale for the history screens.
 */
package es.welrera.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.welrera.stubserver.AgentApi.Call;
import es.welrera.stubserver.Json.FieldErrors;
import es.welrera.stubserver.State.Agent;
import es.welrera.stubserver.State.Found;
import es.welrera.stubserver.State.Sale;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.AgentApi.*;
import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.ok;
import static es.welrera.stubserver.Json.str;

final class SalesApi extends ApiBase {
    /** merchantType: what MerchantByTypeRequest asks for; also the report's transaction types. */
    static final Map<Integer, String> TYPE_NAMES = Map.of(1, "Mobile top-up", 2, "Bill payment", 3, "Gift card");

    SalesApi(State st) {
        super(st);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("merchant/merchantByType", this::merchantsByType);
        routes.put("merchant/merchantListByAgent", this::merchantsByAgent);
        routes.put("merchant", this::categories);
        routes.put("product_category", this::products);
        routes.put("product", this::items);
        routes.put("agent/product-item/sales", this::sell);
    }

    // ---- catalog answers, keyed as MerchantVO, ProductCategoryVO, ProductVO, TopUpItemVO

    static Map<String, Object> merchantData(JsonObject m) {
        return obj("id", m.get("id").getAsLong(), "name", text(m, "name"), "imagePath", text(m, "imagePath"),
                "status", m.get("status").getAsInt(), "merchantType", m.get("merchantType").getAsInt());
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int flag(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static boolean issuesPin(JsonObject product) {
        return product.has("issuesPin") && product.get("issuesPin").getAsBoolean();
    }

    /** The item's own name ("US$ 10") or its amount ("3,000 Ks"). */
    static String itemName(JsonObject item) {
        String name = text(item, "name");
        return name.isEmpty() ? money(item.get("amount").getAsLong()) : name;
    }

    private List<Map<String, Object>> activeMerchants(int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : st.merchants) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("merchantType").getAsInt() == type && m.get("status").getAsInt() == 1) list.add(merchantData(m));
        }
        return list;
    }

    private static JsonObject available(JsonObject merchant) {
        if (merchant.get("status").getAsInt() != 1) throw failure(text(merchant, "name") + " is not available now.");
        return merchant;
    }

    /** {merchantType} (1 top-up, 2 bill, 3 gift card) -> {merchantList: MerchantVO[]}, active merchants only. */
    private Map<String, Object> merchantsByType(Call c) {
        optionalSession(c);
        int type = (int) num(c.body(), "merchantType");
        if (!TYPE_NAMES.containsKey(type)) throw failure("Unknown merchant type " + type + ".");
        return ok("Success", obj("merchantList", activeMerchants(type)));
    }

    /** {agentid} -> MerchantDataVO: one group per merchant type (always three), and the bus ticket setting. */
    private Map<String, Object> merchantsByAgent(Call c) {
        Agent a = session(c);
        sameAgent(a, num(c.body(), "agentid"));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int type = 1; type <= 3; type++)
            groups.add(obj("title", TYPE_NAMES.get(type), "merchantType", type, "merchants", activeMerchants(type)));
        return ok("Success", obj("merchantList", groups,
                "settingResponse", obj("showBusTicket", st.settingFlag("showBusTicket", true))));
    }

    /** {merchantId} -> ProductCategoryListDataVO {productCategoryList}. */
    private Map<String, Object> categories(Call c) {
        session(c);
        JsonObject m = st.merchant(num(c.body(), "merchantId"));
        if (m == null) throw failure("Unknown merchant.");
        available(m);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : State.children(m, "categories")) {
            JsonObject k = e.getAsJsonObject();
            list.add(obj("id", k.get("id").getAsLong(), "name", text(k, "name"), "code", text(k, "code"),
                    "description", text(k, "description"), "imageFilePath", text(k, "imageFilePath")));
        }
        return ok("Success", obj("productCategoryList", list));
    }

    /** {categoryId} -> ProductListDataVO {productList}. Sends "x-app-version": the force-update check. */
    private Map<String, Object> products(Call c) {
        session(c);
        checkAppVersion(c);
        Found f = st.category(num(c.body(), "categoryId"));
        if (f == null) throw failure("Unknown product category.");
        available(f.merchant());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : State.children(f.category(), "products")) {
            JsonObject p = e.getAsJsonObject();
            list.add(obj("id", p.get("id").getAsLong(), "name", text(p, "name"), "merchantName", text(f.merchant(), "name"),
                    "description", text(p, "description"), "imagePath", text(p, "imagePath"),
                    "isDirectTopup", flag(p, "isDirectTopup"), "productUserGuideDocumentURL", st.pageUrl(text(p, "userGuideUrl"))));
        }
        return ok("Success", obj("productList", list));
    }

    /**
     * {productId} -> ProductItemListDataVO: the amounts with the agent's commission, and the two
     * dynamic fields the screens read by position: [0] customer id, [1] invoice no.
     */
    private Map<String, Object> items(Call c) {
        session(c);
        Found f = st.product(num(c.body(), "productId"));
        if (f == null) throw failure("Unknown product.");
        available(f.merchant());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : State.children(f.product(), "items")) {
            JsonObject i = e.getAsJsonObject();
            long commission = State.commission(new Found(f.merchant(), f.category(), f.product(), i));
            list.add(obj("id", i.get("id").getAsLong(), "name", itemName(i),
                    "description", "You pay " + money(i.get("amount").getAsLong() - commission),
                    "commissionAmount", money(commission)));
        }
        JsonObject p = f.product();
        return ok("Success", obj("productItemList", list,
                "dynamicFields", List.of(
                        obj("fieldCode", 1, "fieldName", "Customer ID", "showFlag", flag(p, "customerIdField")),
                        obj("fieldCode", 2, "fieldName", "Invoice No", "showFlag", flag(p, "invoiceField"))),
                "productUserGuideDocumentURL", st.pageUrl(text(p, "userGuideUrl"))));
    }

    // ---- the sale

    /**
     * GetAgentProductItemsSalesRequest {destPhone, directTopup, productItemId, agentId, pinCode
     * (the agent's PIN), accountCode (customer id), invoiceNo} -> AgentProductItemSalesVO.
     * Refused, changing nothing: wrong PIN, a missing phone / customer id / invoice the product
     * asks for, or a balance under the amount the agent pays (amount - commission).
     */
    private Map<String, Object> sell(Call c) {
        Agent a = session(c);
        JsonObject b = c.body();
        sameAgent(a, num(b, "agentId"));
        Found f = st.item(num(b, "productItemId"));
        new FieldErrors().add(f == null, F_PRODUCT, "Please choose an amount.").check();
        available(f.merchant());
        JsonObject product = f.product();
        boolean direct = flag(product, "isDirectTopup") == 1;
        String phone = State.normalizePhone(str(b, "destPhone")), pin = str(b, "pinCode");
        String account = str(b, "accountCode"), invoice = str(b, "invoiceNo");
        boolean phoneOk = phone.matches("09\\d{7,9}");
        new FieldErrors()
                .add(pin.isEmpty(), F_PIN, "Please enter your PIN.")
                .add(direct && !phoneOk, F_PHONE, "Please enter the phone number to top up (09...).")
                .add(flag(product, "customerIdField") == 1 && account.isEmpty(), F_ACCOUNT_CODE, "Please enter the customer ID.")
                .add(flag(product, "invoiceField") == 1 && invoice.isEmpty(), F_INVOICE, "Please enter the invoice number.")
                .check();
        if (!pin.equals(a.pinCode)) throw failure("Your PIN is incorrect.");
        long amount = f.item().get("amount").getAsLong(), cost = amount - State.commission(f);
        if (a.balance < cost)
            throw failure("Your balance (" + money(a.balance) + ") is not enough for this sale (" + money(cost) + ").");

        a.balance -= cost;
        Sale s = st.newSale(a.agentId, f, LocalDateTime.now());
        s.destPhone = phoneOk ? phone : "";
        if (flag(product, "customerIdField") != 0) s.accountCode = account;
        if (flag(product, "invoiceField") != 0) s.invoiceNo = invoice;
        if (issuesPin(product)) {
            s.voucherPin = st.newVoucherPin();
            if (phoneOk) st.sms.send(phone, "your " + text(product, "name") + " PIN is " + s.voucherPin);
        }
        String what = text(product, "name") + " " + itemName(f.item());
        String message = direct ? what + " sent to " + s.destPhone + "." : s.voucherPin.isEmpty()
                ? what + " paid." : what + " sold. PIN: " + s.voucherPin;
        return ok(message, obj("transactionId", s.transactionId, "transactionRef", s.transactionRef,
                "transactionStatus", 1, "transactionStatusDesc", "Success", "pinCode", s.voucherPin,
                "isDirectTopup", direct ? 1 : 0, "merchantName", text(s.merchant, "name"),
                "productName", text(product, "name"), "productItemName", itemName(f.item()),
                "agentId", a.agentId, "agentName", a.name, "agentRemainingBalanceTextDesc", money(a.balance),
                "agentRemainingBalance", a.balance, "destPhone", s.destPhone, "shopName", a.shopName,
                "printMessage1", printMessage1(s), "printMessage2", printMessage2(s)));
    }

    static String printMessage1(Sale s) {
        if (!s.accountCode.isEmpty())
            return "Customer ID: " + s.accountCode + (s.invoiceNo.isEmpty() ? "" : ", Invoice: " + s.invoiceNo);
        return "Amount: " + money(s.amount);
    }

    static String printMessage2(Sale s) {
        String howTo = text(s.product, "howToUse");
        return howTo.isEmpty() ? "Thank you for your purchase." : howTo;
    }
}
