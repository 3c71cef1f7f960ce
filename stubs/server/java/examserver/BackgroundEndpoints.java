/* Stand-in exam server: the endpoints of background jobs: device token, app update check, rate status. */
package examserver;

final class BackgroundEndpoints {
    private BackgroundEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
