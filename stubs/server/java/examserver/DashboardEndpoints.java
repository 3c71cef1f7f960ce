/* Stand-in exam server: the endpoints of dashboard, navigation and content: dashboard data, subscriptions, popups, leaderboard, toppers, news, academic queries. */
package examserver;

final class DashboardEndpoints {
    private DashboardEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
