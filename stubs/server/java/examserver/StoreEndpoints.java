/* Stand-in exam server: the endpoints of store, cart, checkout, payment, orders and documents. */
package examserver;

final class StoreEndpoints {
    private StoreEndpoints() {
    }

    static void register(ExamServer server) {
    }
}
