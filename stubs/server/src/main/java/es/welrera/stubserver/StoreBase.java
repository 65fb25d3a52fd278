/*
 * Stand-in for the online store's backend (com.cyvelor.onlinestore, /store-api/api/; not shipped
 * with the app). What the store's handler classes share: the answer envelope the store's
 * BaseResponse reads ("responseCode", "responseMessage", "data", "errorList" of
 * {fieldErrorCode, errorMessage}), the session check on the "customerId" / "sessionId" headers,
 * paging, money and date texts, and the JSON shapes (the Kotlin classes' @SerializedName keys)
 * of products, items, cart lines, addresses and the customer.
 */
package es.welrera.stubserver;

import es.welrera.stubserver.StoreState.Address;
import es.welrera.stubserver.StoreState.CartLine;
import es.welrera.stubserver.StoreState.Customer;
import es.welrera.stubserver.StoreState.Item;
import es.welrera.stubserver.StoreState.Place;
import es.welrera.stubserver.StoreState.Product;
import es.welrera.stubserver.StoreState.Township;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.obj;

abstract class StoreBase {
    /**
     * One request: the path after /store-api/api/, the headers the store's client sends
     * ("customerId": 0 or -1 without a login, "sessionId": "" without one, "languageCode",
     * "pageNo" of the view-all lists: 0 when not sent), and the body.
     */
    record Call(String path, long customerId, String sessionId, String language, int pageNo, JsonObject body) {}

    // the codes the store's view models handle
    static final int SUCCESS = 1, FAIL = -1, FIELD_ERRORS = 1000, INVALID_SESSION = 1001;
    // "fieldErrorCode" of each field error
    static final int F_PHONE = 1, F_NAME = 2, F_PASSWORD = 3, F_CONFIRM = 4, F_OTP = 5, F_DEVICE_TOKEN = 6,
            F_DATE = 7, F_IMAGE = 8, F_TITLE = 9, F_ADDRESS = 10, F_CONTACT = 11, F_STATE = 12, F_TOWNSHIP = 13,
            F_QUANTITY = 14, F_PAYMENT = 15, F_CART = 16, F_SORT = 17, F_PRICE = 18, F_LIST = 19;

    final State st;
    final StoreState s;

    StoreBase(State st) {
        this.st = st;
        this.s = st.store;
    }

    /** Adds this class's paths (after /store-api/api/) to the routes. */
    abstract void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes);

    // ---- answers

    static Map<String, Object> ok(String message, Object data) {
        return obj("responseCode", SUCCESS, "responseMessage", message, "data", data, "errorList", List.of());
    }

    static Json.Reply failure(String message) {
        return new Json.Reply(obj("responseCode", FAIL, "responseMessage", message, "errorList", List.of()));
    }

    static Json.Reply invalidSession() {
        String msg = "Your session is invalid or has expired. Please log in again.";
        return new Json.Reply(obj("responseCode", INVALID_SESSION, "responseMessage", msg,
                "errorList", List.of(obj("fieldErrorCode", INVALID_SESSION, "errorMessage", msg))));
    }

    /** Collects field errors; {@link #check()} answers them all with code 1000 when any were added. */
    static final class FieldErrors {
        private final List<Map<String, Object>> errors = new ArrayList<>();

        FieldErrors add(boolean bad, int fieldCode, String message) {
            if (bad) errors.add(obj("fieldErrorCode", fieldCode, "errorMessage", message));
            return this;
        }

        void check() {
            if (errors.isEmpty()) return;
            throw new Json.Reply(obj("responseCode", FIELD_ERRORS, "responseMessage", errors.get(0).get("errorMessage"),
                    "errorList", errors));
        }
    }

    // ---- sessions

    /** The signed-in customer; no session, or an unknown or expired one, answers 1001. */
    Customer session(Call c) {
        Customer cu = c.sessionId().isEmpty() ? null : s.sessionCustomer(c.sessionId(), c.customerId());
        if (cu == null) throw invalidSession();
        return cu;
    }

    /** Calls a guest may make too: null without a session; a session, when sent, must be live. */
    Customer optionalSession(Call c) {
        return c.sessionId().isEmpty() ? null : session(c);
    }

    /** A body's customer id, when sent (above 0), must be the session's customer. */
    static void sameCustomer(Customer cu, long sent) {
        if (sent > 0 && sent != cu.customerId) throw failure("This request is for another customer.");
    }

    // ---- paging (pageNo counts from 1; a page past the end is empty)

    int pageSize() {
        return (int) Math.max(1, s.setting("pageSize", 6));
    }

    <T> List<T> page(List<T> all, long pageNo) {
        int size = pageSize();
        long from = (Math.max(1, pageNo) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    // ---- texts

    static String money(long amount) {
        return ApiBase.money(amount);
    }

    static String shown(LocalDateTime t) {
        return ApiBase.shown(t);
    }

    static String day(LocalDate d) {
        return DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).format(d);
    }

    /** "dd/MM/yyyy" (the store's pickers), also "yyyy-MM-dd" and "dd MMM yyyy"; null when blank. */
    static LocalDate date(String text, int fieldCode) {
        if (text == null || text.isBlank()) return null;
        for (String p : new String[]{"dd/MM/yyyy", "d/M/yyyy", "yyyy-MM-dd", "dd MMM yyyy"}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(p, Locale.US));
            } catch (DateTimeParseException ignored) {
            }
        }
        new FieldErrors().add(true, fieldCode, "Unknown date: " + text.trim()).check();
        return null;
    }

    static String discountText(Item i) {
        return i.discountPercent() > 0 ? "-" + i.discountPercent() + "%" : "";
    }

    static String statusDesc(int status) {
        return switch (status) {
            case 1 -> "Processing";
            case 4 -> "On delivery";
            case 2 -> "Delivered";
            case 3 -> "Cancelled";
            default -> "Unknown";
        };
    }

    // ---- catalogue orders

    List<Product> products() {
        return new ArrayList<>(s.products.values());
    }

    /** Products whose item is discounted, biggest discount first. */
    List<Product> bestOffers() {
        List<Product> out = new ArrayList<>();
        for (Product p : s.products.values()) if (p.main().discountPercent() > 0) out.add(p);
        out.sort(Comparator.comparingLong((Product p) -> -p.main().discountPercent()).thenComparingInt(p -> p.productId));
        return out;
    }

    /** Best selling first. */
    List<Product> popular() {
        List<Product> out = products();
        out.sort(Comparator.comparingLong((Product p) -> -p.soldCount).thenComparingInt(p -> p.productId));
        return out;
    }

    /** Products added within newArrivalDays, newest first. */
    List<Product> newArrivals() {
        List<Product> out = new ArrayList<>();
        for (Product p : s.products.values()) if (p.daysSinceAdded <= s.setting("newArrivalDays", 30)) out.add(p);
        out.sort(Comparator.comparingInt((Product p) -> p.daysSinceAdded).thenComparingInt(p -> p.productId));
        return out;
    }

    /** The sorting types' orders: 1 newest, 2 price up, 3 price down, 4 best selling; 0 = the default type. */
    List<Product> sorted(List<Product> list, long sortingType) {
        long code = sortingType;
        if (code == 0)
            for (var e : s.sortingTypes)
                if (e.getAsJsonObject().get("defaultSortType").getAsBoolean()) code = e.getAsJsonObject().get("code").getAsLong();
        Comparator<Product> order = switch ((int) code) {
            case 1 -> Comparator.comparingInt(p -> p.daysSinceAdded);
            case 2 -> Comparator.comparingLong(p -> p.main().sellPrice);
            case 3 -> Comparator.comparingLong(p -> -p.main().sellPrice);
            case 4 -> Comparator.comparingLong(p -> -p.soldCount);
            default -> null;
        };
        new FieldErrors().add(order == null, F_SORT, "Unknown sorting type: " + sortingType).check();
        List<Product> out = new ArrayList<>(list);
        out.sort(order.thenComparingInt(p -> p.productId));
        return out;
    }

    // ---- JSON shapes

    /** ProductVO: a product's list entry; "id" is the item that add-to-cart sends. */
    static Map<String, Object> productVO(Product p) {
        Item i = p.main();
        return obj("id", i.itemId, "productId", p.productId, "name", p.name, "imageUrl", image(p),
                "price", (double) i.sellPrice, "priceDesc", money(i.sellPrice),
                "originalPrice", (double) i.originalPrice, "originalPriceDesc", money(i.originalPrice),
                "discount", (double) i.discountPercent(), "discountText", discountText(i));
    }

    /** ProductItemVO (product lists and search), with the customer's wish-list and cart marks. */
    Map<String, Object> productItemVO(Product p, Customer cu) {
        Item i = p.main();
        return obj("productId", p.productId, "productName", p.name,
                "price", (double) i.sellPrice, "priceDesc", money(i.sellPrice),
                "originalPrice", (double) i.originalPrice, "originalPriceDesc", money(i.originalPrice),
                "productImageUrl", image(p), "discount", (double) i.discountPercent(), "discountText", discountText(i),
                "alreadyWished", wished(cu, p) ? 1 : 0, "alreadyExistCart", inCart(cu, p) ? 1 : 0,
                "hasDiscount", i.discountPercent() > 0 ? 1 : 0);
    }

    /** OfficialShopProductVO. */
    static Map<String, Object> shopProductVO(Product p) {
        return obj("productId", p.productId, "productName", p.name, "productImageUrl", image(p),
                "priceDesc", money(p.main().sellPrice), "discountText", discountText(p.main()));
    }

    static String image(Product p) {
        return p.images.isEmpty() ? "" : p.images.get(0);
    }

    boolean wished(Customer cu, Product p) {
        return cu != null && s.wishes.stream().anyMatch(w -> w.customerId == cu.customerId && w.productId == p.productId);
    }

    boolean inCart(Customer cu, Product p) {
        return cu != null && s.carts.stream().anyMatch(l -> l.customerId == cu.customerId && s.items.get(l.itemId).product == p);
    }

    // ---- carts

    List<CartLine> cartOf(Customer cu) {
        List<CartLine> out = new ArrayList<>();
        for (CartLine l : s.carts) if (l.customerId == cu.customerId) out.add(l);
        return out;
    }

    static long lineTotal(StoreState s, CartLine l) {
        return s.items.get(l.itemId).sellPrice * l.quantity;
    }

    long cartTotal(List<CartLine> lines) {
        long total = 0;
        for (CartLine l : lines) total += lineTotal(s, l);
        return total;
    }

    /** The customer's cart lines with these ids; an empty list or one not in the cart is refused. */
    List<CartLine> ownLines(Customer cu, List<Long> cartIds) {
        new FieldErrors().add(cartIds.isEmpty(), F_CART, "Please choose the cart items.").check();
        List<CartLine> mine = cartOf(cu), out = new ArrayList<>();
        for (long id : cartIds) {
            CartLine found = null;
            for (CartLine l : mine) if (l.cartId == id) found = l;
            if (found == null) throw failure("Cart item " + id + " is not in your cart.");
            if (!out.contains(found)) out.add(found);
        }
        return out;
    }

    /** CartVO (CartItemVO): one cart line; totalCost* is the whole cart's, totalCartQty its number of lines. */
    Map<String, Object> cartVO(CartLine l, List<CartLine> cart) {
        Item i = s.items.get(l.itemId);
        long total = cartTotal(cart), line = lineTotal(s, l);
        return obj("cartId", l.cartId, "itemId", i.itemId, "itemName", i.itemName,
                "description", String.join(" / ", List.of(i.itemsize, i.itemColor).stream().filter(t -> !t.isEmpty()).toList()),
                "itemImageUrl", i.images.isEmpty() ? "" : i.images.get(0), "totalQuantity", l.quantity,
                "unitPrice", (double) i.sellPrice, "totalPrice", (double) line, "totalCost", (double) total,
                "unitPriceDesc", money(i.sellPrice), "totalPriceDesc", money(line), "totalCostDesc", money(total),
                "discountText", discountText(i),
                "originalItemCostText", i.discountPercent() > 0 ? money(i.originalPrice * l.quantity) : "",
                "totalCartQty", cart.size());
    }

    /** CartResponseBody: the customer's cart. */
    Map<String, Object> cartBody(Customer cu) {
        List<CartLine> cart = cartOf(cu);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (CartLine l : cart) lines.add(cartVO(l, cart));
        long total = cartTotal(cart);
        return obj("totalCost", (double) total, "totalCostDesc", money(total), "cartResponses", lines);
    }

    // ---- addresses and the customer

    List<Address> addressesOf(Customer cu) {
        List<Address> out = new ArrayList<>();
        for (Address a : s.addresses) if (a.customerId == cu.customerId) out.add(a);
        out.sort(Comparator.comparing((Address a) -> !a.primary).thenComparingLong(a -> a.id));
        return out;
    }

    Address primaryAddress(Customer cu) {
        for (Address a : addressesOf(cu)) if (a.primary) return a;
        return null;
    }

    /** "No. 5, Pyay Road, Kamayut, Yangon Region". */
    String fullAddress(String address, long stateId, long townshipId) {
        Township t = s.township(stateId, townshipId);
        Place p = s.place(stateId);
        List<String> parts = new ArrayList<>();
        if (!address.isBlank()) parts.add(address.trim());
        if (t != null) parts.add(t.townshipName);
        if (p != null) parts.add(p.stateName);
        return String.join(", ", parts);
    }

    /** DeliveryAddressVO. */
    Map<String, Object> addressVO(Address a) {
        Township t = s.township(a.stateId, a.townshipId);
        Place p = s.place(a.stateId);
        return obj("id", a.id, "address", a.address, "contactNo", a.contactNo,
                "fullAddress", fullAddress(a.address, a.stateId, a.townshipId), "title", a.title,
                "description", a.contactNo, "primaryAddress", a.primary ? 1 : 0, "primaryAddressDesc", a.primary ? "Primary" : "",
                "latitude", a.latitude, "longitude", a.longitude, "stateId", a.stateId, "stateName", p == null ? "" : p.stateName,
                "townshipId", a.townshipId, "townshipName", t == null ? "" : t.townshipName);
    }

    /** CustomerVO: the customer with a delivery place (an address, or none: ids 0). */
    Map<String, Object> customerVO(Customer cu, long stateId, long townshipId, String deliveryAddress) {
        Township t = s.township(stateId, townshipId);
        String city = "";
        for (var e : s.cities)
            if (e.getAsJsonObject().get("id").getAsLong() == cu.cityId) city = e.getAsJsonObject().get("cityName").getAsString();
        return obj("id", cu.customerId, "name", cu.name, "phoneNo", cu.phoneNumber, "stateId", stateId,
                "cityId", cu.cityId, "cityName", city, "townshipId", townshipId,
                "townshipName", t == null ? "" : t.townshipName, "deliveryAddress", deliveryAddress,
                "rewardAmount", cu.rewardAmount, "rewardAmountText", money(cu.rewardAmount));
    }
}
