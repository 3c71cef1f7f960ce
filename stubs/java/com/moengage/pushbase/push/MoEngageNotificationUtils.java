/* Stand-in for MoEngage's MoEngageNotificationUtils: tells MoEngage pushes from others by their "push_from" = "moengage" mark. */
package com.moengage.pushbase.push;

import java.util.Map;

public class MoEngageNotificationUtils {

    public static boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equalsIgnoreCase(payload.get("push_from"));
    }
}
