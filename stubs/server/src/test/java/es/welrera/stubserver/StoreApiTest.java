/*
 * Tests of the stub server's store API (a stand-in for the online store's backend), over real HTTP.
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

public class StoreApiTest {
    private StubServer server;
    private String session = "";

    @Before
    public void start() {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String body, int pageNo) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "store-api/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sessionId", session);
        if (pageNo > 0) c.setRequestProperty("pageNo", String.valueOf(pageNo));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return Json.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private JsonObject post(String path, String body) throws IOException {
        return post(path, body, 0);
    }

    private static int code(JsonObject answer) {
        return answer.get("responseCode").getAsInt();
    }

    /** The store's login: phone, then the OTP texted to it; a wrong code opens nothing. */
    private void logIn(String phone) throws IOException {
        assertEquals(1, code(post("customer/logIn", "{\"phoneNumber\":\"" + phone + "\"}")));
        assertEquals(1, code(post("otp/request-otp", "{\"phoneNo\":\"" + phone + "\"}")));
        String otp = server.sms().lastOtpTo(phone);
        String wrong = otp.equals("000000") ? "111111" : "000000";
        assertEquals(-1, code(post("customer/otpLogIn", "{\"phoneNo\":\"" + phone + "\",\"otp\":\"" + wrong + "\"}")));
        JsonObject in = post("customer/otpLogIn", "{\"phoneNo\":\"" + phone + "\",\"otp\":\"" + otp + "\"}");
        session = in.getAsJsonObject("data").get("sessionId").getAsString();
    }

    @Test
    public void orderConfirmIsRefusedOverTheBalanceThenPaysAndEmptiesOnlyTheChosenCartLine() throws IOException {
        assertEquals(1001, code(post("shoppingCart/getAllCartsByCustomer", "{}")));
        logIn("09430000001");
        StoreState.Customer customer = server.state().store().customer(1);
        customer.rewardAmount = 50000;
        // cart line 1: 2 x 25,000 Ks longyi; delivery to Kamayut 1,500 Ks
        String confirm = "{\"addressId\":-1,\"cityId\":1,\"stateId\":12,\"townshipId\":338,\"cartIdList\":[1],"
                + "\"paymentTypeCode\":\"WALLET\",\"deliveryAddress\":\"No. 5, Pyay Road\",\"remark\":\"\",\"cashBackAmount\":\"0\"}";
        assertEquals(-1, code(post("order/confirm", confirm)));
        assertEquals(50000, customer.rewardAmount);
        assertEquals(2, server.state().store().cartOf(1).size());
        assertEquals(50, server.state().store().item(101401).quantity);

        customer.rewardAmount = 60000;
        JsonObject placed = post("order/confirm", confirm);
        assertEquals(1, code(placed));
        assertEquals("51,500 Ks", placed.getAsJsonObject("data").get("totalCostText").getAsString());
        assertEquals(8500, customer.rewardAmount);
        assertEquals(48, server.state().store().item(101401).quantity);
        assertEquals(1, server.state().store().cartOf(1).size());
        assertEquals(2, server.state().store().cartOf(1).get(0).cartId);
        assertEquals(-1, code(post("order/confirm", confirm)));
    }

    @Test
    public void viewAllPagingEndsWithAPartPageThenAnEmptyOne() throws IOException {
        // 10 discounted products, 6 a page
        assertEquals(6, post("item/getBestOffersItems", "{}", 1).getAsJsonObject("data").getAsJsonArray("itemList").size());
        assertEquals(4, post("item/getBestOffersItems", "{}", 2).getAsJsonObject("data").getAsJsonArray("itemList").size());
        assertEquals(0, post("item/getBestOffersItems", "{}", 3).getAsJsonObject("data").getAsJsonArray("itemList").size());
    }

    @Test
    public void cartUpdateGoesTheWayReduceFlagSaysAndWithinTheStock() throws IOException {
        logIn("09430000001");
        // cart line 2: 1 x Redmi Buds 5, 40 in stock
        String update = "{\"cartId\":2,\"totalQuantity\":%d,\"reduceFlag\":%b}";
        assertEquals(-1, code(post("shoppingCart/updatedCart", String.format(update, 2, true))));
        assertEquals(-1, code(post("shoppingCart/updatedCart", String.format(update, 41, false))));
        JsonObject raised = post("shoppingCart/updatedCart", String.format(update, 3, false));
        assertEquals(1, code(raised));
        assertEquals("3 x 69,000", 207000, raised.getAsJsonObject("data").get("totalPrice").getAsInt());
        assertEquals(1, code(post("shoppingCart/updatedCart", String.format(update, 1, true))));
        assertEquals(1, server.state().store().cartOf(1).get(1).quantity);
    }
}
