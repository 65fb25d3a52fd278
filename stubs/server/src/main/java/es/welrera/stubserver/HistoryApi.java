/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * History and reports, computed from the sales and transfers the state holds: sales history by
 * month or date range (top-up tab / voucher tab), balance sent and received, the report's
 * merchant and product lists, the sale report, and the distributor's commission report.
 */
package es.welrera.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.welrera.stubserver.AgentApi.Call;
import es.welrera.stubserver.State.Agent;
import es.welrera.stubserver.State.Sale;
import es.welrera.stubserver.State.Transfer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.ok;
import static es.welrera.stubserver.Json.str;
import static es.welrera.stubserver.SalesApi.itemName;
import static es.welrera.stubserver.SalesApi.text;

final class HistoryApi extends ApiBase {
    /** SalesrHistoryRequest.transactionType: 1 the top-up tab (no voucher PIN), 0 the voucher tab. */
    static final int TOP_UP_SALES = 1, VOUCHER_SALES = 0;

    HistoryApi(State st) {
        super(st);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("agent/history/sales", this::salesHistory);
        routes.put("agent/history/send/balance-transfer", c -> transferHistory(c, true));
        routes.put("agent/history/receive/balance-transfer", c -> transferHistory(c, false));
        routes.put("merchant/report/list", this::reportMerchants);
        routes.put("product/report/products_by_merchant", this::reportProducts);
        routes.put("agent/agentSaleReportList", this::saleReport);
        routes.put("report/distributor_agent_commission_report", this::distributorReport);
    }

    private static <T> List<T> newestFirst(List<T> list, Function<T, LocalDateTime> time) {
        list.sort(Comparator.comparing(time).reversed());
        return list;
    }

    // ---- sales history

    /** SalesDataVO */
    private Map<String, Object> saleRow(Sale s) {
        Agent a = st.agent(s.agentId);
        return obj("id", s.id, "name", text(s.product, "name"), "shopName", a == null ? "" : a.shopName,
                "productItemName", itemName(s.item), "productItemAmount", (double) s.amount,
                "productItemAmountDesc", money(s.amount), "destPhone", s.destPhone, "status", 1, "statusDesc", "Success",
                "color", GREEN, "merchantName", text(s.merchant, "name"), "pinCode", s.voucherPin,
                "transactionRef", s.transactionRef, "createdTime", shown(s.time),
                "printMessage1", SalesApi.printMessage1(s), "printMessage2", SalesApi.printMessage2(s),
                "accountCode", s.accountCode, "invoiceNo", s.invoiceNo, "transactionId", s.transactionId, "remark", "");
    }

    /** SalesrHistoryRequest -> SalesVO {saleHistory, currentPage, totalPages}. Sends "x-app-version". */
    private Map<String, Object> salesHistory(Call c) {
        Agent a = session(c);
        checkAppVersion(c);
        JsonObject b = c.body();
        sameAgent(a, num(b, "agentid"));
        Range r = range(str(b, "searchYearAndMonth"), str(b, "startDate"), str(b, "endDate"));
        long type = num(b, "transactionType");
        List<Sale> found = new ArrayList<>();
        for (Sale s : st.sales) {
            boolean voucher = !s.voucherPin.isEmpty();
            if (s.agentId == a.agentId && r.has(s.time)
                    && (type == TOP_UP_SALES ? !voucher : type != VOUCHER_SALES || voucher)) found.add(s);
        }
        newestFirst(found, s -> s.time);
        int page = (int) Math.max(1, num(b, "currentPage")), size = pageSize();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sale s : page(found, page, size)) rows.add(saleRow(s));
        return ok(found.size() + " sales", obj("saleHistory", rows, "currentPage", page,
                "totalPages", totalPages(found.size(), size)));
    }

    // ---- balance sent / received

    /** BalanceSendReceivedVO, seen by the sender (sent) or the receiver. */
    private Map<String, Object> transferRow(Transfer t, boolean sent) {
        Agent other = st.agent(sent ? t.toAgentId : t.fromAgentId);
        String name = other == null ? "" : other.name, phone = other == null ? "" : other.phoneNo;
        String dir = sent ? "To: " : "From: ";
        return obj("id", t.id, "destPhone", phone, "destName", name, "balance", String.valueOf(t.amount),
                "balanceDesc", money(t.amount), "paymentProviderName", "", "paymentTypeName", "Balance transfer",
                "paymentTypeImage", "", "status", 1, "statusDesc", "Success", "color", GREEN,
                "createdTime", shown(t.time), "type", sent ? "Sent" : "Received", "typeColor", sent ? RED : BLUE,
                "balanceTransferDestPhoneDesc", dir + phone, "balanceTransferDestNameDesc", dir + name,
                "transactionId", t.transactionId, "remark", t.remark);
    }

    /** BalanceSendRequest / BalanceReceivedRequest -> {agentDepositInfoList, currentPage, totalPages}. */
    private Map<String, Object> transferHistory(Call c, boolean sent) {
        Agent a = session(c);
        JsonObject b = c.body();
        sameAgent(a, num(b, "agentid"));
        Range r = range(str(b, "searchYearAndMonth"), str(b, "startDate"), str(b, "endDate"));
        List<Transfer> found = new ArrayList<>();
        for (Transfer t : st.transfers)
            if ((sent ? t.fromAgentId : t.toAgentId) == a.agentId && r.has(t.time)) found.add(t);
        newestFirst(found, t -> t.time);
        int page = (int) Math.max(1, num(b, "currentPage")), size = pageSize();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Transfer t : page(found, page, size)) rows.add(transferRow(t, sent));
        return ok(found.size() + " transfers", obj("agentDepositInfoList", rows, "currentPage", page,
                "totalPages", totalPages(found.size(), size)));
    }

    // ---- sale report

    /** No body -> MerchantItemListVO: every merchant, and the report types (0 all, else the merchant type). */
    private Map<String, Object> reportMerchants(Call c) {
        session(c);
        List<Map<String, Object>> merchants = new ArrayList<>(), types = new ArrayList<>();
        for (JsonElement e : st.merchants) {
            JsonObject m = e.getAsJsonObject();
            merchants.add(obj("id", m.get("id").getAsLong(), "name", text(m, "name"), "status", m.get("status").getAsInt(),
                    "merchantType", m.get("merchantType").getAsInt()));
        }
        types.add(obj("code", 0, "desc", "All"));
        for (int type = 1; type <= 3; type++) types.add(obj("code", type, "desc", SalesApi.TYPE_NAMES.get(type)));
        return ok("Success", obj("merchantList", merchants, "transactionTypeList", types));
    }

    /** MerchantIdRequest {merchantId} -> ProductItemList {productList: [{id, name}]}: the merchant's products. */
    private Map<String, Object> reportProducts(Call c) {
        session(c);
        JsonObject m = st.merchant(num(c.body(), "merchantId"));
        if (m == null) throw failure("Unknown merchant.");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement k : State.children(m, "categories"))
            for (JsonElement p : State.children(k.getAsJsonObject(), "products"))
                list.add(obj("id", p.getAsJsonObject().get("id").getAsLong(), "name", text(p.getAsJsonObject(), "name")));
        return ok("Success", obj("productList", list));
    }

    /**
     * ReportRequest {agentId, yearAndMonth, startDate, endDate (days of that month), merchantId,
     * productId, transactionReportType (0 = all)} -> ReportDataVO: one row per sale, with the
     * agent's commission and the settlement (what the agent paid), and their totals.
     */
    private Map<String, Object> saleReport(Call c) {
        Agent a = session(c);
        JsonObject b = c.body();
        sameAgent(a, num(b, "agentId"));
        Range r = range(str(b, "yearAndMonth"), str(b, "startDate"), str(b, "endDate"));
        long merchant = num(b, "merchantId"), product = num(b, "productId"), type = num(b, "transactionReportType");
        List<Sale> found = new ArrayList<>();
        for (Sale s : st.sales)
            if (s.agentId == a.agentId && r.has(s.time)
                    && (merchant == 0 || s.merchant.get("id").getAsLong() == merchant)
                    && (product == 0 || s.product.get("id").getAsLong() == product)
                    && (type == 0 || s.merchantType() == type)) found.add(s);
        newestFirst(found, s -> s.time);
        long total = 0, commission = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sale s : found) {
            total += s.amount;
            commission += s.commission;
            rows.add(obj("operatorName", text(s.merchant, "name"),
                    "itemName", text(s.product, "name") + " " + itemName(s.item), "transactionTime", shown(s.time),
                    "totalAmount", (double) s.amount, "commissionAmount", (double) s.commission,
                    "settlementAmount", (double) (s.amount - s.commission), "totalAmountDesc", money(s.amount),
                    "commissionAmountDesc", money(s.commission), "settlementAmountDesc", money(s.amount - s.commission)));
        }
        return ok(found.size() + " sales", obj("totalAmount", total, "totalCommissionAmount", commission,
                "totalSettlementAmount", total - commission, "totalAmountDesc", money(total),
                "totalCommissionAmountDesc", money(commission), "totalSettlementAmountDesc", money(total - commission),
                "agentSaleReportList", rows));
    }

    // ---- distributor report (agentType 1)

    /**
     * DistributorAgentRequest -> DistributorReportListDataVO. A distributor earns
     * distributorSaleCommissionPercent of each sale its agents (distributorId) make, and
     * distributorTransferCommissionPercent of each balance transfer it makes to them.
     */
    private Map<String, Object> distributorReport(Call c) {
        Agent me = session(c);
        JsonObject b = c.body();
        sameAgent(me, num(b, "distributorAgentId"));
        if (me.agentType != 1) throw failure("This report is for distributors only.");
        Range r = range(str(b, "yearAndMonth"), str(b, "startDate"), str(b, "endDate"));
        double salePercent = st.setting("distributorSaleCommissionPercent", 0);
        double transferPercent = st.setting("distributorTransferCommissionPercent", 0);
        record Item(long id, long amount, String type, String description, LocalDateTime time, String agent) {}
        List<Item> items = new ArrayList<>();
        long sales = 0, transfers = 0;
        for (Sale s : st.sales) {
            Agent a = st.agent(s.agentId);
            if (a == null || a.distributorId != me.agentId || !r.has(s.time)) continue;
            long amount = Math.round(s.amount * salePercent / 100);
            sales += amount;
            items.add(new Item(s.id, amount, "Sale commission",
                    text(s.product, "name") + " " + itemName(s.item), s.time, a.name));
        }
        for (Transfer t : st.transfers) {
            Agent a = st.agent(t.toAgentId);
            if (t.fromAgentId != me.agentId || a == null || a.distributorId != me.agentId || !r.has(t.time)) continue;
            long amount = Math.round(t.amount * transferPercent / 100);
            transfers += amount;
            items.add(new Item(1_000_000 + t.id, amount, "Balance transfer commission",
                    "Balance transfer of " + money(t.amount), t.time, a.name));
        }
        newestFirst(items, Item::time);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Item i : items)
            rows.add(obj("id", i.id(), "commissionAmount", i.amount(), "commissionAmountDesc", money(i.amount()),
                    "transactionTypeDesc", i.type(), "description", i.description(), "transactionDate", shown(i.time()),
                    "transactionAgentName", i.agent()));
        long total = sales + transfers;
        return ok(items.size() + " commissions", obj("totalCommissionAmount", total, "saleCommissionAmount", sales,
                "moneyTransferCommissionAmount", transfers, "walletCommissionAmount", 0,
                "totalCommissionAmountDesc", money(total), "saleCommissionAmountDesc", money(sales),
                "moneyTransferCommissionAmountDesc", money(transfers), "walletCommissionAmountDesc", money(0),
                "distributorCommissionList", rows));
    }
}
