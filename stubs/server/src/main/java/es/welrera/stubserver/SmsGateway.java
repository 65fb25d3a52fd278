/*
 * Stand-in for the SMS gateway behind the agent backend (not shipped with the app).
 * Each OTP is 6 random digits, "sent" by printing the SMS text on the console
 * ("SMS to <phone>: your OTP is 123456") and kept in that phone's inbox, and kept for the
 * phone number with a token and an expiry until it is verified.
 */
package es.welrera.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class SmsGateway {
    /** What an OTP may be used for: one kind can't stand in for another. */
    enum Purpose { SIGN_UP, LOGIN, RESET_PASSWORD }

    static final int MAX_TRIES = 5;

    static final class Otp {
        final String phone, code, token;
        final Purpose purpose;
        final long expiresAt;
        int wrongTries;

        Otp(String phone, String code, String token, Purpose purpose, long expiresAt) {
            this.phone = phone;
            this.code = code;
            this.token = token;
            this.purpose = purpose;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Otp> otpByPhone = new HashMap<>();
    private final Map<String, List<String>> inbox = new HashMap<>();
    private final int expireMinutes;

    SmsGateway(int expireMinutes) {
        this.expireMinutes = expireMinutes;
    }

    int expireMinutes() {
        return expireMinutes;
    }

    /** A new OTP for the phone; it replaces the phone's previous one. */
    synchronized Otp issue(String phone, Purpose purpose) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000)); // ASCII digits, whatever default locale the app in this JVM set
        Otp otp = new Otp(phone, code, UUID.randomUUID().toString().replace("-", ""), purpose,
                System.currentTimeMillis() + expireMinutes * 60_000L);
        otpByPhone.put(phone, otp);
        send(phone, "your OTP is " + code);
        return otp;
    }

    synchronized void send(String phone, String text) {
        inbox.computeIfAbsent(phone, p -> new ArrayList<>()).add(text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    /** Every SMS text sent to the phone, oldest first (what the phone would have received). */
    public synchronized List<String> messagesTo(String phone) {
        return new ArrayList<>(inbox.getOrDefault(phone, List.of()));
    }

    /** The code of the phone's last OTP SMS, or null: for tests, as a user reads it off the phone. */
    public synchronized String lastOtpTo(String phone) {
        List<String> texts = inbox.getOrDefault(phone, List.of());
        for (int i = texts.size() - 1; i >= 0; i--) {
            String t = texts.get(i);
            if (t.startsWith("your OTP is ")) return t.substring("your OTP is ".length());
        }
        return null;
    }

    /**
     * Checks a code against the phone's kept OTP. Returns null when it matches (the OTP is then
     * used up), else the reason it was refused.
     */
    synchronized String verify(String phone, String token, String code, Purpose purpose) {
        Otp otp = otpByPhone.get(phone);
        if (otp == null || otp.purpose != purpose) return "No OTP was requested for this phone number.";
        if (!otp.token.equals(token)) return "This OTP request is no longer valid. Please request a new code.";
        if (System.currentTimeMillis() > otp.expiresAt) {
            otpByPhone.remove(phone);
            return "The OTP has expired. Please request a new code.";
        }
        if (!otp.code.equals(code)) {
            if (++otp.wrongTries >= MAX_TRIES) {
                otpByPhone.remove(phone);
                return "Too many wrong codes. Please request a new code.";
            }
            return "The OTP code is incorrect.";
        }
        otpByPhone.remove(phone);
        return null;
    }

    /** The purpose of the phone's pending OTP, or null. */
    synchronized Purpose pending(String phone) {
        Otp otp = otpByPhone.get(phone);
        return otp == null ? null : otp.purpose;
    }
}
