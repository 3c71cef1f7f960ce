/* Stand-in exam server: the endpoints of packages and taking a test: free tests, my packages, AIOOT, drill packages, start, save, suspend, submit and score. */
package examserver;

final class TestEndpoints {
    private TestEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
