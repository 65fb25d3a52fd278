/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * JSON helpers: reading request bodies and building the answer envelope the app's
 * BaseObjectResponse / BaseResponse read: "responseCode", "responseMessage", "data", "errors"
 * (each error: "fieldCode", "errorMessage", as ErrorVO names them).
 */
package es.welrera.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    // null map values are left out, so Kotlin defaults apply; "=" and "'" stay readable in URLs and messages
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final int SUCCESS = 1;          // isResponseSuccess()
    static final int FAIL = -1;            // isResponseFail(): the app shows responseMessage
    static final int FIELD_ERRORS = 2;     // neither: the app shows errors[0].errorMessage
    static final int INVALID_SESSION = 1001;

    private Json() {}

    /** An answer that ends a handler early (invalid session, failed check). */
    static final class Reply extends RuntimeException {
        final Map<String, Object> body;
        Reply(Map<String, Object> body) {
            super(String.valueOf(body.get("responseMessage")), null, false, false);
            this.body = body;
        }
    }

    static JsonObject parse(String text) {
        if (text == null || text.isBlank()) return new JsonObject();
        JsonElement e = GSON.fromJson(text, JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A number or a numeric string; 0 when absent or not a number. */
    static long num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number or a numeric string; 0 when absent or not a number. */
    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object data) {
        return obj("responseCode", SUCCESS, "responseMessage", message, "data", data, "errors", List.of());
    }

    static Map<String, Object> fail(String message) {
        return obj("responseCode", FAIL, "responseMessage", message, "errors", List.of());
    }

    static Map<String, Object> invalidSession() {
        String msg = "Your session is invalid or has expired. Please log in again.";
        return obj("responseCode", INVALID_SESSION, "responseMessage", msg,
                "errors", List.of(error(INVALID_SESSION, msg)));
    }

    static Map<String, Object> error(int fieldCode, String message) {
        return obj("fieldCode", fieldCode, "errorMessage", message);
    }

    /** Collects field errors; {@link #check()} throws them as one answer when any were added. */
    static final class FieldErrors {
        private final List<Map<String, Object>> errors = new ArrayList<>();

        FieldErrors add(boolean bad, int fieldCode, String message) {
            if (bad) errors.add(error(fieldCode, message));
            return this;
        }

        void check() {
            if (errors.isEmpty()) return;
            throw new Reply(obj("responseCode", FIELD_ERRORS, "responseMessage", errors.get(0).get("errorMessage"),
                    "errors", errors));
        }
    }

    static Reply failure(String message) {
        return new Reply(fail(message));
    }
}
