// Stand-in for the SDK backend: account pages: code, protect info, password, phone, security question, privacy, grade, payment group, bbs (issue 5).
package server;

final class AccountPageRoutes {

    private AccountPageRoutes() {
    }

    static void register(StubServer server) {
    }
}
