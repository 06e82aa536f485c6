// Stand-in for the SDK backend: play time, notices, documents, trace, scores and achievements (issue 6).
package server;

final class GameDataRoutes {

    private GameDataRoutes() {
    }

    static void register(StubServer server) {
    }
}
