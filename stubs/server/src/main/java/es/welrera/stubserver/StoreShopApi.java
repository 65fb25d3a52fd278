/*
 * Stand-in for the online store's backend (com.cyvelor.onlinestore, /store-api/api/; not shipped
 * with the app). Browsing, all from the one catalogue of StoreState: the home page, the three
 * view-all lists (page in the "pageNo" header), categories and sub-categories, sorting types,
 * products by sub-category (paged, sorted), brands, the product filter, product detail, official
 * shops, promotions and articles (likes). A guest may browse; a sent session must be live, and it
 * adds the customer's wish-list / cart / like marks.
 */
package es.welrera.stubserver;

import com.google.gson.JsonObject;

import es.welrera.stubserver.StoreState.Article;
import es.welrera.stubserver.StoreState.Brand;
import es.welrera.stubserver.StoreState.Category;
import es.welrera.stubserver.StoreState.Customer;
import es.welrera.stubserver.StoreState.Item;
import es.welrera.stubserver.StoreState.Product;
import es.welrera.stubserver.StoreState.Promotion;
import es.welrera.stubserver.StoreState.SubCategory;
import es.welrera.stubserver.StoreState.Supplier;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.str;

final class StoreShopApi extends StoreBase {

    StoreShopApi(State st) {
        super(st);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("homePage/getHomePageAPIs", this::home);
        routes.put("item/getBestOffersItems", c -> itemPage(c, bestOffers()));
        routes.put("item/getPopularItems", c -> itemPage(c, popular()));
        routes.put("item/getNewArrivalItems", c -> itemPage(c, newArrivals()));
        routes.put("productCategory/getCategories", this::categories);
        routes.put("productCategory/getSubCategoryList", this::subCategories);
        routes.put("sortingTypeList", this::sortingTypes);
        routes.put("product/getProductsBySubCategory", this::bySubCategory);
        routes.put("brand/getAllBrands", this::brands);
        routes.put("product/productsFilter", this::filter);
        routes.put("product/getProductDetailByProductId", this::detail);
        routes.put("supplier/officialShopListByProductCategory", this::officialShops);
        routes.put("supplier/profile/home", this::shopHome);
        routes.put("supplier/profile/products", this::shopProducts);
        routes.put("promotion/list", this::promotions);
        routes.put("promotion/detail", this::promotion);
        routes.put("article/getAllArticles", this::articles);
        routes.put("article/like", this::like);
        routes.put("article/getArticleDetail", this::article);
    }

    private int homeListSize() {
        return (int) s.setting("homeListSize", 6);
    }

    private static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static List<Map<String, Object>> productVOs(List<Product> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Product p : list) out.add(productVO(p));
        return out;
    }

    private List<Map<String, Object>> productItemVOs(List<Product> list, Customer cu) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Product p : list) out.add(productItemVO(p, cu));
        return out;
    }

    private static Map<String, Object> categoryVO(Category c) {
        return obj("categoryId", c.categoryId, "categoryName", c.categoryName, "categoryImageUrl", c.categoryImageUrl, "isMore", false);
    }

    // ---- home and the view-all lists

    private Map<String, Object> home(Call c) {
        optionalSession(c);
        List<Map<String, Object>> categories = new ArrayList<>(), shops = new ArrayList<>();
        for (Category cat : s.categories) categories.add(categoryVO(cat));
        for (Supplier sup : s.suppliers.values()) if (sup.official) shops.add(officialShopVO(sup, 0));
        int n = homeListSize();
        return ok("Success", obj("bannerList", s.banners, "categoryList", categories,
                "bestOfferList", productVOs(first(bestOffers(), n)), "hotItemList", productVOs(first(popular(), n)),
                "newArrivalList", productVOs(first(newArrivals(), n)), "officialShopList", shops));
    }

    /** PromoAllResponseBody / BestSellingResponseBody: one page ("pageNo" header) of a home list. */
    private Map<String, Object> itemPage(Call c, List<Product> all) {
        optionalSession(c);
        return ok("Success", obj("itemList", productVOs(page(all, c.pageNo()))));
    }

    // ---- categories, sorting, products

    private Map<String, Object> categories(Call c) {
        optionalSession(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category cat : s.categories) list.add(categoryVO(cat));
        return ok("Success", obj("categoriesResponse", list));
    }

    private Category category(long id) {
        for (Category cat : s.categories) if (cat.categoryId == id) return cat;
        return null;
    }

    private Map<String, Object> subCategories(Call c) {
        optionalSession(c);
        Category cat = category(num(c.body(), "mainCategoryId"));
        if (cat == null) throw failure("Please choose a category.");
        return ok("Success", obj("mainCategoryId", cat.categoryId, "subCategoryList", cat.subCategories));
    }

    private Map<String, Object> sortingTypes(Call c) {
        optionalSession(c);
        return ok("Success", obj("sortTypeList", s.sortingTypes));
    }

    private Map<String, Object> bySubCategory(Call c) {
        Customer cu = optionalSession(c);
        SubCategory sub = s.subCategories.get((int) num(c.body(), "subCategoryId"));
        if (sub == null) throw failure("Please choose a sub-category.");
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) if (p.subCategory == sub) list.add(p);
        long sortingType = num(c.body(), "sortingType");
        return ok("Success", obj("subCategoryId", sub.id, "subCategoryName", sub.name, "sortingType", sortingType,
                "productResponses", productItemVOs(page(sorted(list, sortingType), num(c.body(), "pageNo")), cu)));
    }

    private Map<String, Object> brands(Call c) {
        optionalSession(c);
        return ok("Success", obj("brandResponses", new ArrayList<>(s.brands.values())));
    }

    /**
     * GeneralSearchActivity's filter: 0 / "" leaves a part out. The keyword is looked for in the
     * product's name, description, brand and sub-category; prices are the shown (sell) price.
     */
    private Map<String, Object> filter(Call c) {
        Customer cu = optionalSession(c);
        JsonObject b = c.body();
        String keyword = str(b, "keyword").toLowerCase(Locale.ROOT);
        long categoryId = num(b, "mainCategoryId"), subId = num(b, "subCategoryId"), brandId = num(b, "brandId");
        long from = num(b, "startPriceValue"), to = num(b, "endPriceValue");
        new FieldErrors()
                .add(from < 0 || to < 0, F_PRICE, "Prices can't be below 0.")
                .add(to > 0 && from > to, F_PRICE, "The lowest price is above the highest.")
                .check();
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) {
            long price = p.main().sellPrice;
            String text = (p.name + " " + p.description + " " + s.brands.get(p.brandId).brandName + " "
                    + p.subCategory.name).toLowerCase(Locale.ROOT);
            if ((categoryId == 0 || p.subCategory.category.categoryId == categoryId)
                    && (subId == 0 || p.subCategoryId == subId) && (brandId == 0 || p.brandId == brandId)
                    && price >= from && (to == 0 || price <= to)
                    && (keyword.isEmpty() || text.contains(keyword))) list.add(p);
        }
        return ok(list.size() + " products found.", obj("keyword", str(b, "keyword"), "categoryId", categoryId,
                "subCategoryId", subId, "brandId", brandId, "startPriceValue", from, "endPriceValue", to,
                "productList", productItemVOs(sorted(list, 0), cu)));
    }

    /** ItemVO: one variant of a product. */
    private static Map<String, Object> itemVO(Item i) {
        return obj("productId", i.product.productId, "itemId", i.itemId, "itemImageUrl", i.images.isEmpty() ? "" : i.images.get(0),
                "images", i.images, "itemName", i.itemName, "itemsize", i.itemsize, "itemColor", i.itemColor,
                "avaliableQuantity", i.quantity, "itemSellPrice", (double) i.sellPrice, "itemSellPriceDesc", money(i.sellPrice),
                "itemOriginalPrice", i.originalPrice, "ratingResult", i.rating, "ratingDisplayFlag", i.rating > 0);
    }

    /** Products of the same sub-category, then of the same category, best selling first. */
    private List<Product> recommended(Product p) {
        List<Product> out = new ArrayList<>();
        for (Product o : popular()) if (o != p && o.subCategory == p.subCategory) out.add(o);
        for (Product o : popular())
            if (o != p && o.subCategory != p.subCategory && o.subCategory.category == p.subCategory.category) out.add(o);
        return first(out, (int) s.setting("recommendedCount", 4));
    }

    private Map<String, Object> detail(Call c) {
        Customer cu = optionalSession(c);
        Product p = s.products.get((int) num(c.body(), "productId"));
        if (p == null) throw failure("This product is not available.");
        Item main = p.main();
        Brand brand = s.brands.get(p.brandId);
        Supplier sup = s.suppliers.get(p.supplierId);
        List<Map<String, Object>> items = new ArrayList<>(), recommended = new ArrayList<>();
        for (Item i : p.items) items.add(itemVO(i));
        for (Product o : recommended(p))
            recommended.add(obj("productId", o.productId, "productName", o.name, "productImageUrl", image(o),
                    "sellPriceDesc", money(o.main().sellPrice)));
        return ok("Success", obj("recommendation", obj("productList", recommended),
                "supplierProfile", obj("supplierId", sup.supplierId, "supplierName", sup.supplierName, "supplierImageUrl", sup.supplierImageUrl),
                "productId", p.productId, "productName", p.name, "sellPrice", (double) main.sellPrice,
                "originalPrice", (double) main.originalPrice, "sellPriceDesc", money(main.sellPrice),
                "originalPriceDesc", money(main.originalPrice), "description", p.description, "wished", wished(cu, p) ? 1 : 0,
                "overview", p.overview, "detail", p.detail, "discount", (double) main.discountPercent(),
                "discountText", discountText(main), "productImages", p.images, "itemResponses", items,
                "brandId", brand.brandId, "brandName", brand.brandName, "brandImage", brand.brandImageUrl));
    }

    // ---- official shops (suppliers)

    /** categoryId 0 or below (the app sends -1 before a category is chosen): every category. */
    private List<Product> productsOf(Supplier sup, long categoryId) {
        List<Product> out = new ArrayList<>();
        for (Product p : s.products.values())
            if (p.supplierId == sup.supplierId && (categoryId <= 0 || p.subCategory.category.categoryId == categoryId)) out.add(p);
        return out;
    }

    /** OfficialShopVO with its newest products (of that category). */
    private Map<String, Object> officialShopVO(Supplier sup, long categoryId) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Product p : first(sorted(productsOf(sup, categoryId), 1), (int) s.setting("officialShopProductCount", 6)))
            products.add(shopProductVO(p));
        return obj("supplierId", sup.supplierId, "supplierName", sup.supplierName, "supplierImageUrl", sup.supplierImageUrl,
                "supplierMobileBannerImageUrl", sup.supplierMobileBannerImageUrl, "productList", products);
    }

    /** Official shops selling in the category (0 or -1: any), whose name holds shopName. */
    private Map<String, Object> officialShops(Call c) {
        optionalSession(c);
        long categoryId = num(c.body(), "productCategoryId");
        if (categoryId > 0 && category(categoryId) == null) throw failure("Please choose a category.");
        String name = str(c.body(), "shopName").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Supplier sup : s.suppliers.values())
            if (sup.official && !productsOf(sup, categoryId).isEmpty() && sup.supplierName.toLowerCase(Locale.ROOT).contains(name))
                list.add(officialShopVO(sup, categoryId));
        return ok(list.isEmpty() ? "No shop found." : "Success", obj("officialShopList", list));
    }

    private Supplier supplier(Call c) {
        Supplier sup = s.suppliers.get((int) num(c.body(), "supplierId"));
        if (sup == null) throw failure("This shop is not available.");
        return sup;
    }

    private Map<String, Object> shopHome(Call c) {
        optionalSession(c);
        Supplier sup = supplier(c);
        List<Product> all = productsOf(sup, 0);
        int n = homeListSize();
        List<Product> offers = bestOffers(), hot = popular(), fresh = newArrivals();
        offers.retainAll(all);
        hot.retainAll(all);
        fresh.retainAll(all);
        return ok("Success", obj("supplierId", sup.supplierId, "supplierName", sup.supplierName,
                "supplierImageUrl", sup.supplierImageUrl, "supplierMobileBannerImageUrl", sup.supplierMobileBannerImageUrl,
                "supplierAddress", sup.supplierAddress, "supplierBannerImages", sup.banners,
                "bestOfferList", productVOs(first(offers, n)), "hotItemList", productVOs(first(hot, n)),
                "newArrivalList", productVOs(first(fresh, n))));
    }

    private Map<String, Object> shopProducts(Call c) {
        optionalSession(c);
        Supplier sup = supplier(c);
        long categoryId = num(c.body(), "productCategoryId");
        if (categoryId > 0 && category(categoryId) == null) throw failure("Please choose a category.");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : page(sorted(productsOf(sup, categoryId), num(c.body(), "sortingType")), num(c.body(), "pageNo")))
            list.add(shopProductVO(p));
        return ok("Success", obj("productList", list));
    }

    // ---- promotions: shown from their start until their end day

    private static boolean ended(Promotion p) {
        return p.end.isBefore(LocalDate.now());
    }

    private Map<String, Object> promotionVO(Promotion p) {
        boolean started = !p.start.isAfter(LocalDate.now());
        return obj("id", p.id, "status", started ? 1 : 2, "promotionTitle", p.promotionTitle, "promotionImage", p.promotionImage,
                "shortDesc", p.shortDesc, "longDesc", p.longDesc, "startDate", day(p.start), "endDate", day(p.end),
                "statusDesc", started ? "Active" : "Upcoming");
    }

    private Map<String, Object> promotions(Call c) {
        optionalSession(c);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Promotion> all = new ArrayList<>(s.promotions);
        all.sort(Comparator.comparing((Promotion p) -> p.start));
        for (Promotion p : all) if (!ended(p)) list.add(promotionVO(p));
        return ok("Success", list);
    }

    private Map<String, Object> promotion(Call c) {
        Customer cu = optionalSession(c);
        long id = num(c.body(), "promotionId");
        Promotion p = s.promotions.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (p == null) throw failure("This promotion is not available.");
        if (ended(p)) throw failure("The promotion " + p.promotionTitle + " has ended.");
        List<Map<String, Object>> items = new ArrayList<>();
        int n = 0;
        for (long itemId : p.itemIds) {
            Item i = s.items.get(itemId);
            if (i == null) continue;
            items.add(obj("discountPercent", (double) i.discountPercent(), "favouriteStatus", wished(cu, i.product) ? 1 : 0,
                    "itemId", i.itemId, "productId", i.product.productId, "promotionItemId", p.id * 1000 + ++n,
                    "itemName", i.itemName, "itemImage", i.images.isEmpty() ? "" : i.images.get(0),
                    "originalPrice", (double) i.originalPrice, "originalPriceDesc", money(i.originalPrice),
                    "sellPrice", (double) i.sellPrice, "sellPriceDesc", money(i.sellPrice), "cashBack", p.cashBack));
        }
        Map<String, Object> vo = promotionVO(p);
        vo.put("promotionItemList", items);
        return ok("Success", vo);
    }

    // ---- articles (the feed)

    private static String timeAgo(LocalDateTime t) {
        Duration d = Duration.between(t, LocalDateTime.now());
        if (d.toMinutes() < 60) return Math.max(1, d.toMinutes()) + " minutes ago";
        if (d.toHours() < 24) return d.toHours() + (d.toHours() == 1 ? " hour ago" : " hours ago");
        return d.toDays() + (d.toDays() == 1 ? " day ago" : " days ago");
    }

    private static Map<String, Object> feedVO(Article a, Customer cu) {
        List<Map<String, Object>> subs = new ArrayList<>();
        for (JsonObject sub : a.subArticleList) {
            int type = sub.get("subArticleType").getAsInt();
            subs.add(obj("subArticleType", type, "subArticleTypeDesc", type == 2 ? "Image" : "Text",
                    "text", sub.get("text").getAsString()));
        }
        return obj("articleId", a.articleId, "createdById", a.createdById,
                "customerLikeStatus", cu != null && a.likedBy.contains(cu.customerId),
                "createdByName", a.createdByName, "createdByImageUrl", a.createdByImageUrl, "title", a.title,
                "content", a.content, "articleImageUrl", a.articleImageUrl, "likeCount", a.likeCount,
                "commentCount", a.commentCount, "timeAgo", timeAgo(a.time),
                "facebookShareUrl", "https://store.example/articles/" + a.articleId, "titleImageUrl", a.articleImageUrl,
                "articleTitle", a.title, "articleContent", a.content, "subArticleList", subs);
    }

    private Map<String, Object> articles(Call c) {
        Customer cu = optionalSession(c);
        List<Article> all = new ArrayList<>(s.articles);
        all.sort(Comparator.comparing((Article a) -> a.time).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article a : all) list.add(feedVO(a, cu));
        return ok("Success", obj("articleResponses", list));
    }

    private Article article(long id) {
        for (Article a : s.articles) if (a.articleId == id) return a;
        throw failure("This article is not available.");
    }

    /** A like from a signed-in customer; liking again takes the like back. */
    private Map<String, Object> like(Call c) {
        if (c.sessionId().isEmpty()) throw failure("Please log in to like articles.");
        Customer cu = session(c);
        Article a = article(num(c.body(), "articleId"));
        boolean liked = a.likedBy.add(cu.customerId);
        if (liked) a.likeCount++;
        else {
            a.likedBy.remove(cu.customerId);
            a.likeCount = Math.max(0, a.likeCount - 1);
        }
        return ok(liked ? "You liked this article." : "You no longer like this article.", feedVO(a, cu));
    }

    private Map<String, Object> article(Call c) {
        Customer cu = optionalSession(c);
        return ok("Success", feedVO(article(num(c.body(), "articleId")), cu));
    }
}
