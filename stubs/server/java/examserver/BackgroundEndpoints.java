/* Stand-in exam server: the endpoints of background jobs: device token, app update check, rate status. */
package examserver;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class BackgroundEndpoints {
    static final String AREA = "background";
    /** The answers of the rate-us sheet: rate now, maybe later, don't ask again. */
    private static final List<String> RATE_STATUSES = Arrays.asList("yes", "no", "never");

    private BackgroundEndpoints() {
    }

    static void register(ExamServer server) {
        // The push token of the user's device (FCM token refresh, and after each login).
        server.on("/common/ajax-app-my-profile/update-device-token-notification", true, req -> {
            if (!req.has("device_token")) {
                return ExamServer.json("status", "error", "msg", "No device token");
            }
            server.stateOf(AREA, req.userId()).addProperty("device_token", req.get("device_token"));
            return ExamServer.json("status", "success", "msg", "Device token updated");
        });
        // Update flags for the version sent, against the same latest and lowest supported versions
        // the dashboard reply uses.
        server.on("/common/ajax-app-v2/does-user-has-latest-app", false, req -> {
            String version = req.get("app_version");
            if (version.isEmpty()) {
                return ExamServer.json("status", "error", "msg", "No app version");
            }
            JsonObject common = DashboardEndpoints.common(server);
            boolean available = DashboardEndpoints.compareVersions(version, common.get("latest_app_version").getAsString()) < 0;
            boolean required = DashboardEndpoints.compareVersions(version, common.get("minimum_app_version").getAsString()) < 0;
            return ExamServer.json("status", "success",
                    "isUpdateAvailable", available,
                    "isUpdateRequired", required,
                    "appUpdateTitle", available ? common.get("app_update_title").getAsString() : "",
                    "appUpdateMessage", available ? common.get("app_update_message").getAsString() : "");
        });
        // The user's answer on the rate-us sheet.
        server.on("/common/ajax-app-my-packages-v2/save-review", true, req -> {
            String reviewed = req.get("reviewed");
            if (!RATE_STATUSES.contains(reviewed)) {
                return ExamServer.json("status", "error", "msg", "Unknown review status");
            }
            server.stateOf(AREA, req.userId()).addProperty("reviewed", reviewed);
            return ExamServer.json("status", "success", "msg", "Review status saved");
        });
    }
}
