/*
 * Stand-in for the online store's backend (com.cyvelor.onlinestore, /store-api/api/; not shipped
 * with the app). The store's part of the in-memory state: customers and their sessions, the
 * catalogue (categories > sub-categories, brands, suppliers, products > items), promotions,
 * articles, physical shops, places with delivery fees, payment types, and what the customers do:
 * carts, orders, wish lists, delivery addresses, likes, notifications. Seeded from the "store"
 * block of seed.json; field names are the seed's keys.
 */
package es.welrera.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StoreState {

    public static final class Customer {
        public long customerId;
        public String name = "", phoneNumber = "", password = "", profileImageUrl = "", dateOfBirth = "", nrc = "";
        public String address = "", deviceToken = "";
        public int genderStatus, signUpType = 1, status = 1;
        public long rewardAmount;            // the balance orders paid online take from
        public long stateId, cityId, townshipId;
    }

    public static final class Category {
        public int categoryId;
        public String categoryName = "", categoryImageUrl = "";
        public List<SubCategory> subCategories = new ArrayList<>();
    }

    public static final class SubCategory {
        public int id;
        public String name = "", imageURL = "";
        transient Category category;
    }

    public static final class Brand {
        public int brandId;
        public String brandName = "", brandImageUrl = "";
    }

    public static final class Supplier {
        public int supplierId;
        public String supplierName = "", supplierImageUrl = "", supplierMobileBannerImageUrl = "", supplierAddress = "";
        public boolean official;
        public List<JsonObject> banners = new ArrayList<>();
    }

    public static final class Product {
        public int productId, subCategoryId, brandId, supplierId, daysSinceAdded;
        public long soldCount;
        public String name = "", description = "", overview = "", detail = "";
        public List<String> images = new ArrayList<>();
        public List<Item> items = new ArrayList<>();
        transient SubCategory subCategory;

        /** The item a product's list entry shows and adds to the cart: its first one. */
        public Item main() {
            return items.get(0);
        }
    }

    public static final class Item {
        public long itemId;
        public String itemName = "", itemsize = "", itemColor = "";
        public long sellPrice, originalPrice;
        public int quantity;                 // in stock
        public double rating;
        public List<String> images = new ArrayList<>();
        transient Product product;

        /** Percent off the original price, whole number: 459,000 of 499,000 is 8. */
        public long discountPercent() {
            return originalPrice > sellPrice && originalPrice > 0 ? Math.round((originalPrice - sellPrice) * 100.0 / originalPrice) : 0;
        }
    }

    public static final class Promotion {
        public long id;
        public String promotionTitle = "", promotionImage = "", shortDesc = "", longDesc = "", cashBack = "";
        public int startDaysAgo, endInDays;
        public List<Long> itemIds = new ArrayList<>();
        transient LocalDate start, end;
    }

    public static final class Article {
        public long articleId, createdById;
        public String createdByName = "", createdByImageUrl = "", title = "", content = "", articleImageUrl = "";
        public int likeCount, commentCount, daysAgo;
        public Set<Long> likedBy = new LinkedHashSet<>();
        public List<JsonObject> subArticleList = new ArrayList<>();
        transient LocalDateTime time;
    }

    public static final class Place {
        public long id;
        public String stateName = "";
        public List<Township> townships = new ArrayList<>();
    }

    public static final class Township {
        public long id;
        public String townshipName = "";
        public int zoneId;
        public long deliveryFee;
    }

    public static final class PaymentType {
        public long paymentTypeId;
        public String name = "", code = "", imagePath = "";
        public int isOffline;
    }

    public static final class Notice {
        public long id;
        public String title = "", notiText = "", shortDescription = "", description = "", notiImage = "", summaryImage = "";
        public List<Long> customerIds = new ArrayList<>();
        public int daysAgo;
        transient LocalDateTime time;
    }

    public static final class Address {
        public long id, customerId, stateId, townshipId;
        public String title = "", address = "", contactNo = "";
        public double latitude, longitude;
        public boolean primary;
    }

    public static final class CartLine {
        public long cartId, customerId, itemId;
        public int quantity;
    }

    public static final class Wish {
        public long id, customerId;
        public int productId;
    }

    public static final class OrderLine {
        public long orderItemId, itemId;
        public int productId, quantity;
        public String name = "", description = "", imageUrl = "";
        public long unitPrice, originalPrice;
    }

    public static final class Order {
        public long orderId, customerId, stateId, townshipId;
        public String orderNo = "", paymentTypeCode = "", deliveryAddress = "", remark = "";
        public int status = 1;               // 1 processing, 4 on delivery, 2 delivered, 3 cancelled
        public long itemCost, deliveryFee, commercialTax, totalCost;
        public List<OrderLine> lines = new ArrayList<>();
        public LocalDateTime time;
    }

    private static final class Session {
        final long customerId;
        long lastUsed = System.currentTimeMillis();

        Session(long customerId) {
            this.customerId = customerId;
        }
    }

    final JsonObject settings;
    private final long sessionMillis;
    final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** The token of the last login OTP sent to each phone (the store's OTP login sends only phone + code). */
    final Map<String, String> otpTokens = new HashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<Integer, SubCategory> subCategories = new LinkedHashMap<>();
    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final Map<Integer, Supplier> suppliers = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final List<Promotion> promotions = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    final List<PaymentType> paymentTypes = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<CartLine> carts = new ArrayList<>();
    final List<Wish> wishes = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final JsonArray cities, sortingTypes, banners, shops;
    final JsonObject support;
    private long lastAddressId, lastCartId, lastWishId, lastOrderId, lastOrderItemId, lastNoticeId;

    StoreState(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        sessionMillis = (long) setting("sessionMinutes", 720) * 60_000L;
        for (Customer c : list(seed, "customers", Customer.class)) {
            c.phoneNumber = State.normalizePhone(c.phoneNumber);
            customers.put(c.customerId, c);
        }
        cities = array(seed, "cities");
        sortingTypes = array(seed, "sortingTypes");
        banners = array(seed, "banners");
        shops = array(seed, "shops");
        support = seed.has("support") ? seed.getAsJsonObject("support") : new JsonObject();
        places.addAll(list(seed, "states", Place.class));
        paymentTypes.addAll(list(seed, "paymentTypes", PaymentType.class));
        for (Category c : list(seed, "categories", Category.class)) {
            categories.add(c);
            for (SubCategory s : c.subCategories) {
                s.category = c;
                subCategories.put(s.id, s);
            }
        }
        for (Brand b : list(seed, "brands", Brand.class)) brands.put(b.brandId, b);
        for (Supplier s : list(seed, "suppliers", Supplier.class)) suppliers.put(s.supplierId, s);
        for (Product p : list(seed, "products", Product.class)) {
            p.subCategory = subCategories.get(p.subCategoryId);
            if (p.subCategory == null || p.items.isEmpty() || !brands.containsKey(p.brandId) || !suppliers.containsKey(p.supplierId))
                throw new IllegalArgumentException("store seed: product " + p.productId + " needs items and a known sub-category, brand, supplier");
            products.put(p.productId, p);
            for (Item i : p.items) {
                i.product = p;
                if (i.images.isEmpty()) i.images = new ArrayList<>(p.images);
                items.put(i.itemId, i);
            }
        }
        LocalDateTime now = LocalDateTime.now();
        for (Promotion p : list(seed, "promotions", Promotion.class)) {
            p.start = now.toLocalDate().minusDays(p.startDaysAgo);
            p.end = now.toLocalDate().plusDays(p.endInDays);
            promotions.add(p);
        }
        for (Article a : list(seed, "articles", Article.class)) {
            a.time = now.minusDays(a.daysAgo).minusHours(3);
            articles.add(a);
        }
        for (Notice n : list(seed, "notifications", Notice.class)) {
            n.time = now.minusDays(n.daysAgo).minusHours(2);
            notices.add(n);
            lastNoticeId = Math.max(lastNoticeId, n.id);
        }
        for (Address a : list(seed, "addresses", Address.class)) {
            a.id = ++lastAddressId;
            addresses.add(a);
        }
        for (CartLine l : list(seed, "carts", CartLine.class)) {
            l.cartId = ++lastCartId;
            carts.add(l);
        }
        for (Wish w : list(seed, "wishes", Wish.class)) {
            w.id = ++lastWishId;
            wishes.add(w);
        }
        for (JsonElement e : array(seed, "orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = new Order();
            order.customerId = o.get("customerId").getAsLong();
            order.paymentTypeCode = o.get("paymentTypeCode").getAsString();
            order.status = o.get("status").getAsInt();
            order.stateId = o.get("stateId").getAsLong();
            order.townshipId = o.get("townshipId").getAsLong();
            order.deliveryAddress = o.get("deliveryAddress").getAsString();
            order.remark = o.has("remark") ? o.get("remark").getAsString() : "";
            for (JsonElement l : array(o, "lines")) {
                Item item = items.get(l.getAsJsonObject().get("itemId").getAsLong());
                if (item == null) throw new IllegalArgumentException("store seed: order of unknown item " + l);
                order.lines.add(orderLine(item, l.getAsJsonObject().get("quantity").getAsInt()));
            }
            Township t = township(order.stateId, order.townshipId);
            if (t == null) throw new IllegalArgumentException("store seed: order to unknown township " + o);
            price(order, t.deliveryFee);
            addOrder(order, now.minusDays(o.get("daysAgo").getAsInt()).minusHours(1));
        }
    }

    private static <T> List<T> list(JsonObject seed, String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonElement e : array(seed, key)) out.add(Json.GSON.fromJson(e, type));
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    double setting(String key, double dflt) {
        return settings.has(key) ? settings.get(key).getAsDouble() : dflt;
    }

    String settingText(String key) {
        return settings.has(key) ? settings.get(key).getAsString() : "";
    }

    // ---- customers and sessions: one session per customer (a new login ends the one before)

    public synchronized Customer customer(long id) {
        return customers.get(id);
    }

    synchronized Customer customerByPhone(String phone) {
        String p = State.normalizePhone(phone);
        for (Customer c : customers.values()) if (c.phoneNumber.equals(p)) return c;
        return null;
    }

    synchronized Customer addCustomer(Customer c) {
        c.customerId = customers.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        customers.put(c.customerId, c);
        return c;
    }

    synchronized String openSession(long customerId) {
        closeSessions(customerId);
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Session(customerId));
        return id;
    }

    synchronized void closeSessions(long customerId) {
        sessions.values().removeIf(s -> s.customerId == customerId);
    }

    /** Ends every store session now. */
    public synchronized void expireAllSessions() {
        sessions.clear();
    }

    /**
     * The customer of a live session, or null when the session is unknown or idle too long, or the
     * customer id sent with it (when sent, above 0) is another customer's.
     */
    synchronized Customer sessionCustomer(String sessionId, long claimedCustomerId) {
        Session s = sessions.get(sessionId);
        long now = System.currentTimeMillis();
        if (s == null) return null;
        if (now - s.lastUsed > sessionMillis) {
            sessions.remove(sessionId);
            return null;
        }
        if (claimedCustomerId > 0 && claimedCustomerId != s.customerId) return null;
        s.lastUsed = now;
        return customers.get(s.customerId);
    }

    public synchronized String sessionOf(long customerId) {
        for (Map.Entry<String, Session> e : sessions.entrySet())
            if (e.getValue().customerId == customerId) return e.getKey();
        return "";
    }

    /** The customer's cart lines (for tests). */
    public synchronized List<CartLine> cartOf(long customerId) {
        return carts.stream().filter(l -> l.customerId == customerId).toList();
    }

    /** The customer's orders, oldest first (for tests). */
    public synchronized List<Order> ordersOf(long customerId) {
        return orders.stream().filter(o -> o.customerId == customerId).toList();
    }

    /** An item of the catalogue by id (for tests). */
    public synchronized Item item(long itemId) {
        return items.get(itemId);
    }

    // ---- places

    Place place(long stateId) {
        for (Place p : places) if (p.id == stateId) return p;
        return null;
    }

    /** The township of that state (stateId 0: of any state), or null. */
    Township township(long stateId, long townshipId) {
        for (Place p : places)
            if (stateId == 0 || p.id == stateId)
                for (Township t : p.townships) if (t.id == townshipId) return t;
        return null;
    }

    Place placeOfTownship(long townshipId) {
        for (Place p : places) for (Township t : p.townships) if (t.id == townshipId) return p;
        return null;
    }

    PaymentType paymentType(String code) {
        for (PaymentType p : paymentTypes) if (p.code.equalsIgnoreCase(code)) return p;
        return null;
    }

    // ---- what customers do

    synchronized Address addAddress(Address a) {
        a.id = ++lastAddressId;
        addresses.add(a);
        return a;
    }

    synchronized CartLine addCartLine(long customerId, long itemId, int quantity) {
        CartLine l = new CartLine();
        l.cartId = ++lastCartId;
        l.customerId = customerId;
        l.itemId = itemId;
        l.quantity = quantity;
        carts.add(l);
        return l;
    }

    synchronized Wish addWish(long customerId, int productId) {
        Wish w = new Wish();
        w.id = ++lastWishId;
        w.customerId = customerId;
        w.productId = productId;
        wishes.add(w);
        return w;
    }

    OrderLine orderLine(Item item, int quantity) {
        OrderLine l = new OrderLine();
        l.orderItemId = ++lastOrderItemId;
        l.itemId = item.itemId;
        l.productId = item.product.productId;
        l.quantity = quantity;
        l.name = item.itemName;
        l.description = String.join(" / ", List.of(item.itemsize, item.itemColor).stream().filter(s -> !s.isEmpty()).toList());
        l.imageUrl = item.images.isEmpty() ? "" : item.images.get(0);
        l.unitPrice = item.sellPrice;
        l.originalPrice = item.originalPrice;
        return l;
    }

    /** Item cost, delivery fee, commercial tax (commercialTaxPercent of the items) and total of an order. */
    void price(Order o, long deliveryFee) {
        o.itemCost = 0;
        for (OrderLine l : o.lines) o.itemCost += l.unitPrice * l.quantity;
        o.deliveryFee = deliveryFee;
        o.commercialTax = Math.round(o.itemCost * setting("commercialTaxPercent", 0) / 100);
        o.totalCost = o.itemCost + o.deliveryFee + o.commercialTax;
    }

    synchronized Order addOrder(Order o, LocalDateTime time) {
        o.orderId = ++lastOrderId;
        o.time = time;
        o.orderNo = String.format("SNO-%tY%<tm%<td-%04d", time, o.orderId);
        orders.add(o);
        return o;
    }

    synchronized Notice notify(long customerId, String title, String text) {
        Notice n = new Notice();
        n.id = ++lastNoticeId;
        n.title = title;
        n.notiText = text;
        n.shortDescription = text;
        n.description = text;
        n.customerIds.add(customerId);
        n.time = LocalDateTime.now();
        notices.add(n);
        return n;
    }
}
