// Stand-in for the SDK backend: login, register, guest, account info, token and openid/session paths.
package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UserRoutes {

    /** Game ids by consumer key (a game is known by the key it signs with). */
    static final Map<String, String> GAMES = new ConcurrentHashMap<String, String>();
    /** OAuth players by "app_key/open_id". */
    static final Map<String, String> OAUTH_PLAYERS = new ConcurrentHashMap<String, String>();
    /** Session ids handed to games -> player id. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

    private UserRoutes() {
    }

    static void register(StubServer server) {
        server.route("skynet/accounts/login", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                String name = r.param("login_name");
                String password = r.param("login_password");
                if (isEmpty(name) || isEmpty(password)) {
                    return StubServer.Reply.error(400, 1003, "请输入帐号和密码");
                }
                Accounts.Player player = AccountPageRoutes.byAccount(name);
                if (player == null || player.guest || !password.equals(player.password)) {
                    return StubServer.Reply.error(400, 1001, "帐号或密码错误");
                }
                return token(player);
            }
        });
        // Quick register (type "1") makes up the name and password when none are given and
        // answers them with the token; other types need both.
        server.route("skynet/accounts/register", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                String name = r.param("username");
                String password = r.param("password");
                boolean quick = "1".equals(r.param("type"));
                if (quick && isEmpty(name)) {
                    do {
                        name = "ld" + (100000 + (int) (Math.random() * 900000));
                    } while (Accounts.byName(name) != null);
                }
                if (quick && isEmpty(password)) {
                    password = UUID.randomUUID().toString().substring(0, 8);
                }
                if (isEmpty(name) || isEmpty(password)) {
                    return StubServer.Reply.error(400, 1003, "请输入帐号和密码");
                }
                if (Accounts.byName(name) != null) {
                    return StubServer.Reply.error(400, 1002, "帐号已存在");
                }
                Accounts.Player player = Accounts.create(name, password, false);
                String[] pair = Accounts.issueToken(player);
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("token", pair[0]);
                answer.put("secret", pair[1]);
                answer.put("username", name);
                answer.put("password", password);
                return StubServer.Reply.ok(answer);
            }
        });
        server.route("skynet/accounts/guest_login", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                Accounts.Player player = Accounts.create(null, null, true);
                player.name = "guest" + player.id;
                return token(player);
            }
        });
        // The stored token logs in again; an unknown token answers {"result":{"code":1}}, which
        // the SDK takes as "no stored login" and shows no error for.
        server.route("skynet/accounts/background_login", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                Accounts.Player player = Accounts.byToken(r.token());
                if (player == null) {
                    return new StubServer.Reply(403,
                            "{\"result\":{\"code\":1}}".getBytes(StandardCharsets.UTF_8));
                }
                return token(player);
            }
        });
        // The third party's open id gets one player per app key.
        server.route("skynet/accounts/oauth_login", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                String appKey = r.param("app_key");
                String accessToken = r.param("access_token");
                String openId = r.param("open_id");
                if (isEmpty(appKey) || isEmpty(accessToken) || isEmpty(openId)) {
                    return StubServer.Reply.error(400, 1003, "第三方登录信息不完整");
                }
                String key = appKey + "/" + openId;
                String id = OAUTH_PLAYERS.get(key);
                Accounts.Player player = id == null ? null : Accounts.PLAYERS.get(id);
                if (player == null) {
                    player = Accounts.create(null, null, false);
                    player.name = "oauth" + player.id;
                    OAUTH_PLAYERS.put(key, player.id);
                }
                return token(player);
            }
        });
        server.route("skynet/accounts/account_info", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                Accounts.Player player = Accounts.byToken(r.token());
                if (player == null) {
                    return StubServer.Reply.error(401, 401, "unauthorized");
                }
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("id", player.id);
                p.put("nickname", player.name);
                p.put("phone", player.phone == null ? "" : player.phone);
                Map<String, Object> game = new HashMap<String, Object>();
                game.put("id", gameId(r));
                Map<String, Object> account = new HashMap<String, Object>();
                account.put("player", p);
                account.put("game", game);
                return StubServer.Reply.ok(account);
            }
        });
        // The ids a game gets for its player: a stable open id per game and a new session id.
        server.route("skynet/account/openid_sessionid", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) throws Exception {
                Accounts.Player player = Accounts.byToken(r.token());
                if (player == null) {
                    return StubServer.Reply.error(401, 401, "unauthorized");
                }
                if (!player.id.equals(r.param("player_id"))) {
                    return StubServer.Reply.error(403, 1004, "player_id is not the signed-in player");
                }
                String gameId = gameId(r);
                String session = UUID.randomUUID().toString().replace("-", "");
                SESSIONS.put(session, player.id);
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("open_id", StubServer.hexDigest("MD5", gameId + "/" + player.id));
                answer.put("game_id", gameId);
                answer.put("session_id", session);
                if (r.param("extraInfo") != null) {
                    answer.put("extra_info", r.param("extraInfo"));
                }
                return StubServer.Reply.ok(answer);
            }
        });
    }

    static StubServer.Reply token(Accounts.Player player) {
        String[] pair = Accounts.issueToken(player);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("token", pair[0]);
        answer.put("secret", pair[1]);
        return StubServer.Reply.ok(answer);
    }

    /** The id of the game that signed the request, made on first sight of its consumer key. */
    static synchronized String gameId(StubServer.Request r) {
        String key = String.valueOf(r.oauth.get("oauth_consumer_key"));
        String id = GAMES.get(key);
        if (id == null) {
            id = String.valueOf(5001 + GAMES.size());
            GAMES.put(key, id);
        }
        return id;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
