/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * Balance transfer between agents: the QR / phone check that names the receiving agent, the
 * "process" step that works out the fee and checks everything without moving money, and the
 * confirm step that moves it (sender pays amount + fee, receiver gets the amount), keeps the
 * transfer for both agents' histories and notifies the receiver.
 */
package es.welrera.stubserver;

import com.google.gson.JsonObject;

import es.welrera.stubserver.AgentApi.Call;
import es.welrera.stubserver.Json.FieldErrors;
import es.welrera.stubserver.State.Agent;
import es.welrera.stubserver.State.Transfer;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.AgentApi.F_AMOUNT;
import static es.welrera.stubserver.AgentApi.F_PHONE;
import static es.welrera.stubserver.AgentApi.F_PIN;
import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.num;
import static es.welrera.stubserver.Json.obj;
import static es.welrera.stubserver.Json.ok;
import static es.welrera.stubserver.Json.str;

final class TransferApi extends ApiBase {
    TransferApi(State st) {
        super(st);
    }

    @Override
    void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes) {
        routes.put("qr/agent/check", this::qrCheck);
        routes.put("agent/process/balance-transfer", this::process);
        routes.put("agent/balance-transfer", this::confirm);
    }

    /** The fee the sender pays on top: none up to transferFeeFreeUpTo, else transferFeeAbove. */
    long fee(long amount) {
        return amount > (long) st.setting("transferFeeFreeUpTo", 100000) ? (long) st.setting("transferFeeAbove", 500) : 0;
    }

    /** The receiving agent named by a QR payload ("AGENT:<id>:<phone>") or a phone number. */
    private Agent receiver(Agent me, String sent) {
        new FieldErrors().add(sent.isEmpty(), F_PHONE, "Please enter the agent's phone number or scan the agent's QR code.")
                .check();
        Agent to = st.agentByQrOrPhone(sent);
        if (to == null)
            throw failure(sent.startsWith("AGENT:") || !State.normalizePhone(sent).matches("09\\d{7,9}")
                    ? "This QR code is not an agent's QR code." : "No agent has the phone number " + sent + ".");
        if (to == me) throw failure("You can't transfer balance to yourself.");
        if (to.status != 1) throw failure("The account of " + to.name + " is not active.");
        return to;
    }

    /** QrCheckRequest {phoneNo: the scanned text or the typed phone, isManual} -> QrCheckData. */
    private Map<String, Object> qrCheck(Call c) {
        Agent me = session(c);
        Agent to = receiver(me, str(c.body(), "phoneNo"));
        return ok("Success", obj("agentId", String.valueOf(to.agentId), "agentName", to.name, "phoneNo", to.phoneNo));
    }

    /** Everything a transfer checks; answers the receiver. Changes nothing. */
    private Agent check(Agent me, JsonObject b) {
        sameAgent(me, num(b, "agentId"));
        long amount = num(b, "transferAmount"), min = (long) st.setting("minTransferAmount", 1000);
        new FieldErrors()
                .add(amount <= 0, F_AMOUNT, "Please enter the amount to transfer.")
                .add(amount > 0 && amount < min, F_AMOUNT, "The smallest transfer is " + money(min) + ".")
                .add(str(b, "pinCode").isEmpty(), F_PIN, "Please enter your PIN.")
                .check();
        if ("0".equals(me.level)) throw failure("Please upgrade your account level to transfer balance.");
        Agent to = receiver(me, str(b, "destPhone"));
        if (!str(b, "pinCode").equals(me.pinCode)) throw failure("Your PIN is incorrect.");
        long fee = fee(amount);
        if (me.balance < amount + fee)
            throw failure("Your balance (" + money(me.balance) + ") is not enough to transfer " + money(amount)
                    + (fee > 0 ? " with the fee of " + money(fee) : "") + ".");
        return to;
    }

    /** ProcessBalanceTransferRequest {agentId, destPhone, transferAmount, pinCode} -> ProcessBalanceTransferVO. */
    private Map<String, Object> process(Call c) {
        Agent me = session(c);
        Agent to = check(me, c.body());
        long amount = num(c.body(), "transferAmount");
        return ok("Please confirm the transfer.", obj("agentId", me.agentId, "destAgentId", to.agentId,
                "destName", to.name, "destPhone", to.phoneNo, "transferFee", fee(amount), "transferAmount", amount));
    }

    /**
     * ConfirmBalanceTransferRequest {agentId, destPhone, transferAmount, transferFee, password,
     * pinCode, remark} -> BalanceTransferVO ("transferAgent" = the sender, whose balance the app
     * keeps). The app fills password and pinCode from the same PIN field; the PIN is checked.
     */
    private Map<String, Object> confirm(Call c) {
        Agent me = session(c);
        JsonObject b = c.body();
        Agent to = check(me, b);
        long amount = num(b, "transferAmount"), fee = fee(amount);
        if (num(b, "transferFee") != fee)
            throw failure("The transfer fee is " + money(fee) + ". Please check the transfer again.");
        me.balance -= amount + fee;
        to.balance += amount;
        Transfer t = st.newTransfer(me.agentId, to.agentId, amount, fee, LocalDateTime.now());
        t.remark = str(b, "remark");
        st.notify(to.agentId, "Balance received",
                "You received " + money(amount) + " from " + me.name + " (" + me.phoneNo + ").");
        String desc = "You transferred " + money(amount) + " to " + to.name + " (" + to.phoneNo + ").";
        return ok(desc, obj("transactionStatus", "Success", "transactionDesc", desc,
                "transferAgentId", me.agentId, "transferAgentName", me.name, "transferAgentPhone", me.phoneNo,
                "transferAgentRemainingBalanceTextDesc", money(me.balance), "transferAgentRemainingBalance", me.balance,
                "transferAmount", amount, "transferAmountTextDesc", money(amount), "transferFee", fee));
    }
}
