// Stand-in for the SDK backend: login, register, guest, account info, token and openid/session paths (issue 4).
package server;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(StubServer server) {
    }
}
