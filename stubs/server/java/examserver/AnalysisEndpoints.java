/* Stand-in exam server: the endpoints of test analysis: scorecard, overview, bookmarks and error reports from it, queries, performance, leaderboard, peers, incremental analysis, digital-class rank. */
package examserver;

final class AnalysisEndpoints {
    private AnalysisEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
