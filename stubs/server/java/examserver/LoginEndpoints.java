/* Stand-in exam server: the endpoints of the start and login flow: pre-login, login, OTP, sign-up, recovery, verification, account. */
package examserver;

final class LoginEndpoints {
    private LoginEndpoints() {
    }

    static void register(ExamServer server) {
        // Countries, terms and the update flags the login entry screen reads (PreLoginModel).
        server.on("/common/ajax-app-v2/login", false, req -> ExamServer.json(
                "status", "true",
                "country_list", server.seed.get("countries"),
                "term_condition_url", "/terms-and-conditions",
                "term_condition_text", "By continuing you agree to our #Terms and Conditions#.",
                "isUpdateAvailable", "0",
                "isUpdateRequired", "0",
                "show_tallentex", "0",
                "show_ccp", "0"));
    }
}
