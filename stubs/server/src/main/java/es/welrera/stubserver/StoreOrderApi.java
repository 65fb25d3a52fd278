/*
 * Stand-in for the online store's backend (com.cyvelor.onlinestore, /store-api/api/; not shipped
 * with the app). What a signed-in customer keeps: the cart (stock checked), orders (preload with
 * the delivery fee of the primary address's township; confirm pays online payment types from the
 * customer's rewardAmount, refused over it, and empties the chosen cart lines), active orders and
 * order history by date, order detail, the wish list and the delivery addresses. Every call needs
 * a live session.
 */
package es.welrera.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.welrera.stubserver.StoreState.Address;
import es.welrera.stubserver.StoreState.CartLine;
import es.welrera.stubserver.StoreState.Customer;
import es.welrera.stubserver.StoreState.Item;
import es.welrera.stubserver.StoreState.Order;
import es.welrera.stubserver.StoreState.OrderLine;
import es.welrera.stubserver.StoreState.PaymentType;
import es.welrera.stubserver.StoreState.Product;
import es.welrera.stubserver.StoreState.Township;
import es.welrera.stubserver.StoreState.Wish;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static es.welrera.stubserver.Json.bool;
import static es.welrera.stubserver.Json.dbl;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.str;

final class StoreOrderApi extends StoreBase {

    StoreOrderApi(State st) {
        super(st);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("shoppingCart/addToCart", this::addToCart);
        routes.put("shoppingCart/getAllCartsByCustomer", c -> ok("Success", cartBody(session(c))));
        routes.put("shoppingCart/updatedCart", this::updateCart);
        routes.put("shoppingCart/removeFromCarts", this::removeFromCart);
        routes.put("order/preload", this::preload);
        routes.put("order/confirm", this::confirm);
        routes.put("order/getAllActiveOrders", this::activeOrders);
        routes.put("order/getOrderHistoryByDate", this::history);
        routes.put("order/orderDetail", this::orderDetail);
        routes.put("wishList/addToWishList", this::addWish);
        routes.put("wishList/removeWishList", this::removeWishByProduct);
        routes.put("wishList/removeFromWishList", this::removeWish);
        routes.put("wishList/getWishItemList", this::wishList);
        routes.put("address/all", this::addresses);
        routes.put("address/add", this::addAddress);
        routes.put("address/edit", this::editAddress);
        routes.put("address/remove", this::removeAddresses);
        routes.put("address/setPrimary", this::setPrimary);
    }

    private static List<Long> ids(JsonObject b, String key) {
        List<Long> out = new ArrayList<>();
        if (b.has(key) && b.get(key).isJsonArray())
            for (JsonElement e : b.getAsJsonArray(key)) out.add(e.getAsLong());
        return out;
    }

    // ---- cart

    private static void checkStock(Item i, int wanted) {
        if (i.quantity <= 0) throw failure(i.itemName + " is out of stock.");
        if (wanted > i.quantity) throw failure("Only " + i.quantity + " of " + i.itemName + " are left in stock.");
    }

    /**
     * Adds totalQuantity of the item (a line the cart has already grows). A unitPrice sent (not 0)
     * must be the item's price now.
     */
    private Map<String, Object> addToCart(Call c) {
        Customer cu = session(c);
        JsonObject b = c.body();
        Item i = s.items.get(num(b, "itemId"));
        int quantity = (int) num(b, "totalQuantity");
        new FieldErrors().add(quantity < 1, F_QUANTITY, "Please choose a quantity of at least 1.").check();
        if (i == null) throw failure("This item is no longer sold.");
        double price = dbl(b, "unitPrice");
        if (price != 0 && Math.round(price) != i.sellPrice)
            throw failure("The price of " + i.itemName + " is now " + money(i.sellPrice) + ". Please check it again.");
        CartLine line = null;
        for (CartLine l : cartOf(cu)) if (l.itemId == i.itemId) line = l;
        checkStock(i, quantity + (line == null ? 0 : line.quantity));
        if (line == null) line = s.addCartLine(cu.customerId, i.itemId, quantity);
        else line.quantity += quantity;
        return ok(i.itemName + " was added to your cart.", cartVO(line, cartOf(cu)));
    }

    /**
     * Sets a line's quantity to totalQuantity. reduceFlag says which way it goes: true lowers it,
     * false raises it (checked against the stock); a quantity going the other way is refused.
     */
    private Map<String, Object> updateCart(Call c) {
        Customer cu = session(c);
        JsonObject b = c.body();
        long cartId = num(b, "cartId");
        int quantity = (int) num(b, "totalQuantity");
        boolean reduce = bool(b, "reduceFlag");
        new FieldErrors().add(quantity < 1, F_QUANTITY, "Please choose a quantity of at least 1.").check();
        CartLine line = ownLines(cu, List.of(cartId)).get(0);
        Item i = s.items.get(line.itemId);
        if (reduce && quantity > line.quantity)
            throw failure("Can't reduce " + i.itemName + " from " + line.quantity + " to " + quantity + ".");
        if (!reduce && quantity < line.quantity)
            throw failure("Can't add to " + i.itemName + ": " + quantity + " is less than the " + line.quantity + " in your cart.");
        if (quantity > line.quantity) checkStock(i, quantity);
        line.quantity = quantity;
        return ok("Your cart has been updated.", cartVO(line, cartOf(cu)));
    }

    private Map<String, Object> removeFromCart(Call c) {
        Customer cu = session(c);
        List<CartLine> lines = ownLines(cu, ids(c.body(), "cartIdList"));
        s.carts.removeAll(lines);
        return ok(lines.size() == 1 ? "The item was removed from your cart." : lines.size() + " items were removed from your cart.",
                cartBody(cu));
    }

    // ---- orders

    private Map<String, Object> orderItemVO(OrderLine l) {
        boolean discounted = l.originalPrice > l.unitPrice;
        return obj("orderItemId", l.orderItemId, "name", l.name, "description", l.description,
                "originalItemCostText", discounted ? money(l.originalPrice * l.quantity) : "",
                "itemCostText", money(l.unitPrice * l.quantity),
                "discountText", discounted ? "-" + Math.round((l.originalPrice - l.unitPrice) * 100.0 / l.originalPrice) + "%" : "",
                "totalItem", l.quantity, "itemImageUrl", l.imageUrl);
    }

    private List<Map<String, Object>> paymentTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (PaymentType p : s.paymentTypes)
            out.add(obj("paymentTypeId", p.paymentTypeId, "name", p.name, "imagePath", p.imagePath, "code", p.code,
                    "isOffline", p.isOffline));
        return out;
    }

    /** What the chosen cart lines cost, delivered to the primary address (none: no delivery fee yet). */
    private Map<String, Object> preload(Call c) {
        Customer cu = session(c);
        List<CartLine> lines = ownLines(cu, ids(c.body(), "cartIdList"));
        Address a = primaryAddress(cu);
        Township t = a == null ? null : s.township(a.stateId, a.townshipId);
        Order o = new Order();
        for (CartLine l : lines) o.lines.add(s.orderLine(s.items.get(l.itemId), l.quantity));
        s.price(o, t == null ? 0 : t.deliveryFee);
        List<Map<String, Object>> cart = new ArrayList<>();
        List<CartLine> all = cartOf(cu);
        for (CartLine l : lines) cart.add(cartVO(l, all));
        String full = a == null ? "" : fullAddress(a.address, a.stateId, a.townshipId);
        double tax = s.setting("commercialTaxPercent", 0);
        return ok("Success", obj("addressId", a == null ? 0 : a.id, "commercialTax", Math.round(tax),
                "commercialTaxAmount", o.commercialTax, "customerCashBack", 0, "deliverFee", o.deliveryFee,
                "totalCost", o.totalCost, "totalCostText", money(o.totalCost),
                "deliveryCostText", t == null ? "-" : money(o.deliveryFee),
                "commercialTaxText", Math.round(tax) + "%", "commercialTaxAmountText", money(o.commercialTax),
                "customerCashBackText", money(0),
                "customer", customerVO(cu, a == null ? 0 : a.stateId, a == null ? 0 : a.townshipId, full),
                "paymentTypeList", paymentTypes(), "cartitemList", cart, "fullAddress", full));
    }

    /**
     * Places the order of the chosen cart lines: to an own address (addressId above 0), else to
     * the sent state / township / deliveryAddress. An online payment type (isOffline 0) is paid
     * from rewardAmount and refused over it; a refusal changes nothing. The lines leave the cart,
     * the stock goes down.
     */
    private Map<String, Object> confirm(Call c) {
        Customer cu = session(c);
        JsonObject b = c.body();
        List<Long> cartIds = ids(b, "cartIdList");
        PaymentType pay = s.paymentType(str(b, "paymentTypeCode"));
        long addressId = num(b, "addressId");
        Address a = addressId > 0 ? own(cu, addressId) : null;
        long stateId = a != null ? a.stateId : num(b, "stateId"), townshipId = a != null ? a.townshipId : num(b, "townshipId");
        String delivery = a != null ? fullAddress(a.address, a.stateId, a.townshipId) : str(b, "deliveryAddress");
        Township t = s.township(stateId, townshipId);
        new FieldErrors()
                .add(cartIds.isEmpty(), F_CART, "Please choose the cart items.")
                .add(pay == null, F_PAYMENT, "Please choose a payment type.")
                .add(t == null, F_TOWNSHIP, "Please choose the delivery address.")
                .add(t != null && delivery.isBlank(), F_ADDRESS, "Please enter the delivery address.")
                .check();
        List<CartLine> lines = ownLines(cu, cartIds);
        Order o = new Order();
        o.customerId = cu.customerId;
        o.paymentTypeCode = pay.code;
        o.stateId = stateId;
        o.townshipId = townshipId;
        o.deliveryAddress = delivery;
        o.remark = str(b, "remark");
        for (CartLine l : lines) {
            Item i = s.items.get(l.itemId);
            checkStock(i, l.quantity);
            o.lines.add(s.orderLine(i, l.quantity));
        }
        s.price(o, t.deliveryFee);
        if (pay.isOffline == 0 && o.totalCost > cu.rewardAmount)
            throw failure("Insufficient balance. The order costs " + money(o.totalCost) + " and your balance is "
                    + money(cu.rewardAmount) + ".");
        if (pay.isOffline == 0) cu.rewardAmount -= o.totalCost;
        for (CartLine l : lines) {
            Item i = s.items.get(l.itemId);
            i.quantity -= l.quantity;
            i.product.soldCount += l.quantity;
        }
        s.carts.removeAll(lines);
        s.addOrder(o, LocalDateTime.now());
        s.notify(cu.customerId, "Order " + o.orderNo + " received",
                "We received your order " + o.orderNo + " of " + money(o.totalCost) + ". We will deliver it to " + delivery + ".");
        List<Map<String, Object>> items = new ArrayList<>();
        for (OrderLine l : o.lines) items.add(orderItemVO(l));
        double tax = s.setting("commercialTaxPercent", 0);
        return ok("Your order " + o.orderNo + " has been placed.", obj("cashBackAmount", 0, "commercialTax", Math.round(tax),
                "orderId", o.orderId, "orderStatusCode", o.status, "orderNo", o.orderNo, "orderStatusDesc", statusDesc(o.status),
                "totalCostText", money(o.totalCost), "itemCostText", money(o.itemCost), "deliveryCostText", money(o.deliveryFee),
                "orderQrCodeUrl", "", "paymentURL", "", "remark", o.remark, "commercialTaxText", Math.round(tax) + "%",
                "commercialTaxAmountText", money(o.commercialTax), "cashBackAmountText", money(0), "orderItemList", items));
    }

    private List<Order> ordersOf(Customer cu, Predicate<Order> which) {
        List<Order> out = new ArrayList<>();
        for (Order o : s.orders) if (o.customerId == cu.customerId && which.test(o)) out.add(o);
        out.sort(Comparator.comparing((Order o) -> o.time).reversed());
        return out;
    }

    /** ActiveOrderVO / OrderHistoryVO. */
    private Map<String, Object> orderRow(Order o) {
        PaymentType p = s.paymentType(o.paymentTypeCode);
        return obj("orderId", o.orderId, "orderedDate", shown(o.time), "totalCost", money(o.totalCost),
                "orderCodeNo", o.orderNo, "paymentType", p == null ? o.paymentTypeCode : p.name,
                "orderStatusDesc", statusDesc(o.status));
    }

    /** Orders still processing (1) or on delivery (4) ordered from startDate to endDate (dd/MM/yyyy; blank: open), newest first, paged. */
    private Map<String, Object> activeOrders(Call c) {
        Customer cu = session(c);
        LocalDate from = date(str(c.body(), "startDate"), F_DATE), to = date(str(c.body(), "endDate"), F_DATE);
        if (from != null && to != null && from.isAfter(to)) throw failure("The start date is after the end date.");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : page(ordersOf(cu, o -> (o.status == 1 || o.status == 4)
                && (from == null || !o.time.toLocalDate().isBefore(from))
                && (to == null || !o.time.toLocalDate().isAfter(to))), num(c.body(), "pageNo"))) rows.add(orderRow(o));
        return ok("Success", obj("orderResponses", rows));
    }

    /** Finished orders (delivered 2, cancelled 3) ordered from startDate to endDate (dd/MM/yyyy; blank: open), paged. */
    private Map<String, Object> history(Call c) {
        Customer cu = session(c);
        LocalDate from = date(str(c.body(), "startDate"), F_DATE), to = date(str(c.body(), "endDate"), F_DATE);
        if (from != null && to != null && from.isAfter(to)) throw failure("The start date is after the end date.");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : page(ordersOf(cu, o -> (o.status == 2 || o.status == 3)
                && (from == null || !o.time.toLocalDate().isBefore(from))
                && (to == null || !o.time.toLocalDate().isAfter(to))), num(c.body(), "pageNo")))
            rows.add(orderRow(o));
        return ok("Success", obj("orderResponses", rows));
    }

    private Map<String, Object> orderDetail(Call c) {
        Customer cu = session(c);
        long id = num(c.body(), "orderId");
        Order o = s.orders.stream().filter(x -> x.orderId == id && x.customerId == cu.customerId).findFirst().orElse(null);
        if (o == null) throw failure("Order " + id + " was not found.");
        PaymentType p = s.paymentType(o.paymentTypeCode);
        long original = 0;
        List<Map<String, Object>> items = new ArrayList<>();
        for (OrderLine l : o.lines) {
            items.add(orderItemVO(l));
            original += Math.max(l.originalPrice, l.unitPrice) * l.quantity;
        }
        double tax = s.setting("commercialTaxPercent", 0);
        return ok("Success", obj("customer", customerVO(cu, o.stateId, o.townshipId, o.deliveryAddress),
                "orderId", o.orderId, "orderNo", o.orderNo, "orderQrCodeUrl", "", "totalCostText", money(o.totalCost),
                "originalTotalCostText", money(original + o.deliveryFee + o.commercialTax), "itemCostText", money(o.itemCost),
                "deliveryFeeText", money(o.deliveryFee), "paymentTypeName", p == null ? o.paymentTypeCode : p.name,
                "orderStatusCode", o.status, "orderStatusDesc", statusDesc(o.status), "ratingPoint", 0, "review", "",
                "remark", o.remark, "commercialTax", tax, "commercialTaxAmount", (double) o.commercialTax,
                "commercialTaxAmountText", money(o.commercialTax), "cashBackAmount", 0.0, "cashBackAmountText", money(0),
                "itemList", items));
    }

    // ---- wish list

    private Map<String, Object> wishVO(Wish w) {
        Product p = s.products.get(w.productId);
        return obj("id", w.id, "productId", p.productId, "name", p.name, "desctiprion", p.description,
                "imageUrl", image(p), "price", String.valueOf(p.main().sellPrice), "priceText", money(p.main().sellPrice));
    }

    private Wish wishOf(Customer cu, long productId) {
        for (Wish w : s.wishes) if (w.customerId == cu.customerId && w.productId == productId) return w;
        return null;
    }

    private Map<String, Object> addWish(Call c) {
        Customer cu = session(c);
        Product p = s.products.get((int) num(c.body(), "productId"));
        if (p == null) throw failure("This product is not available.");
        if (wishOf(cu, p.productId) != null) throw failure(p.name + " is already in your wish list.");
        return ok(p.name + " was added to your wish list.", wishVO(s.addWish(cu.customerId, p.productId)));
    }

    private Map<String, Object> removeWishByProduct(Call c) {
        Customer cu = session(c);
        Wish w = wishOf(cu, num(c.body(), "productId"));
        if (w == null) throw failure("This product is not in your wish list.");
        s.wishes.remove(w);
        return ok(s.products.get(w.productId).name + " was removed from your wish list.", null);
    }

    private Map<String, Object> removeWish(Call c) {
        Customer cu = session(c);
        long id = num(c.body(), "wishId");
        Wish w = s.wishes.stream().filter(x -> x.id == id && x.customerId == cu.customerId).findFirst().orElse(null);
        if (w == null) throw failure("This product is not in your wish list.");
        Map<String, Object> vo = wishVO(w);
        s.wishes.remove(w);
        return ok(s.products.get(w.productId).name + " was removed from your wish list.", vo);
    }

    private Map<String, Object> wishList(Call c) {
        Customer cu = session(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = s.wishes.size() - 1; i >= 0; i--)
            if (s.wishes.get(i).customerId == cu.customerId) list.add(wishVO(s.wishes.get(i)));
        return ok("Success", obj("wishItemList", list));
    }

    // ---- delivery addresses: the first is primary; removing the primary one makes the oldest left primary

    private Address own(Customer cu, long id) {
        for (Address a : addressesOf(cu)) if (a.id == id) return a;
        throw failure("Address " + id + " was not found.");
    }

    private Map<String, Object> addresses(Call c) {
        Customer cu = session(c);
        sameCustomer(cu, num(c.body(), "customerId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Address a : addressesOf(cu)) list.add(addressVO(a));
        return ok("Success", list);
    }

    /** Checks and copies title, address, contactNo, state / township, position from an add or edit request. */
    private void fill(Address a, JsonObject b) {
        long stateId = num(b, "stateId"), townshipId = num(b, "townshipId");
        String contact = State.normalizePhone(str(b, "contactNo"));
        new FieldErrors()
                .add(str(b, "title").isEmpty(), F_TITLE, "Please enter a name for this address.")
                .add(str(b, "address").isEmpty(), F_ADDRESS, "Please enter the address.")
                .add(!contact.matches("0\\d{6,10}"), F_CONTACT, "Please enter a valid contact number.")
                .add(s.place(stateId) == null, F_STATE, "Please choose the state or region.")
                .add(s.place(stateId) != null && s.township(stateId, townshipId) == null, F_TOWNSHIP, "Please choose a township of that state.")
                .check();
        a.title = str(b, "title");
        a.address = str(b, "address");
        a.contactNo = contact;
        a.stateId = stateId;
        a.townshipId = townshipId;
        a.latitude = dbl(b, "latitude");
        a.longitude = dbl(b, "longitude");
    }

    private Map<String, Object> addAddress(Call c) {
        Customer cu = session(c);
        sameCustomer(cu, num(c.body(), "customerId"));
        Address a = new Address();
        fill(a, c.body());
        a.customerId = cu.customerId;
        a.primary = primaryAddress(cu) == null;
        s.addAddress(a);
        return ok("The address " + a.title + " was saved.", addressVO(a));
    }

    private Map<String, Object> editAddress(Call c) {
        Customer cu = session(c);
        sameCustomer(cu, num(c.body(), "customerId"));
        Address a = own(cu, num(c.body(), "id"));
        fill(a, c.body());
        return ok("The address " + a.title + " was updated.", addressVO(a));
    }

    private Map<String, Object> removeAddresses(Call c) {
        Customer cu = session(c);
        List<Long> ids = ids(c.body(), "addressIdList");
        new FieldErrors().add(ids.isEmpty(), F_LIST, "Please choose the addresses to delete.").check();
        List<Address> gone = new ArrayList<>();
        for (long id : ids) gone.add(own(cu, id));
        s.addresses.removeAll(gone);
        List<Address> left = addressesOf(cu);
        if (!left.isEmpty() && primaryAddress(cu) == null) left.get(0).primary = true;
        return ok(gone.size() == 1 ? "The address was deleted." : gone.size() + " addresses were deleted.", null);
    }

    private Map<String, Object> setPrimary(Call c) {
        Customer cu = session(c);
        sameCustomer(cu, num(c.body(), "customerId"));
        Address chosen = own(cu, num(c.body(), "addressId"));
        for (Address a : addressesOf(cu)) a.primary = a == chosen;
        return ok(chosen.title + " is now your primary address.", null);
    }
}
