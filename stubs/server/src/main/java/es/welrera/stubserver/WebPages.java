/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * The plain GET answers: pictures the app uploaded (/files/<name>), each agent's QR code picture
 * (/files/qr/<agentId>.png, drawn with ZXing from the agent's QR payload, which the app's
 * scanners read back and send to qr/agent/check), and the bus ticket web page the app opens
 * (/b2b_mobile_web/home.html?saleAgentId=..), which names the selling agent; and the products' user
 * guides (/guides/<name>, from the class path), which UserGuideWebActivity loads with WebView.postUrl.
 */
package es.welrera.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import es.welrera.stubserver.State.Agent;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebPages {
    private WebPages() {}

    /** True when the GET (or, for a user guide, the app's POST) was answered here. */
    static boolean serve(HttpExchange ex, State st) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/guides/")) {
            try (InputStream page = WebPages.class.getResourceAsStream(path)) {
                if (page == null) return false;
                send(ex, "text/html; charset=utf-8", page.readAllBytes());
            }
            return true;
        }
        if (!"GET".equals(ex.getRequestMethod())) return false;
        if (path.startsWith("/files/qr/") && path.endsWith(".png")) {
            Agent a = agent(st, path.substring("/files/qr/".length(), path.length() - ".png".length()));
            if (a == null) return false;
            send(ex, "image/png", qrPng(State.qrPayload(a), 360));
            return true;
        }
        if (path.startsWith("/files/")) {
            byte[] bytes = st.file(path.substring("/files/".length()));
            if (bytes == null) return false;
            send(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
            return true;
        }
        if (path.equals("/b2b_mobile_web/home.html")) {
            String query = ex.getRequestURI().getQuery();
            Agent a = null;
            if (query != null)
                for (String part : query.split("&"))
                    if (part.startsWith("saleAgentId=")) a = agent(st, part.substring("saleAgentId=".length()));
            String body = a == null || a.status != 1
                    ? "<h1>Bus tickets</h1><p>Unknown or inactive selling agent.</p>"
                    : "<h1>Bus tickets</h1><p>Selling agent: " + html(a.shopName.isEmpty() ? a.name : a.shopName)
                    + " (" + a.agentId + ")</p><p>Balance: " + ApiBase.money(a.balance) + "</p>";
            send(ex, "text/html; charset=utf-8",
                    ("<!doctype html><html><head><meta charset=\"utf-8\"><title>Bus tickets</title></head><body>"
                            + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return false;
    }

    private static Agent agent(State st, String id) {
        try {
            return st.agent(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A black-on-white QR code of the text, as PNG bytes. */
    static byte[] qrPng(String text, int size) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Map.of(EncodeHintType.MARGIN, 2));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
