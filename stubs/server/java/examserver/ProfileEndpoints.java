/* Stand-in exam server: the endpoints of profile, settings and account linking (classroom, Tallentex, CCP, digital classes). */
package examserver;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
