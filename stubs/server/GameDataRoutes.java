// Stand-in for the SDK backend: play time, notices, documents, trace, scores and achievements.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameDataRoutes {

    /** Remaining play time of a player who has none set: three hours. */
    static final int DEFAULT_SECONDS = 3 * 3600;

    /** player id -> {error_code, remaining seconds} (error code 1: not at this hour, 2: weekend). */
    static final Map<String, int[]> GAME_TIME = new ConcurrentHashMap<String, int[]>();
    /** "kind/player id" -> the params of each request received (kinds: game_time, trace, score, achievement). */
    static final Map<String, List<Map<String, String>>> RECEIVED =
            new ConcurrentHashMap<String, List<Map<String, String>>>();
    /** login stage (1 before login, 2 after) -> notices. */
    static final Map<String, List<Map<String, String>>> NOTICES =
            new ConcurrentHashMap<String, List<Map<String, String>>>();
    /** "player id/name" -> stored document; download key -> document. */
    static final Map<String, byte[]> DOCUMENTS = new ConcurrentHashMap<String, byte[]>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

    private GameDataRoutes() {
    }

    /** Sets what accounts/get_game_time answers the player (tests). */
    public static void setGameTime(String playerId, int errorCode, int remainingSeconds) {
        GAME_TIME.put(playerId, new int[] { errorCode, remainingSeconds });
    }

    /** Adds a notice for the login stage (1 before login, 2 after) (tests). */
    public static void addNotice(int stage, String id, String title, String content) {
        Map<String, String> notice = new HashMap<String, String>();
        notice.put("id", id);
        notice.put("title", title);
        notice.put("content", content);
        noticesOf(String.valueOf(stage)).add(notice);
    }

    /** The params of the requests of that kind received for the player, oldest first. */
    public static List<Map<String, String>> received(String kind, String playerId) {
        List<Map<String, String>> list = RECEIVED.get(kind + "/" + playerId);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    /** Forgets all play time, notices, documents and received data (tests). */
    public static void reset() {
        GAME_TIME.clear();
        RECEIVED.clear();
        NOTICES.clear();
        DOCUMENTS.clear();
        FILES.clear();
    }

    static void register(StubServer server) throws IOException {
        // the download addresses start with the SDK's server_url
        final String serverUrl = StubServer.serverUrl();
        server.route("skynet/accounts/get_game_time", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                int[] time = GAME_TIME.get(player.id);
                if (time == null) {
                    time = new int[] { 0, DEFAULT_SECONDS };
                }
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("error_code", time[0]);
                result.put("time", String.valueOf(time[1]));
                return wrap(result);
            }
        });
        server.route("skynet/accounts/receiver_game_time", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                if (!isNumber(r.param("time")) || !isNumber(r.param("date"))) {
                    return StubServer.Reply.error(400, 1003, "time and date are required");
                }
                return keep("game_time", player, r);
            }
        });
        server.route("skynet/notice/content", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                String stage = r.param("login_stage");
                if (!"1".equals(stage) && !"2".equals(stage)) {
                    return StubServer.Reply.error(400, 1003, "login_stage must be 1 or 2");
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("notices", noticesOf(stage));
                return StubServer.Reply.ok(answer);
            }
        });
        server.route("skynet/gamedocuments/create", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                String name = r.param("name");
                byte[] data;
                try {
                    data = Base64.getDecoder().decode(String.valueOf(r.param("data")));
                } catch (IllegalArgumentException e) {
                    return StubServer.Reply.error(400, 1003, "data is not Base64");
                }
                if (isEmpty(name) || data.length == 0) {
                    return StubServer.Reply.error(400, 1003, "name and data are required");
                }
                DOCUMENTS.put(player.id + "/" + name, data);
                return wrap(new HashMap<String, Object>());
            }
        });
        // The address answered is a one-time-named file the SDK fetches without signing.
        server.route("skynet/gamedocuments/show", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                byte[] data = DOCUMENTS.get(player.id + "/" + r.param("name"));
                if (data == null) {
                    return StubServer.Reply.error(404, 1004, "no such document");
                }
                String key = UUID.randomUUID().toString().replace("-", "");
                FILES.put(key, data);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("url", serverUrl + "gamedocuments/file?key=" + key);
                return wrap(result);
            }
        });
        server.route("skynet/gamedocuments/file", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                byte[] data = FILES.get(String.valueOf(r.param("key")));
                return data == null ? StubServer.Reply.error(404, 1004, "no such file")
                        : StubServer.Reply.bytes(data);
            }
        });
        server.route("skynet/gamedata/trace", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                if (r.params.isEmpty()) {
                    return StubServer.Reply.error(400, 1003, "no trace data");
                }
                return keep("trace", player, r);
            }
        });
        server.route("skynet/highscores/create", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                if (isEmpty(r.param("identifier")) || !isNumber(r.param("score"))) {
                    return StubServer.Reply.error(400, 1003, "identifier and score are required");
                }
                return keep("score", player, r);
            }
        });
        server.route("skynet/playerachievements/update", new PlayerRoute() {
            StubServer.Reply answer(Accounts.Player player, StubServer.Request r) {
                String percentage = r.param("percentage");
                if (isEmpty(r.param("identifier")) || !isNumber(percentage)
                        || Double.parseDouble(percentage) < 0 || Double.parseDouble(percentage) > 1) {
                    return StubServer.Reply.error(400, 1003, "identifier and a percentage of 0..1 are required");
                }
                return keep("achievement", player, r);
            }
        });
    }

    /** A route for a logged-in player: an unknown token answers 401. */
    abstract static class PlayerRoute implements StubServer.Route {
        public StubServer.Reply handle(StubServer.Request r) {
            Accounts.Player player = Accounts.byToken(r.token());
            if (player == null) {
                return StubServer.Reply.error(401, 401, "unauthorized");
            }
            return answer(player, r);
        }

        abstract StubServer.Reply answer(Accounts.Player player, StubServer.Request r);
    }

    static StubServer.Reply keep(String kind, Accounts.Player player, StubServer.Request r) {
        String key = kind + "/" + player.id;
        List<Map<String, String>> list = RECEIVED.get(key);
        if (list == null) {
            RECEIVED.putIfAbsent(key, new CopyOnWriteArrayList<Map<String, String>>());
            list = RECEIVED.get(key);
        }
        list.add(new HashMap<String, String>(r.params));
        return wrap(new HashMap<String, Object>());
    }

    /** {"result":{...,"code":0}}. */
    static StubServer.Reply wrap(Map<String, Object> result) {
        result.put("code", 0);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("result", result);
        return StubServer.Reply.ok(answer);
    }

    static List<Map<String, String>> noticesOf(String stage) {
        List<Map<String, String>> list = NOTICES.get(stage);
        if (list == null) {
            NOTICES.putIfAbsent(stage, new CopyOnWriteArrayList<Map<String, String>>());
            list = NOTICES.get(stage);
        }
        return list;
    }

    static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
