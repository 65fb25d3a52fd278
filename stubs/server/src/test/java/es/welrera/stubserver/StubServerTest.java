/*
 * Tests of the stub server (a stand-in for the es.welrera agent backend), over real HTTP.
 */
package es.welrera.stubserver;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class StubServerTest {
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String session, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "api/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("sessionid", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return Json.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static int code(JsonObject answer) {
        return answer.get("responseCode").getAsInt();
    }

    @Test
    public void loginOtpRefusesWrongCodeThenOpensASessionThatLogoutEnds() throws IOException {
        JsonObject asked = post("agent/authByOTP/agentLogin", null,
                "{\"loginId\":\"agent02\",\"phoneNo\":\"09420000002\",\"password\":\"\",\"deviceType\":1}");
        assertEquals(1, code(asked));
        assertFalse(asked.getAsJsonObject("data").has("user_info"));
        String token = asked.getAsJsonObject("data").getAsJsonObject("otp_auth_data").get("token").getAsString();
        String sms = server.sms().lastOtpTo("09420000002");
        assertNotNull(sms);
        String wrong = sms.equals("000000") ? "111111" : "000000";

        String verify = "{\"otpCode\":\"%s\",\"token\":\"" + token + "\",\"destPhone\":\"09420000002\",\"deviceType\":1}";
        assertEquals(-1, code(post("auth/login/otp-verify", null, String.format(verify, wrong))));
        JsonObject in = post("auth/login/otp-verify", null, String.format(verify, sms));
        assertEquals(1, code(in));
        String session = in.getAsJsonObject("data").get("sessionId").getAsString();
        // a used OTP can't log in twice
        assertEquals(-1, code(post("auth/login/otp-verify", null, String.format(verify, sms))));

        JsonObject profile = post("agent/profile", session, "{\"agentId\":102}");
        assertEquals(1, code(profile));
        assertEquals(1500000, profile.getAsJsonObject("data").get("remainingBalance").getAsInt());
        assertEquals(1001, code(post("agent/profile", "not-a-session", "{\"agentId\":102}")));

        assertEquals(1, code(post("agent/agentLogout", null, "{\"agentid\":\"102\"}")));
        assertEquals(1001, code(post("agent/profile", session, "{\"agentId\":102}")));
    }

    @Test
    public void signUpNeedsTheVerifiedPhone() throws IOException {
        String form = "{\"name\":\"Su Su\",\"loginId\":\"susu01\",\"phoneNo\":\"09450000077\",\"password\":\"pass123\","
                + "\"confirmPassword\":\"pass123\",\"pinCode\":\"2468\",\"regionId\":1,\"deviceType\":1,"
                + "\"nrcRegionId\":12,\"nrcTownshipId\":1203,\"nrcStatusCode\":1,\"nrcNumber\":\"555666\"}";
        assertEquals(-1, code(post("agent/agentSignup", null, form)));
        JsonObject sent = post("agent/signup-validation", null, form);
        assertEquals(1, code(sent));
        String token = sent.getAsJsonObject("data").getAsJsonObject("otp_auth_data").get("token").getAsString();
        String otp = server.sms().lastOtpTo("09450000077");
        assertEquals(1, code(post("auth/otp-verify", null,
                "{\"otpCode\":\"" + otp + "\",\"token\":\"" + token + "\",\"destPhone\":\"09450000077\"}")));
        JsonObject agent = post("agent/agentSignup", null, form);
        assertEquals(1, code(agent));
        String session = agent.getAsJsonObject("data").get("sessionId").getAsString();
        JsonObject profile = post("agent/profile", session, "{}").getAsJsonObject("data");
        assertEquals("12/LaMaNa(N)555666", profile.get("nrcNumber").getAsString());
        // the same login id can't sign up twice
        assertEquals(2, code(post("agent/signup-validation", null, form)));
    }

    private String logIn(String loginId, String phone) throws IOException {
        JsonObject in = post("agent/authByOTP/agentLogin", null,
                "{\"loginId\":\"" + loginId + "\",\"phoneNo\":\"" + phone + "\"}");
        return in.getAsJsonObject("data").getAsJsonObject("user_info").get("sessionId").getAsString();
    }

    @Test
    public void saleOverTheBalanceIsRefusedAndChangesNothing() throws IOException {
        String session = logIn("agent01", "09420000001");
        State.Agent agent = server.state().agent(101);
        agent.balance = 4000;
        int sales = server.state().sales.size();
        String sale = "{\"destPhone\":\"09450001234\",\"directTopup\":1,\"productItemId\":%d,\"agentId\":101,"
                + "\"pinCode\":\"123456\",\"accountCode\":\"\",\"invoiceNo\":\"\"}";
        // MPT 5,000 Ks at 3% commission: the agent pays 4,850
        assertEquals(-1, code(post("agent/product-item/sales", session, String.format(sale, 11103))));
        assertEquals(4000, agent.balance);
        assertEquals(sales, server.state().sales.size());
        // MPT 3,000 Ks: pays 2,910
        JsonObject sold = post("agent/product-item/sales", session, String.format(sale, 11102));
        assertEquals(1, code(sold));
        assertEquals(1090, agent.balance);
        assertEquals(1090, sold.getAsJsonObject("data").get("agentRemainingBalance").getAsInt());
        assertEquals(sales + 1, server.state().sales.size());
    }

    @Test
    public void transferMovesExactlyTheAmountAndTheSenderPaysTheFee() throws IOException {
        String session = logIn("agent01", "09420000001");
        State.Agent from = server.state().agent(101), to = server.state().agent(105);
        long fromBefore = from.balance, toBefore = to.balance;
        String transfer = "{\"agentId\":\"101\",\"destPhone\":\"%s\",\"transferAmount\":150000,\"transferFee\":%d,"
                + "\"password\":\"123456\",\"pinCode\":\"123456\",\"remark\":\"\"}";
        assertEquals(-1, code(post("agent/balance-transfer", session, String.format(transfer, "09999999999", 500))));
        assertEquals(-1, code(post("agent/balance-transfer", session, String.format(transfer, "09420000005", 0))));
        assertEquals(fromBefore, from.balance);
        JsonObject done = post("agent/balance-transfer", session, String.format(transfer, "AGENT:105:09420000005", 500));
        assertEquals(1, code(done));
        assertEquals(fromBefore - 150500, from.balance);
        assertEquals(toBefore + 150000, to.balance);
    }
}
