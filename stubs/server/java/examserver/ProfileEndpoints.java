/* Stand-in exam server: the endpoints of profile, settings and account linking (classroom, Tallentex, CCP, digital classes). */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;


import static examserver.ExamServer.json;

final class ProfileEndpoints {
    private static final String AREA = "profile";
    private static final String LINKS = "profile-links";

    private static final String[] EDUCATION_FIELDS = {"edu_board", "edu_medium", "education", "domain", "attempting_session",
            "ex_allen_student", "ntse_scholar", "ntse_qualification_year", "ntse_roll_number", "ex_allen_student_app_number",
            "ex_allen_student_joining_year"};
    private static final String[] PERSONAL_FIELDS = {"real_fname", "real_lname", "father_fname", "mother_name", "father_occupation",
            "mother_accupation", "gender", "category", "birthdate", "blood_group", "aadhar_no"};
    private static final String[] COMMUNICATION_FIELDS = {"address", "address_second", "city", "district", "pincode", "state", "country",
            "mobile_number2", "phone_number", "phone_number2"};

    private ProfileEndpoints() {
    }

    static void register(ExamServer server) {
        // ---- profile ----
        server.on("/common/ajax-app-my-profile/index-v3", true, req -> profileReply(server, req));
        server.on("/common/ajax-app-my-profile/update-profile", true, req -> updateProfile(server, req));

        // ---- settings ----
        server.on("/common/ajax-app-dashboard-v2/sms-subscription", true, req -> {
            boolean subscribe = "1".equals(req.get("is_subscribe"));
            if (!subscribe && !"0".equals(req.get("is_subscribe"))) {
                return json("status", "error", "msg", "Please choose to subscribe or unsubscribe");
            }
            profile(server, req.userId()).addProperty("sms_subs", subscribe);
            return json("status", "success", "msg", subscribe ? "You are subscribed to SMS updates" : "You are unsubscribed from SMS updates");
        });
        server.on("/common/ajax-app-user-feedback", true, req -> {
            int rating = parseInt(req.get("rating"));
            if (rating < 1 || rating > 5) {
                return json("status", "error", "msg", "Please rate between 1 and 5");
            }
            if (req.get("feedback").trim().isEmpty()) {
                return json("status", "error", "msg", "Please enter your feedback");
            }
            JsonObject state = profile(server, req.userId());
            if (!state.has("feedback")) {
                state.add("feedback", new JsonArray());
            }
            state.getAsJsonArray("feedback").add(json("rating", rating, "feedback", req.get("feedback")));
            return json("status", "success", "msg", "Thank you for your feedback");
        });
        server.on("/common/ajax-app-social-media-link", true, req ->
                json("status", "success", "links", linking(server).get("social_media")));

        // ---- classroom ----
        server.on("/common/ajax-app-v2/check-internal-student-exists", true, req -> {
            JsonObject student = find(linking(server).getAsJsonArray("classroom"), "form_no", req.get("form_no"), req.get("dob"));
            if (student == null) {
                return json("status", "error", "msg", "No classroom student found with this form number and date of birth");
            }
            if (linkOf(server, "classroom", student).has("user_id")) {
                return json("status", "error", "msg", "This classroom account is already linked");
            }
            JsonObject returnData = json("form_no", student.get("form_no"), "dob", student.get("dob"), "name", student.get("name"),
                    "mobile", student.get("mobile"), "email", student.get("email"),
                    "country_wise_mobile_code", linking(server).get("country_wise_mobile_code"));
            if (student.get("has_account").getAsBoolean()) {
                return json("status", "mixed", "return_data", returnData,
                        "msg", "An account already exists for " + student.get("email").getAsString()
                                + ". Continue to verify your mobile, or have the activation link sent again.");
            }
            return json("status", "success", "msg", "Classroom student found, please verify your mobile number", "return_data", returnData);
        });
        server.on("/common/ajax-app-v2/resend-activation-link-for-internal-users", true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray("classroom"), "form_no", req.get("return_data"));
            if (student == null) {
                return json("status", "error", "msg", "Classroom details not found");
            }
            linkOf(server, "classroom", student).addProperty("activation_mail_sent", true);
            return json("status", "success", "msg", "Activation link sent to " + student.get("email").getAsString() + ". Please log in after activating.");
        });
        registerMobileVerification(server, "classroom", "form_no", "mobile",
                "/common/ajax-app-v2/send-mobile-verification-code-to-internal-users-v2",
                "/common/ajax-app-v2/verify-verification-code-for-internal-users",
                "/common/ajax-app-v2/get-one-ring-number-image-for-internal-users-v2",
                "/common/ajax-app-v2/verify-miss-call-for-internal-users");
        // The older sign-up form (signup/SignUpFragment), opened by a "moveforward" verification.
        server.on("/common/ajax-app-v2/register-now", false, req -> registerStudent(server, req, "classroom", "mobile"));

        // ---- Tallentex ----
        server.on("/common/ajax-app-tallentex/check-tallentex-student-exists-v2", true, req -> {
            JsonObject student = find(linking(server).getAsJsonArray("tallentex"), "form_no", req.get("form_no"), req.get("dob"));
            if (student == null) {
                return json("status", "error", "msg", "No TALLENTEX student found with this form number and date of birth");
            }
            if (linkOf(server, "tallentex", student).has("user_id")) {
                return json("status", "error", "msg", "This TALLENTEX account is already linked");
            }
            if (student.has("case")) {
                // Students whose mobiles are verified by OTP here: the only number gets its OTP
                // now, or the app asks for a second number first.
                String mobile = student.get("mobile_no").getAsString();
                JsonObject reply = json("status", "success", "msg", "Verify your mobile numbers to link your TALLENTEX account", "case", student.get("case"),
                        "mobile_number", mobile, "masked_mobile_number", mask(mobile), "dob", student.get("dob"), "roll_number", student.get("roll_number"),
                        "country_wise_mobile_code", linking(server).get("country_wise_mobile_code"));
                if ("single_mobile".equals(student.get("case").getAsString())) {
                    server.newOtp(mobile);
                    reply.addProperty("msg_otp", "Enter the OTP sent to " + mask(mobile));
                    reply.addProperty("compare_string", "OnlineTestSeries is");
                }
                return reply;
            }
            JsonObject returnData = json("form_no", student.get("form_no"), "dob", student.get("dob"), "name", student.get("name"),
                    "mobile_no", student.get("mobile_no"), "email", student.get("email"));
            String status = student.get("has_account").getAsBoolean() ? "mixed" : "success";
            return json("status", status, "msg", "TALLENTEX student found, please verify your mobile number", "return_data", returnData,
                    "continue_text", "Click continue to verify your mobile", "resend_text", "Click resend to get the activation link again",
                    "country_wise_mobile_code", linking(server).get("country_wise_mobile_code"));
        });
        server.on("/common/ajax-app-tallentex/resend-tallentex-activation-link", true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray("tallentex"), "form_no", req.get("return_data"));
            if (student == null) {
                return json("status", "error", "msg", "TALLENTEX details not found");
            }
            linkOf(server, "tallentex", student).addProperty("activation_mail_sent", true);
            return json("status", "success", "msg", "Activation link sent to " + student.get("email").getAsString() + ". Please log in after activating.");
        });
        registerMobileVerification(server, "tallentex", "form_no", "mobile_no",
                "/common/ajax-app-tallentex/send-mobile-verification-code-to-tallentex-users-v2",
                "/common/ajax-app-tallentex/verify-verification-code-for-tallentex-users",
                "/common/ajax-app-tallentex/get-one-ring-image-for-tallentex-users-v2",
                "/common/ajax-app-tallentex/verify-miss-call-for-tallentex-users");
        server.on("/common/ajax-app-tallentex/register-tallentex-student", false, req -> registerStudent(server, req, "tallentex", "mobile_no"));
        server.on("/common/ajax-app-tallentex/send-mobile-otp-all", false, req -> {
            JsonArray mobileData = new JsonArray();
            for (String entry : req.get("mobile_numbers").split(",")) {
                String mobile = entry.contains("-") ? entry.substring(entry.indexOf('-') + 1) : entry;
                if (!mobile.matches("[0-9]{10}")) {
                    return json("status", "error", "msg", "Please enter a valid 10-digit mobile number", "msg_otp", "Please enter a valid 10-digit mobile number");
                }
                server.newOtp(mobile);
                mobileData.add(json("code", "91", "masked_mobile_number", mask(mobile), "mobile_number", mobile));
            }
            return json("status", "success", "msg_otp", "Enter the OTP sent to your mobile number(s)", "mobile_data", mobileData,
                    "compare_string", "OnlineTestSeries is");
        });
        server.on("/common/ajax-app-tallentex/verify-and-login-manual-tallentex-users", false, req -> {
            JsonObject student = tallentexByMobile(server, req.get("mobile"), req.get("dob"));
            if (student == null || !server.checkOtp(req.get("mobile"), req.get("otp"))) {
                return json("status", "error", "msg", "Invalid OTP");
            }
            return tallentexLogin(server, student);
        });
        server.on("/common/ajax-app-tallentex/verify-and-login-manual-tallentex-users-multiple", false, req -> {
            JsonObject student = tallentexByMobile(server, req.get("mobile"), req.get("dob"));
            boolean first = student != null && req.get("otp").equals(server.otps.get(req.get("mobile")));
            boolean second = req.get("otp2").equals(server.otps.get(req.get("mobile2")));
            if (!first || !second) {
                return json("status", "error", "msg", first ? "" : "Invalid OTP", "msg_new", second ? "" : "Invalid OTP");
            }
            server.checkOtp(req.get("mobile"), req.get("otp"));
            server.checkOtp(req.get("mobile2"), req.get("otp2"));
            return tallentexLogin(server, student);
        });

        // ---- CCP ----
        server.on("/common/ajax-app-login-signup/check-ccp-student-exists-in-main-db", true, req -> {
            JsonObject student = find(linking(server).getAsJsonArray("ccp"), "fno", req.get("form_no"), req.get("dob"));
            if (student == null) {
                return json("status", "error", "msg", "No CCP student found with this form number and date of birth");
            }
            JsonObject reply = student.deepCopy();
            JsonArray numbers = new JsonArray();
            for (String key : new String[]{"mobile", "mobile2", "smobile"}) {
                if (!student.get(key).getAsString().isEmpty()) {
                    numbers.add(student.get(key).getAsString());
                }
            }
            reply.add("mobile_numbers", numbers);
            reply.addProperty("status", "success");
            return reply;
        });
        server.on("/common/ajax-app-login-signup/re-send-mobile-verification-code-for-ccp-mts", true, req -> {
            if (ccpByMobile(server, req.get("mobile")) == null) {
                return json("status", "error", "msg", "This mobile number is not registered for CCP");
            }
            server.newOtp(req.get("mobile"));
            return json("status", "success", "msg", "OTP sent", "maskedMobileNumber", mask(req.get("mobile")),
                    "prevOtpSendTime", String.valueOf(System.currentTimeMillis() / 1000), "resendOtpWaitTime", 30);
        });
        server.on("/common/ajax-app-login-signup/verify-verification-code-for-ccp-mts-users", true, req -> {
            JsonObject student = ccpByMobile(server, req.get("mobile"));
            if (student == null || !server.checkOtp(req.get("mobile"), req.get("otp"))) {
                return json("status", "error", "msg", "Invalid OTP");
            }
            JsonObject link = linkOf(server, "ccp", student);
            link.addProperty("user_id", req.userId());
            link.addProperty("package_id", student.get("package_id").getAsString());
            // The dashboard's classroom prompt has been answered.
            DashboardEndpoints.answer(server.stateOf(DashboardEndpoints.AREA, req.userId()), "ccp");
            return json("status", "success", "msg", "Your CCP package is activated");
        });

        // ---- digital classes ----
        server.on("/common/ajax-app-digital-classes-content", true, req -> {
            JsonObject data = linking(server).getAsJsonObject("digital_content").deepCopy();
            boolean linked = profile(server, req.userId()).has("digital_form_no");
            data.add("screen", json("name", "Digital Classes", "show_screen", linked ? "content" : "form",
                    "screen_msg", linked ? "" : "Link your classroom form number to attend digital classes"));
            return json("status", "success", "data", data);
        });
        server.on("/common/ajax-app-digital-class/check-form-number-exists", true, req -> {
            JsonObject student = find(linking(server).getAsJsonArray("digital"), "form_no", req.get("form_no"), null);
            if (student == null) {
                return json("status", "error", "msg", "Form number not found");
            }
            if (student.get("new_user").getAsBoolean()) {
                return json("status", "new_user", "msg", "Please enter your date of birth");
            }
            return json("status", "success", "name", student.get("name"), "mobile_numbers", student.get("mobile_numbers"));
        });
        server.on("/common/ajax-app-digital-class/check-form-number-dob-exists", true, req -> {
            JsonObject student = find(linking(server).getAsJsonArray("digital"), "form_no", req.get("form_no"), req.get("dob"));
            if (student == null) {
                return json("status", "error", "msg", "Form number and date of birth do not match");
            }
            return json("status", "success", "name", student.get("name"), "mobile_numbers", student.get("mobile_numbers"));
        });
        for (String path : new String[]{"/common/ajax-app-digital-class/choose-mobile-send-otp-for-login", "/common/ajax-app-digital-class/choose-mobile-new",
                "/common/ajax-app-digital-class/re-send-mobile-verification-code", "/common/ajax-app-digital-class/re-send-mobile-verification-code-new"}) {
            server.on(path, true, req -> {
                if (digitalByMobile(server, req.get("form_no"), req.get("mobile")) == null) {
                    return json("status", "error", "msg", "This mobile number is not registered with the form number");
                }
                server.newOtp(req.get("mobile"));
                return json("status", "success", "msg", "OTP sent", "maskedMobileNumber", mask(req.get("mobile")),
                        "prevOtpSendTime", String.valueOf(System.currentTimeMillis() / 1000));
            });
        }
        for (String path : new String[]{"/common/ajax-app-digital-class/verify-and-login-digital-class-users",
                "/common/ajax-app-digital-class/verify-and-login-digital-class-users-new"}) {
            server.on(path, true, req -> {
                JsonObject student = digitalByMobile(server, req.get("form_no"), req.get("mobile"));
                if (student == null || !server.checkOtp(req.get("mobile"), req.get("otp"))) {
                    return json("status", "error", "msg", "Invalid OTP");
                }
                profile(server, req.userId()).addProperty("digital_form_no", student.get("form_no").getAsString());
                return json("status", "success", "msg", "Your digital classes are linked");
            });
        }
    }

    // ---- profile ----

    /** The user's profile state, seeded from profile-users on first use. */
    static JsonObject profile(ExamServer server, String userId) {
        JsonObject state = server.stateOf(AREA, userId);
        if (!state.has("fields")) {
            JsonObject seeded = server.seed.get("profile-users").getAsJsonObject().getAsJsonObject(userId);
            state.add("fields", seeded == null ? new JsonObject() : seeded.deepCopy());
        }
        return state;
    }

    private static JsonObject options(ExamServer server) {
        return server.seed.get("profile-options").getAsJsonObject();
    }

    private static JsonObject section(ExamServer server, JsonObject fields, String[] keys) {
        JsonObject section = new JsonObject();
        for (String key : keys) {
            JsonObject field = options(server).getAsJsonObject(key).deepCopy();
            field.addProperty("value", fields.has(key) ? fields.get(key).getAsString() : "");
            field.addProperty("is_editable", "yes");
            section.add(key, field);
        }
        return section;
    }

    private static JsonElement profileReply(ExamServer server, ExamServer.Req req) {
        JsonObject fields = profile(server, req.userId()).getAsJsonObject("fields");
        JsonObject basic = json("user_id", json("label", "User ID", "value", req.userId(), "is_editable", "no"),
                "email", json("label", "Email", "value", str(req.user, "email"), "is_editable", "no"));
        JsonObject communication = section(server, fields, COMMUNICATION_FIELDS);
        communication.add("mobile_number", json("label", "Mobile Number *", "value", str(req.user, "mobile_number"), "is_editable", "no"));
        JsonObject info = new JsonObject();
        info.add("Exam Appearing For?", json("status", false, "msg", "No exam details are needed for your packages."));
        info.add("Basic Information", basic);
        info.add("Education Information", section(server, fields, EDUCATION_FIELDS));
        info.add("Personal Information", section(server, fields, PERSONAL_FIELDS));
        info.add("Communication Details", communication);
        return json("status", "success", "info", info, "pincode_data", options(server).get("pincode_data"),
                "country_wise_mobile_code", linking(server).get("country_wise_mobile_code"), "is_doc_required", false);
    }

    private static JsonElement updateProfile(ExamServer server, ExamServer.Req req) {
        for (String key : new String[]{"real_fname", "real_lname", "address", "city", "pincode"}) {
            if (req.get(key).trim().isEmpty()) {
                return json("status", "success", "update_error", true,
                        "msg", options(server).getAsJsonObject(key).get("label").getAsString().replace(" *", "") + " is required");
            }
        }
        JsonObject fields = profile(server, req.userId()).getAsJsonObject("fields");
        for (String[] keys : new String[][]{EDUCATION_FIELDS, PERSONAL_FIELDS, COMMUNICATION_FIELDS}) {
            for (String key : keys) {
                if (req.params.containsKey(key)) {
                    fields.addProperty(key, req.get(key).trim());
                }
            }
        }
        req.user.addProperty("name", fields.get("real_fname").getAsString() + " " + fields.get("real_lname").getAsString());
        JsonObject userInfo = json("user_id", req.userId(), "real_fname", fields.get("real_fname"), "real_lname", fields.get("real_lname"),
                "email", str(req.user, "email"), "mobile_number", str(req.user, "mobile_number"),
                "education", fields.get("education"), "domain", fields.get("domain"), "attempting_session", fields.get("attempting_session"));
        return json("status", "success", "update_error", false, "msg", "Profile updated successfully", "user_id", req.userId(), "user_info", userInfo);
    }

    // ---- linking ----

    private static JsonObject linking(ExamServer server) {
        return server.seed.get("profile-linking").getAsJsonObject();
    }

    /** The linking state of one seeded student (who linked it, what was sent), kept by kind and form number. */
    private static JsonObject linkOf(ExamServer server, String kind, JsonObject student) {
        String formNo = student.has("form_no") ? student.get("form_no").getAsString() : student.get("fno").getAsString();
        return server.stateOf(LINKS, kind + ":" + formNo);
    }

    /** The student with this form number (ignoring case) and, when dob is not null, this date of birth. */
    private static JsonObject find(JsonArray students, String formKey, String formNo, String dob) {
        for (JsonElement e : students) {
            JsonObject s = e.getAsJsonObject();
            if (s.get(formKey).getAsString().equalsIgnoreCase(formNo.trim()) && (dob == null || s.get("dob").getAsString().equals(dob.trim()))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject fromReturnData(JsonArray students, String formKey, String returnData) {
        try {
            JsonObject data = JsonParser.parseString(returnData).getAsJsonObject();
            return find(students, formKey, data.get(formKey).getAsString(), data.get("dob").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Mobile verification of a classroom or Tallentex student (MobileConfirmationFragment): the code
     * goes to the student's registered mobile (found from return_data), and a right code links the
     * student to the logged-in user.
     */
    private static void registerMobileVerification(ExamServer server, String kind, String formKey, String mobileKey,
                                                   String sendPath, String verifyPath, String ringPath, String missedCallPath) {
        server.on(sendPath, true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray(kind), formKey, req.get("return_data"));
            if (student == null) {
                return json("status", "error", "msg", "Student details not found");
            }
            server.newOtp(student.get(mobileKey).getAsString());
            return json("status", "success", "msg", "Verification code sent to " + mask(student.get(mobileKey).getAsString()),
                    "compare_string", "OnlineTestSeries is", "source_string", "OTSOTP");
        });
        server.on(verifyPath, true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray(kind), formKey, req.get("return_data"));
            if (student == null || !server.checkOtp(student.get(mobileKey).getAsString(), req.get("otp"))) {
                return json("status", "error", "msg", "Invalid verification code");
            }
            return mobileVerified(server, kind, student, req.userId());
        });
        server.on(ringPath, true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray(kind), formKey, req.get("return_data"));
            if (student == null) {
                return json("status", "error", "msg", "Student details not found");
            }
            String sessionId = "ring-" + student.get(formKey).getAsString();
            linkOf(server, kind, student).addProperty("ring_session", sessionId);
            return json("status", "success", "session_id", sessionId, "oneRingNumber", "+91 1800 000 0000");
        });
        server.on(missedCallPath, true, req -> {
            JsonObject student = fromReturnData(linking(server).getAsJsonArray(kind), formKey, req.get("return_data"));
            JsonObject link = student == null ? null : linkOf(server, kind, student);
            // No call can reach the stand-in, so a missed call is never seen.
            if (link == null || !req.get("session_id").equals(str(link, "ring_session")) || !link.has("missed_call")) {
                return json("status", "error", "msg", "We have not received your missed call yet");
            }
            return mobileVerified(server, kind, student, req.userId());
        });
    }

    private static String kindName(String kind) {
        return kind.equals("classroom") ? "classroom" : "TALLENTEX";
    }

    /**
     * The student's registered mobile is verified: the student is linked to the logged-in user, or,
     * for a student the seed marks "sign_up" (no online account to link yet), the reply is
     * "moveforward" and the app opens the sign-up form, which creates that account
     * ({@link #registerStudent}).
     */
    private static JsonObject mobileVerified(ExamServer server, String kind, JsonObject student, String userId) {
        JsonObject link = linkOf(server, kind, student);
        if (student.has("sign_up") && student.get("sign_up").getAsBoolean()) {
            link.addProperty("mobile_verified", true);
            return json("status", "moveforward", "msg", "Your mobile number is verified. Fill in the form to create your account");
        }
        link.addProperty("user_id", userId);
        return json("status", "success", "msg", "Your " + kindName(kind) + " account is linked");
    }

    /**
     * The sign-up form after a "moveforward" verification (REGISTER_NOW for a classroom student,
     * register-tallentex-student for a Tallentex one): first_name, last_name, email, password and
     * return_data, the student's details from the check. It creates the student's account, with the
     * verified registered mobile, and links the student to it.
     */
    private static JsonElement registerStudent(ExamServer server, ExamServer.Req req, String kind, String mobileKey) {
        String first = req.get("first_name").trim();
        String last = req.get("last_name").trim();
        String email = req.get("email").trim();
        if (first.isEmpty() || last.isEmpty()) {
            return json("status", "error", "msg", "Please enter your first and last name");
        }
        if (!LoginEndpoints.validEmail(email)) {
            return json("status", "error", "msg", "Please enter a valid e-mail id");
        }
        if (server.findUser(email) != null) {
            return json("status", "error", "msg", "This e-mail id is already registered");
        }
        if (!LoginEndpoints.validPassword(req.get("password"))) {
            return json("status", "error", "msg", "Password must be 6 to 20 characters");
        }
        JsonObject student = fromReturnData(linking(server).getAsJsonArray(kind), "form_no", req.get("return_data"));
        if (student == null) {
            return json("status", "error", "msg", "Your " + kindName(kind) + " details were not found");
        }
        JsonObject link = linkOf(server, kind, student);
        if (link.has("user_id")) {
            return json("status", "error", "msg", "This " + kindName(kind) + " account is already linked");
        }
        if (!link.has("mobile_verified")) {
            return json("status", "error", "msg", "Please verify your " + kindName(kind) + " mobile number first");
        }
        String mobile = student.get(mobileKey).getAsString();
        if (server.findUser(mobile) != null) {
            return json("status", "error", "msg", "This mobile number is already registered");
        }
        // Classroom and Tallentex students are in India (the verification screen is fixed to it).
        JsonObject india = LoginEndpoints.country(server, "IN");
        JsonObject user = LoginEndpoints.newUser(server, email, req.get("password"), mobile, str(india, "mobile_code"), "IN", str(india, "country"));
        user.addProperty("real_fname", first);
        user.addProperty("real_lname", last);
        user.addProperty("name", first + " " + last);
        user.addProperty("m_verify", "1");
        link.addProperty("user_id", user.get("user_id").getAsString());
        return json("status", "success", "msg", "Your account has been created and your " + kindName(kind)
                + " details are linked to it. Please log in with " + email);
    }

    private static JsonObject tallentexByMobile(ExamServer server, String mobile, String dob) {
        for (JsonElement e : linking(server).getAsJsonArray("tallentex")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("mobile_no").getAsString().equals(mobile) && s.get("dob").getAsString().equals(dob)) {
                return s;
            }
        }
        return null;
    }

    /** Logs a verified Tallentex student in, creating the account on first login. */
    private static JsonElement tallentexLogin(ExamServer server, JsonObject student) {
        JsonObject user = server.findUser(student.get("mobile_no").getAsString());
        if (user == null) {
            String userId = String.valueOf(5000 + server.users.size());
            user = json("user_id", userId, "name", student.get("name"), "email", student.get("email"),
                    "mobile_number", student.get("mobile_no"), "mobile_code", "+91", "country", "India", "country_code", "IN", "is_paid_user", "0");
            server.users.put(userId, user);
        }
        String userId = user.get("user_id").getAsString();
        linkOf(server, "tallentex", student).addProperty("user_id", userId);
        return json("status", "success", "login", server.login(userId), "USERID", userId, "user_id", userId,
                "user_info", json("user_id", userId, "email", user.get("email"), "mobile_number", user.get("mobile_number")));
    }

    /**
     * The CCP packages linked to the user (by verify-verification-code-for-ccp-mts-users), in the
     * order of the seed: {package id: the package id} (the name comes from the package's test list).
     */
    static Map<String, String> ccpPackages(ExamServer server, String userId) {
        Map<String, String> packages = new LinkedHashMap<>();
        for (JsonElement e : linking(server).getAsJsonArray("ccp")) {
            JsonObject link = linkOf(server, "ccp", e.getAsJsonObject());
            if (userId.equals(str(link, "user_id"))) {
                packages.put(link.get("package_id").getAsString(), link.get("package_id").getAsString());
            }
        }
        return packages;
    }

    private static JsonObject ccpByMobile(ExamServer server, String mobile) {
        for (JsonElement e : linking(server).getAsJsonArray("ccp")) {
            JsonObject s = e.getAsJsonObject();
            for (String key : new String[]{"mobile", "mobile2", "smobile"}) {
                if (!mobile.isEmpty() && s.get(key).getAsString().equals(mobile)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static JsonObject digitalByMobile(ExamServer server, String formNo, String mobile) {
        JsonObject student = find(linking(server).getAsJsonArray("digital"), "form_no", formNo, null);
        if (student != null) {
            for (JsonElement m : student.getAsJsonArray("mobile_numbers")) {
                if (m.getAsString().equals(mobile)) {
                    return student;
                }
            }
        }
        return null;
    }

    // ---- helpers ----

    private static String mask(String mobile) {
        return mobile.length() > 4 ? "XXXXXX" + mobile.substring(mobile.length() - 4) : mobile;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
