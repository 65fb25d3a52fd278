/*
 * Stand-in for the backend servers of the es.welrera app and its online store (not shipped with
 * the app): one HTTP server on 127.0.0.1 that the app reaches when all its base URLs point at
 * http://127.0.0.1:PORT/.
 *   /api/api/...        the agent API (AgentApi), also standing in for the SMS gateway (SmsGateway)
 *   /store-api/api/...  the online store's API (StoreApi, StoreShopApi, StoreOrderApi)
 *   GET /files/...      pictures the app uploaded (contacts, profile, KYC) and each agent's QR
 *                       code picture (/files/qr/<agentId>.png), whose URLs the answers carry
 *   GET /b2b_mobile_web/home.html?saleAgentId=..  the bus ticket web page the app opens
 *   GET or POST /guides/<name>  a product's user guide page (the seed's userGuideUrl "guides/<name>")
 * State lives in memory, seeded from seed.json (class path, or a file named on the command line).
 *
 * Alone:      java -jar stub-server-1.0-SNAPSHOT.jar 8080 [seed.json]
 * In-process: StubServer server = StubServer.start(0); ... server.getPort(); server.stop();
 */
package es.welrera.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String AGENT_API = "/api/api/";
    static final String STORE_API = "/store-api/api/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final AgentApi agentApi;
    private final StoreApi storeApi;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.agentApi = new AgentApi(state);
        this.storeApi = new StoreApi(state);
        state.baseUrl = getBaseUrl(); // bound already: uploaded pictures get URLs on this port
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on the port (0 = any free port), with the state seeded from the class path's seed.json. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** As {@link #start(int)}, seeded from the given file (null = the class path's seed.json). */
    public static StubServer start(int port, Path seedFile) {
        try {
            State state = State.fromSeed(seedFile);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, state);
            http.start();
            System.out.println("Stub server (agent and store backend stand-in) on " + server.getBaseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": what every base URL of the app is pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The stand-in SMS gateway: texts (OTPs) sent to each phone. */
    public SmsGateway sms() {
        return state.sms;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Object> answer = null;
            if (path.startsWith(AGENT_API) && "POST".equals(ex.getRequestMethod())) {
                AgentApi.Call call = new AgentApi.Call(path.substring(AGENT_API.length()),
                        headerNumber(ex, "agentid"), header(ex, "sessionid"), header(ex, "x-app-version"),
                        Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (call.agentId() != 0) line += " (agent " + call.agentId() + ")";
                answer = agentApi.handle(call);
            } else if (path.startsWith(STORE_API) && "POST".equals(ex.getRequestMethod())) {
                StoreApi.Call call = new StoreApi.Call(path.substring(STORE_API.length()),
                        headerNumber(ex, "customerId"), header(ex, "sessionId"), header(ex, "languageCode"),
                        (int) headerNumber(ex, "pageNo"),
                        Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (call.customerId() > 0) line += " (customer " + call.customerId() + ")";
                answer = storeApi.handle(call);
            } else if (WebPages.serve(ex, state)) {
                System.out.println(line + " -> 200");
                return;
            }
            if (answer == null) {
                System.out.println(line + " -> 404, not served");
                reply(ex, 404, Json.obj("responseCode", 404, "responseMessage", "Not served by the stub server: " + line));
                return;
            }
            System.out.println(line + " -> " + answer.get("responseCode") + " " + answer.get("responseMessage"));
            reply(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Json.obj("responseCode", 500, "responseMessage", "Stub server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static long headerNumber(HttpExchange ex, String name) {
        try {
            return Long.parseLong(header(ex, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void reply(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? Path.of(args[1]) : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Agent API: " + server.getBaseUrl() + "api/api/   Store API: " + server.getBaseUrl()
                + "store-api/api/   (Ctrl-C stops)");
    }
}
