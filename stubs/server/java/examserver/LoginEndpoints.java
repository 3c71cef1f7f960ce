/* Stand-in exam server: the endpoints of the start and login flow: pre-login, login, OTP, sign-up, recovery, verification, account. */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LoginEndpoints {
    /** The sender and the text before the code in every OTP SMS (the app reads the code after it). */
    static final String SMS_SENDER = "OTSERI";
    static final String SMS_PREFIX = "Your OTP is";
    /** An OTP is good for ten minutes. */
    static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    static final String RING_NUMBER = "18002700100";

    private LoginEndpoints() {
    }

    /**
     * The text of the OTP SMS sent to a mobile number (what the phone receives), or null when no
     * code is pending for it.
     */
    public static String smsText(ExamServer server, String mobile) {
        String otp = server.otps.get(mobile);
        return otp == null ? null : "<#> " + SMS_PREFIX + " " + otp + " for your online test series account. Do not share it.";
    }

    /** The phone network's part of a missed-call check: a call from this number reaches the ring number. */
    public static void missedCall(ExamServer server, String fromMobile) {
        JsonObject calls = server.stateOf("login", "missed-calls");
        for (String sid : calls.keySet()) {
            JsonObject call = calls.getAsJsonObject(sid);
            if (call.get("mobile").getAsString().equals(fromMobile)) {
                call.addProperty("called", true);
            }
        }
    }

    /** The terms the login and sign-up screens link to (the settings' terms page says the same). */
    static final String TERMS_PAGE = "/terms-and-conditions";

    static void register(ExamServer server) {
        server.on(TERMS_PAGE, false, req -> new JsonPrimitive("<html><body>"
                + DashboardEndpoints.common(server).get("terms_and_conditions").getAsString() + "</body></html>"));
        // Countries, terms and the update flags the login entry screen reads (PreLoginModel).
        server.on("/common/ajax-app-v2/login", false, req -> ExamServer.json(
                "status", "true",
                "country_list", server.seed.get("countries"),
                "term_condition_url", TERMS_PAGE,
                "term_condition_text", "By continuing you agree to our #Terms and Conditions#.",
                "isUpdateAvailable", "0",
                "isUpdateRequired", "0",
                "show_tallentex", "0",
                "show_ccp", "0"));

        // Login step one: is the typed id (mobile, e-mail or user id) an account, several, or new?
        server.on("/common/ajax-app-login-signup/login-step-one", false, req -> {
            List<JsonObject> found = accounts(server, req);
            if (found.isEmpty()) {
                return ExamServer.json("status", "new-user", "message", "No account with this id; please sign up");
            }
            if (found.size() > 1) {
                JsonArray list = new JsonArray();
                for (JsonObject u : found) {
                    list.add(ExamServer.json("user_id", str(u, "user_id"), "masked_user_id", mask(str(u, "email"))));
                }
                return ExamServer.json("status", "multiple-account-exists", "message", "Several accounts use this number; pick one",
                        "user_data", list);
            }
            JsonObject u = found.get(0);
            boolean mobile = isMobileId(req.get("user_id"));
            return ExamServer.json("status", "true", "message", "",
                    "show_otp_link", "yes", "show_password_link", "yes", "default_view", "password",
                    "send_otp_on", mobile ? "mobile" : "email", "is_mobile", mobile ? "Yes" : "No",
                    "source_string", SMS_SENDER, "compare_string", SMS_PREFIX,
                    "otp_message", "An OTP will be sent to " + (mobile ? str(u, "mobile_code") + " " + str(u, "mobile_number") : str(u, "email")));
        });

        server.on("/common/ajax-app-login-signup/login-step-two-via-password", false, req -> {
            JsonObject u = one(server, req);
            if (u == null) {
                return ExamServer.json("status", "false", "message", "No account found with this id");
            }
            if (!str(u, "password").equals(req.get("password"))) {
                return ExamServer.json("status", "false", "message", "The password is incorrect");
            }
            return loggedIn(server, u, "Logged in successfully");
        });

        server.on("/common/ajax-app-login-signup/send-otp-for-login", false, req -> sendAccountOtp(server, req, "Login"));

        server.on("/common/ajax-app-login-signup/login-step-two-via-otp", false, req -> {
            JsonObject u = one(server, req);
            if (u == null) {
                return ExamServer.json("status", "false", "message", "No account found with this id");
            }
            String reason = otpProblem(server, sentTo(u, req.get("user_id")), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            return loggedIn(server, u, "Logged in successfully");
        });

        // The code read out by a voice call: to the posted mobile (the CCP OTP screen's chosen number),
        // else (the login screen) to the account's own mobile.
        server.on("/common/ajax-app-login-signup/voice-call-mobile-verification-code", false, req -> {
            JsonObject u = server.findUser(req.get("user_id"));
            String mobile = req.has("mobile") ? req.get("mobile") : u == null ? "" : str(u, "mobile_number");
            if (u == null || mobile.isEmpty()) {
                return ExamServer.json("status", "error", "msg", "No mobile number to call");
            }
            if (!mobile.matches("[0-9]{6,15}")) {
                return ExamServer.json("status", "error", "msg", "Please enter a valid mobile number");
            }
            newOtp(server, mobile);
            return ExamServer.json("status", "success", "msg", "You will get a call with your OTP shortly",
                    "prevOtpSendTime", String.valueOf(System.currentTimeMillis() / 1000),
                    "resendOtpWaitTime", Integer.parseInt(DashboardEndpoints.common(server).get("resend_otp_wait_time").getAsString()));
        });

        server.on("/common/ajax-app-login-signup/send-otp-for-forgot-password", false, req -> {
            List<JsonObject> found = accounts(server, req);
            if (found.size() > 1) {
                JsonArray list = new JsonArray();
                for (JsonObject u : found) {
                    list.add(ExamServer.json("user_id", str(u, "user_id"), "masked_user_id", mask(str(u, "email"))));
                }
                return ExamServer.json("status", "multiple-account-exists", "message", "Several accounts use this number; pick one",
                        "user_data", list);
            }
            return sendAccountOtp(server, req, "Password reset");
        });

        // Checks the code only: it stays good for setting the new password.
        server.on("/common/ajax-app-login-signup/verify-otp-for-forgot-password", false, req -> {
            JsonObject u = one(server, req);
            if (u == null) {
                return ExamServer.json("status", "false", "message", "No account found with this id");
            }
            String reason = otpProblemKeep(server, sentTo(u, req.get("user_id")), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            return ExamServer.json("status", "true", "message", "OTP verified. Set your new password");
        });

        server.on("/common/ajax-app-login-signup/change-password", false, req -> {
            JsonObject u = one(server, req);
            if (u == null) {
                return ExamServer.json("status", "false", "message", "No account found with this id");
            }
            if (!validPassword(req.get("password"))) {
                return ExamServer.json("status", "false", "message", "Password must be 6 to 20 characters");
            }
            String reason = otpProblem(server, sentTo(u, req.get("user_id")), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            u.addProperty("password", req.get("password"));
            return ExamServer.json("status", "true", "message", "Your password has been changed. Please log in");
        });

        // E-mail capture after login (dashboard banner).
        server.on("/common/ajax-app-login-signup/send-email-verification-code", true, req -> {
            String problem = emailProblem(server, req.user, req.get("email"));
            if (problem != null) {
                return ExamServer.json("status", "false", "message", problem);
            }
            newOtp(server, req.get("email"));
            return ExamServer.json("status", "true", "message", "An OTP has been sent to " + req.get("email"));
        });

        server.on("/common/ajax-app-login-signup/verify-email-verification-code", true, req -> {
            String reason = otpProblem(server, req.get("email"), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            req.user.addProperty("email", req.get("email"));
            req.user.addProperty("e_verify", "1");
            return ExamServer.json("status", "true", "message", "Your e-mail id is verified", "user_id", req.userId(),
                    "user_info", userInfo(req.user));
        });

        // Sign-up step one (new account) or, after a login that asks for it, the mobile to verify:
        // the code goes to the mobile.
        server.on("/common/ajax-app-login-signup/step-one-of-signup", false, req -> {
            boolean signup = "true".equals(req.get("is_from_signup"));
            if (!signup && req.user == null) {
                return sessionExpired();
            }
            JsonObject problem = accountProblem(server, req, signup);
            if (problem != null) {
                return problem;
            }
            newOtp(server, req.get("mobile"));
            return ExamServer.json("status", "true",
                    "message", "An OTP has been sent to " + mobileCode(server, req) + " " + req.get("mobile"),
                    "is_mobile", "Yes", "source_string", SMS_SENDER, "compare_string", SMS_PREFIX);
        });

        server.on("/common/ajax-app-login-signup/verify-mobile-verification-code-for-signup", false, req -> {
            boolean signup = "true".equals(req.get("is_from_signup"));
            if (!signup && req.user == null) {
                return sessionExpired();
            }
            String reason = otpProblem(server, req.get("mobile"), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            return mobileVerified(server, req, signup);
        });

        server.on("/common/ajax-app-login-signup/get-signup-miss-call-image", false, req -> {
            boolean signup = "true".equals(req.get("is_from_signup"));
            if (!signup && req.user == null) {
                return sessionExpired();
            }
            JsonObject problem = accountProblem(server, req, signup);
            if (problem != null) {
                return problem;
            }
            return ExamServer.json("status", "true", "session_id", newCallSession(server, req.get("mobile")),
                    "oneRingNumber", RING_NUMBER, "message", "Give a missed call to " + RING_NUMBER);
        });

        server.on("/common/ajax-app-login-signup/verify-miss-call-for-signup", false, req -> {
            boolean signup = "true".equals(req.get("is_from_signup"));
            if (!signup && req.user == null) {
                return sessionExpired();
            }
            String reason = callProblem(server, req.get("session_id"), req.get("mobile"));
            if (reason != null) {
                return ExamServer.json("status", "false", "message", reason);
            }
            return mobileVerified(server, req, signup);
        });

        // Sign-up step three: the name, and the e-mail id when the account has none.
        server.on("/common/ajax-app-login-signup/complete-step-three-of-signup", true, req -> {
            String name = req.get("name").trim();
            if (name.isEmpty()) {
                return ExamServer.json("status", "false", "message", "Please enter name");
            }
            String problem = emailProblem(server, req.user, req.get("email"));
            if (problem != null) {
                return ExamServer.json("status", "false", "message", problem);
            }
            int space = name.indexOf(' ');
            req.user.addProperty("real_fname", space < 0 ? name : name.substring(0, space));
            req.user.addProperty("real_lname", space < 0 ? "" : name.substring(space + 1).trim());
            req.user.addProperty("name", name);
            req.user.addProperty("email", req.get("email"));
            return ExamServer.json("status", "true", "message", "Welcome, " + name, "user_id", req.userId(),
                    "user_info", userInfo(req.user));
        });

        // Profile: verify or change the mobile number.
        server.on("/common/ajax-app-my-profile/send-mobile-verification-code-v2", true, req -> {
            String problem = mobileProblem(server, req.user, req.get("mobile"), req.get("country_code"));
            if (problem != null) {
                return ExamServer.json("status", "error", "msg", problem);
            }
            newOtp(server, req.get("mobile"));
            return ExamServer.json("status", "success", "msg", "A verification code has been sent to " + mobileCode(server, req) + " " + req.get("mobile"),
                    "source_string", SMS_SENDER, "compare_string", SMS_PREFIX);
        });

        server.on("/common/ajax-app-my-profile/get-one-ring-number-image-v2", true, req -> {
            String problem = mobileProblem(server, req.user, req.get("mobile"), req.get("country_code"));
            if (problem != null) {
                return ExamServer.json("status", "error", "msg", problem);
            }
            return ExamServer.json("status", "success", "session_id", newCallSession(server, req.get("mobile")), "oneRingNumber", RING_NUMBER);
        });

        server.on("/common/ajax-app-my-profile/verify-mobile-verification-code", true, req -> {
            String reason = otpProblem(server, req.get("mobile"), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "error", "msg", reason);
            }
            return profileMobileVerified(server, req);
        });

        server.on("/common/ajax-app-my-profile/verify-one-ring", true, req -> {
            String reason = callProblem(server, req.get("session_id"), req.get("mobile"));
            if (reason != null) {
                return ExamServer.json("status", "error", "msg", reason);
            }
            return profileMobileVerified(server, req);
        });

        // Profile: verify or change the e-mail id.
        server.on("/common/ajax-app-my-profile/send-email-verification-code", true, req -> {
            String problem = emailProblem(server, req.user, req.get("email"));
            if (problem != null) {
                return ExamServer.json("status", "error", "msg", problem);
            }
            newOtp(server, req.get("email"));
            return ExamServer.json("status", "success", "msg", "A verification code has been sent to " + req.get("email"));
        });

        server.on("/common/ajax-app-my-profile/verify-email-verification-code", true, req -> {
            String reason = otpProblem(server, req.get("email"), req.get("otp"));
            if (reason != null) {
                return ExamServer.json("status", "error", "msg", reason);
            }
            req.user.addProperty("email", req.get("email"));
            req.user.addProperty("e_verify", "1");
            return ExamServer.json("status", "success", "msg", "Your e-mail id is verified");
        });

        server.on("/common/ajax-app-my-profile/change-password", true, req -> {
            if (!str(req.user, "password").equals(req.get("old_password"))) {
                return ExamServer.json("status", "error", "msg", "The old password is incorrect");
            }
            if (!validPassword(req.get("new_password"))) {
                return ExamServer.json("status", "error", "msg", "Password must be 6 to 20 characters");
            }
            req.user.addProperty("password", req.get("new_password"));
            return ExamServer.json("status", "success", "msg", "Your password has been changed");
        });

        // A third-party activation code (seed: login-activation-codes) unlocks its package once.
        server.on("/common/ajax-app-package-activation/activate-third-party-package", true, req -> {
            String code = req.get("activation_code").trim();
            JsonObject entry = null;
            for (JsonElement e : server.seed.get("login-activation-codes").getAsJsonArray()) {
                if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                return ExamServer.json("status", "error", "msg", "This activation code is not valid");
            }
            JsonObject used = server.stateOf("login", "used-activation-codes");
            if (used.has(entry.get("code").getAsString())) {
                return ExamServer.json("status", "error", "msg", "This activation code has already been used");
            }
            used.addProperty(entry.get("code").getAsString(), req.userId());
            JsonObject mine = server.stateOf("login", req.userId());
            if (!mine.has("activated_packages")) {
                mine.add("activated_packages", new JsonArray());
            }
            mine.getAsJsonArray("activated_packages").add(entry.get("package_id"));
            return ExamServer.json("status", "success", "msg", entry.get("package_name").getAsString() + " has been activated",
                    "package_id", entry.get("package_id"));
        });

    }

    /**
     * The packages the user has activated by a code, in the order activated: {package id: the
     * package name its code (login-activation-codes) gives}.
     */
    static Map<String, String> activatedPackages(ExamServer server, String userId) {
        Map<String, String> packages = new LinkedHashMap<>();
        JsonObject mine = server.stateOf("login", userId);
        if (mine.has("activated_packages")) {
            for (JsonElement id : mine.getAsJsonArray("activated_packages")) {
                String name = id.getAsString();
                for (JsonElement e : server.seed.get("login-activation-codes").getAsJsonArray()) {
                    if (e.getAsJsonObject().get("package_id").equals(id)) {
                        name = e.getAsJsonObject().get("package_name").getAsString();
                    }
                }
                packages.put(id.getAsString(), name);
            }
        }
        return packages;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean isMobileId(String id) {
        return id.matches("[0-9]{6,15}");
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static boolean validPassword(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }

    private static String mask(String id) {
        int at = id.indexOf('@');
        return at <= 3 ? id : id.substring(0, 2) + "****" + id.substring(at - 1);
    }

    /** The accounts the typed id names: by user id or e-mail, or by mobile in the chosen country. */
    private static List<JsonObject> accounts(ExamServer server, ExamServer.Req req) {
        String id = req.get("user_id").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : server.users.values()) {
            boolean byMobile = id.equals(str(u, "mobile_number"))
                    && (!req.has("mobile_code") || req.get("mobile_code").equals(str(u, "mobile_code")));
            if (!id.isEmpty() && (id.equals(str(u, "user_id")) || id.equalsIgnoreCase(str(u, "email")) || byMobile)) {
                found.add(u);
            }
        }
        return found;
    }

    private static JsonObject one(ExamServer server, ExamServer.Req req) {
        List<JsonObject> found = accounts(server, req);
        return found.size() == 1 ? found.get(0) : null;
    }

    /** Where a code for this account goes: the typed e-mail, else the account's mobile. */
    private static String sentTo(JsonObject u, String typedId) {
        if (typedId.contains("@") || str(u, "mobile_number").isEmpty()) {
            return str(u, "email");
        }
        return str(u, "mobile_number");
    }

    private static JsonObject sendAccountOtp(ExamServer server, ExamServer.Req req, String what) {
        JsonObject u = one(server, req);
        if (u == null) {
            return ExamServer.json("status", "false", "message", "No account found with this id");
        }
        String to = sentTo(u, req.get("user_id"));
        newOtp(server, to);
        boolean mobile = to.equals(str(u, "mobile_number"));
        return ExamServer.json("status", "true",
                "message", what + " OTP sent to " + (mobile ? str(u, "mobile_code") + " " + to : to),
                "is_mobile", mobile ? "Yes" : "No", "source_string", SMS_SENDER, "compare_string", SMS_PREFIX);
    }

    private static void newOtp(ExamServer server, String sentTo) {
        server.newOtp(sentTo);
        server.stateOf("login", "otp-sent-at").addProperty(sentTo, System.currentTimeMillis());
    }

    /** Why the OTP is not accepted (null: it is, and it is used up). */
    private static String otpProblem(ExamServer server, String sentTo, String otp) {
        String reason = otpProblemKeep(server, sentTo, otp);
        if (reason == null) {
            server.checkOtp(sentTo, otp);
        }
        return reason;
    }

    private static String otpProblemKeep(ExamServer server, String sentTo, String otp) {
        String expected = server.otps.get(sentTo);
        if (expected == null || !expected.equals(otp.trim())) {
            return "The OTP is incorrect";
        }
        JsonObject sentAt = server.stateOf("login", "otp-sent-at");
        if (sentAt.has(sentTo) && System.currentTimeMillis() - sentAt.get(sentTo).getAsLong() > OTP_LIFETIME_MS) {
            server.otps.remove(sentTo);
            return "The OTP has expired; please ask for a new one";
        }
        return null;
    }

    private static String newCallSession(ExamServer server, String mobile) {
        String sid = UUID.randomUUID().toString();
        server.stateOf("login", "missed-calls").add(sid, ExamServer.json("mobile", mobile, "called", false));
        return sid;
    }

    private static String callProblem(ExamServer server, String sid, String mobile) {
        JsonObject calls = server.stateOf("login", "missed-calls");
        if (!calls.has(sid) || !calls.getAsJsonObject(sid).get("mobile").getAsString().equals(mobile)) {
            return "Please ask for the number to call first";
        }
        if (!calls.getAsJsonObject(sid).get("called").getAsBoolean()) {
            return "We have not received your missed call yet";
        }
        calls.remove(sid);
        return null;
    }

    private static String mobileProblem(ExamServer server, JsonObject me, String mobile, String countryCode) {
        JsonObject country = country(server, countryCode);
        if (country == null) {
            return "Please select country";
        }
        if (!mobile.matches("[0-9]+") || !lengthFits(mobile, str(country, "mobile_number_length"))) {
            return "Please enter a valid mobile number";
        }
        for (JsonObject u : server.users.values()) {
            if (u != me && mobile.equals(str(u, "mobile_number"))) {
                return "This mobile number is already registered with another account";
            }
        }
        return null;
    }

    private static String emailProblem(ExamServer server, JsonObject me, String email) {
        if (!validEmail(email.trim())) {
            return "Please enter a valid e-mail id";
        }
        JsonObject other = server.findUser(email.trim());
        if (other != null && other != me) {
            return "This e-mail id is already registered with another account";
        }
        return null;
    }

    static JsonObject country(ExamServer server, String countryCode) {
        for (JsonElement e : server.seed.get("countries").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "country_code").equalsIgnoreCase(countryCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The mobile code of the posted country as accounts keep it, the way countries.json gives it
     * ("+91"): the login and sign-up screens post it so, the profile's mobile screen without the "+"
     * (as the profile's country_wise_mobile_code gives it, the screen showing the "+" itself). Login
     * by mobile compares the chosen country's code with the kept one.
     */
    private static String mobileCode(ExamServer server, ExamServer.Req req) {
        JsonObject country = country(server, req.get("country_code"));
        if (country != null) {
            return str(country, "mobile_code");
        }
        String posted = req.get("mobile_code").trim();
        return posted.isEmpty() || posted.startsWith("+") ? posted : "+" + posted;
    }

    /** Length rule of a country: one number ("10") or a range ("8-10"). */
    private static boolean lengthFits(String mobile, String rule) {
        if (rule.isEmpty()) {
            return true;
        }
        String[] range = rule.split("-");
        int min = Integer.parseInt(range[0].trim());
        int max = Integer.parseInt(range[range.length - 1].trim());
        return mobile.length() >= min && mobile.length() <= max;
    }

    /** The sign-up statuses the sign-up screen tells apart, checked for the fields a step sends. */
    private static JsonObject accountProblem(ExamServer server, ExamServer.Req req, boolean signup) {
        JsonObject country = country(server, req.get("country_code"));
        if (country == null) {
            return ExamServer.json("status", "invalid-country", "message", "Please select your country");
        }
        String mobile = req.get("mobile").trim();
        if (!mobile.matches("[0-9]+") || !lengthFits(mobile, str(country, "mobile_number_length"))) {
            return ExamServer.json("status", "invalid-mobile", "message", "Please enter a valid mobile number");
        }
        for (JsonObject u : server.users.values()) {
            if (u != req.user && mobile.equals(str(u, "mobile_number"))) {
                return ExamServer.json("status", "mobile-exists", "message", "This mobile number is already registered");
            }
        }
        if (signup) {
            String email = req.get("email").trim();
            if (!email.isEmpty() && !validEmail(email)) {
                return ExamServer.json("status", "invalid-email", "message", "Please enter a valid e-mail id");
            }
            if (!email.isEmpty() && server.findUser(email) != null) {
                return ExamServer.json("status", "Email-exists", "message", "This e-mail id is already registered");
            }
            if (!validPassword(req.get("password"))) {
                return ExamServer.json("status", "invalid-password", "message", "Password must be 6 to 20 characters");
            }
        }
        return null;
    }

    /** A verified mobile: a new account (sign-up) or the logged-in one's mobile; both log in. */
    private static JsonObject mobileVerified(ExamServer server, ExamServer.Req req, boolean signup) {
        JsonObject u = req.user;
        if (signup) {
            JsonObject problem = accountProblem(server, req, true);
            if (problem != null) {
                return problem;
            }
            JsonObject country = country(server, req.get("country_code"));
            u = newUser(server, req.get("email").trim(), req.get("password"), req.get("mobile").trim(),
                    mobileCode(server, req), req.get("country_code"), str(country, "country"));
        } else {
            u.addProperty("mobile_number", req.get("mobile").trim());
            u.addProperty("mobile_code", mobileCode(server, req));
        }
        u.addProperty("m_verify", "1");
        JsonObject reply = loggedIn(server, u, "Your mobile number is verified");
        reply.remove("mobile_verification_required");
        return reply;
    }

    private static JsonObject profileMobileVerified(ExamServer server, ExamServer.Req req) {
        req.user.addProperty("mobile_number", req.get("mobile").trim());
        req.user.addProperty("mobile_code", mobileCode(server, req));
        req.user.addProperty("country_code", req.get("country_code"));
        req.user.addProperty("m_verify", "1");
        return ExamServer.json("status", "success", "msg", "Your mobile number is verified");
    }

    static JsonObject newUser(ExamServer server, String email, String password, String mobile, String mobileCode,
                              String countryCode, String country) {
        int id = 1001;
        while (server.users.containsKey(String.valueOf(id))) {
            id++;
        }
        JsonObject u = ExamServer.json("user_id", String.valueOf(id), "name", "", "real_fname", "", "real_lname", "",
                "email", email, "mobile_number", mobile, "mobile_code", mobileCode, "country", country,
                "country_code", countryCode, "password", password, "is_paid_user", "0", "m_verify", "0", "e_verify", "0");
        server.users.put(String.valueOf(id), u);
        return u;
    }

    /** The login reply: token, id, what the account still lacks, and its details. */
    private static JsonObject loggedIn(ExamServer server, JsonObject u, String message) {
        return ExamServer.json("status", "true", "message", message,
                "authToken", server.login(str(u, "user_id")), "user_id", str(u, "user_id"),
                "mobile_verification_required", !"1".equals(str(u, "m_verify")),
                "other_details_required", str(u, "real_fname").isEmpty() || str(u, "email").isEmpty(),
                "user_info", userInfo(u));
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject info = u.deepCopy();
        info.remove("password");
        return info;
    }

    private static JsonObject sessionExpired() {
        return ExamServer.json("status", "failure", "msg", "Session expired");
    }
}
