/*
 * Stand-in for the agent backend of the es.welrera app (not shipped with the app).
 * What every handler class of the agent API shares: the state, the session check, money and
 * date texts, the month / date-range filter of the history screens, paging, and the
 * force-update answer (field code 9000) for an app older than the seed's minimumVersion.
 */
package es.welrera.stubserver;

import es.welrera.stubserver.AgentApi.Call;
import es.welrera.stubserver.State.Agent;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static es.welrera.stubserver.Json.failure;
import static es.welrera.stubserver.Json.obj;

abstract class ApiBase {
    /** Field code of the answer that makes the app show its force-update dialog. */
    static final int FORCE_UPDATE = 9000;
    static final String GREEN = "#2E7D32", RED = "#C62828", BLUE = "#1565C0";

    final State st;

    ApiBase(State st) {
        this.st = st;
    }

    /** Adds this class's paths (after /api/api/) to the routes. */
    abstract void addRoutes(Map<String, Function<Call, Map<String, Object>>> routes);

    // ---- sessions

    Agent session(Call c) {
        Agent a = c.sessionId().isEmpty() ? null : st.sessionAgent(c.sessionId(), c.agentId());
        if (a == null) throw new Json.Reply(Json.invalidSession());
        return a;
    }

    /** Calls the app declares without session headers: a session, when sent, must be live. */
    Agent optionalSession(Call c) {
        return c.sessionId().isEmpty() ? null : session(c);
    }

    /** A body's agent id, when sent (non-zero), must be the session's agent. */
    static void sameAgent(Agent a, long sent) {
        if (sent != 0 && sent != a.agentId) throw failure("This request is for another agent.");
    }

    // ---- texts

    static String money(long amount) {
        return String.format(Locale.US, "%,d Ks", amount);
    }

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);

    static String shown(LocalDateTime t) {
        return SHOWN.format(t);
    }

    static String nowText() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US).format(LocalDateTime.now());
    }

    // ---- month / date range of the history and report screens

    /** Days from..to, both included. */
    record Range(LocalDate from, LocalDate to) {
        boolean has(LocalDateTime t) {
            LocalDate d = t.toLocalDate();
            return !d.isBefore(from) && !d.isAfter(to);
        }
    }

    /**
     * The screens send a month "yyyy-MM" and, for a narrower search, a start and end date: as the
     * shown text "dd MMM yyyy" (history), or only the day "dd" of that month (reports). No dates:
     * the whole month; no month either: this month.
     */
    static Range range(String month, String start, String end) {
        YearMonth m = parseMonth(month);
        LocalDate from = parseDate(start, m), to = parseDate(end, m);
        if (from == null && to == null) {
            YearMonth whole = m != null ? m : YearMonth.now();
            return new Range(whole.atDay(1), whole.atEndOfMonth());
        }
        if (from == null) from = m != null ? m.atDay(1) : to.withDayOfMonth(1);
        if (to == null) to = m != null ? m.atEndOfMonth() : LocalDate.now();
        if (from.isAfter(to)) throw failure("The start date is after the end date.");
        return new Range(from, to);
    }

    private static YearMonth parseMonth(String text) {
        if (text == null || text.isBlank()) return null;
        for (String p : new String[]{"yyyy-MM", "MMMM yyyy", "MM-yyyy"}) {
            try {
                return YearMonth.parse(text.trim(), DateTimeFormatter.ofPattern(p, Locale.US));
            } catch (DateTimeParseException ignored) {
            }
        }
        throw failure("Unknown month: " + text);
    }

    private static LocalDate parseDate(String text, YearMonth month) {
        if (text == null || text.isBlank()) return null;
        String t = text.trim();
        if (t.matches("\\d{1,2}")) {
            if (month == null) throw failure("A day needs its month.");
            int day = Integer.parseInt(t);
            if (day < 1 || day > month.lengthOfMonth()) throw failure("Unknown date: " + t);
            return month.atDay(day);
        }
        for (String p : new String[]{"dd MMM yyyy", "d MMM yyyy", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            try {
                return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.US));
            } catch (DateTimeParseException ignored) {
            }
        }
        throw failure("Unknown date: " + t);
    }

    // ---- paging (currentPage counts from 1)

    int pageSize() {
        return (int) Math.max(1, st.setting("historyPageSize", 10));
    }

    static int totalPages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- app versions

    /** -1, 0, 1 as "2.8" is older, the same, newer than "2.10" (numbers compared part by part). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? digits(x[i]) : 0, q = i < y.length ? digits(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
    }

    /** The version fields of CheckVersionUpdateVO / ErrorVO for an app at the given version. */
    Map<String, Object> versionFields(String appVersion) {
        String latest = st.settingText("version.latestVersion"), minimum = st.settingText("version.minimumVersion");
        boolean newer = !latest.isEmpty() && compareVersions(appVersion, latest) < 0;
        boolean forced = !minimum.isEmpty() && compareVersions(appVersion, minimum) < 0;
        String message = forced
                ? "Version " + appVersion + " is no longer supported. Please update to version " + latest + " to continue."
                : newer ? "Version " + latest + " is available. You have version " + appVersion + "."
                : "You have the latest version (" + appVersion + ").";
        return obj("latestVersion", latest, "checkVersion", appVersion, "versionCheckMessage", message,
                "newVersionAvailable", newer, "playStoreUrl", st.settingText("version.playStoreUrl"),
                "iosAppUrl", st.settingText("version.iosAppUrl"),
                "huaweiAppStoreUrl", st.settingText("version.huaweiAppStoreUrl"),
                "webLinkUrl", st.settingText("version.webLinkUrl"));
    }

    /**
     * The calls that send "x-app-version" (profile, product_category, sales history): an app older
     * than minimumVersion gets responseCode 2 with error 9000 and the version fields, which the
     * app shows as its force-update dialog.
     */
    void checkAppVersion(Call c) {
        String minimum = st.settingText("version.minimumVersion");
        if (c.appVersion().isEmpty() || minimum.isEmpty() || compareVersions(c.appVersion(), minimum) >= 0) return;
        Map<String, Object> error = versionFields(c.appVersion());
        error.put("fieldCode", FORCE_UPDATE);
        error.put("errorMessage", error.get("versionCheckMessage"));
        throw new Json.Reply(obj("responseCode", Json.FIELD_ERRORS, "responseMessage", error.get("errorMessage"),
                "errors", List.of(error)));
    }
}
