/* Stand-in exam server: the endpoints of revision and bookmark lists, learning index, syllabus meter, test scheduler and test report. */
package examserver;

final class ListsEndpoints {
    private ListsEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
