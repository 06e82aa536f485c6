// Stand-in for the SDK backend: privebex paths: products, givens, redeem, method list, payments/create, balance (issues 7-10).
package server;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(StubServer server) {
    }
}
