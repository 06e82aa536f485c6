// Stand-in for the SDK backend: account pages: code, protect info, password, phone, security question, privacy, grade, payment group, bbs.
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the account pages from the players in Accounts; a changed password, phone or question is
 * kept there, so the login routes see it. SMS codes are kept here (a test reads the one "sent" with
 * sentCode). The bbs sign-in and forum page are served over TLS on a second listener at the port of
 * the absolute bbs address in ForumDialog (https://bbs.example:82/...); the test and launcher JVMs
 * resolve that host to 127.0.0.1 through -Djdk.net.hosts.file, and trust the listener's own
 * certificate, made with the JDK's keytool at start, as a device trusts an installed one.
 */
public final class AccountPageRoutes {

    /** Port of ForumDialog's bbs address. */
    static final int BBS_PORT = 82;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** "type:phone" -> the last code sent. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** idsam -> player id. */
    private static final Map<String, String> IDSAMS = new ConcurrentHashMap<String, String>();
    private static final Map<String, StubServer.Route> BBS_ROUTES = new ConcurrentHashMap<String, StubServer.Route>();
    private static HttpsServer sBbs;

    private AccountPageRoutes() {
    }

    /** The last code the stand-in "sent" by SMS to that phone for that type (getPassword, bindPhone), or null. */
    public static String sentCode(String type, String phone) {
        return CODES.get(type + ":" + phone);
    }

    static void register(StubServer server) {
        server.route("skynet/accounts/getCode", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return getCode(r);
            }
        });
        server.route("skynet/accounts/getProtectInfo", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return protectInfo(r);
            }
        });
        server.route("skynet/accounts/findPassword", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return findPassword(r);
            }
        });
        server.route("skynet/accounts/modifyPassword", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return modifyPassword(r);
            }
        });
        server.route("skynet/accounts/bindPhone", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return bindPhone(r);
            }
        });
        server.route("skynet/accounts/setSecurityQuestion", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return setSecurityQuestion(r);
            }
        });
        server.route("skynet/accounts/getPrivacy", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return privacy(r);
            }
        });
        server.route("skynet/game/v2/get_player_grade", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return grade(r);
            }
        });
        server.route("skynet/get_player_payment_group", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return paymentGroup(r);
            }
        });
        server.route("skynet/guild", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return guildPage(r);
            }
        });
        BBS_ROUTES.put("v1/bbs/plugin", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return bbsSignIn(r);
            }
        });
        BBS_ROUTES.put("v1/bbs/forum", new StubServer.Route() {
            public StubServer.Reply handle(StubServer.Request r) {
                return forumPage(r);
            }
        });
        startBbs();
    }

    static StubServer.Reply unauthorized() {
        return StubServer.Reply.error(401, 401, "登录已失效，请重新登录");
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The player whose login name or bound phone is that account, or null. */
    static Accounts.Player byAccount(String account) {
        if (isEmpty(account)) {
            return null;
        }
        Accounts.Player byName = Accounts.byName(account);
        if (byName != null) {
            return byName;
        }
        for (Accounts.Player p : Accounts.PLAYERS.values()) {
            if (account.equals(p.phone)) {
                return p;
            }
        }
        return null;
    }

    static boolean validPassword(String pwd) {
        return pwd != null && pwd.matches("\\S{6,16}");
    }

    /** Sends a code: getPassword to a phone bound to an account, bindPhone to a free phone of the signed-in player. */
    static StubServer.Reply getCode(StubServer.Request r) {
        String phone = r.param("phone");
        String type = r.param("type");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.Reply.error(400, 1001, "手机号码格式不正确");
        }
        Accounts.Player owner = byAccount(phone);
        if ("getPassword".equals(type)) {
            if (owner == null || !phone.equals(owner.phone)) {
                return StubServer.Reply.error(400, 1002, "该手机号未绑定帐号");
            }
        } else if ("bindPhone".equals(type)) {
            Accounts.Player me = Accounts.byToken(r.token());
            if (me == null) {
                return unauthorized();
            }
            if (owner != null && owner != me) {
                return StubServer.Reply.error(400, 1003, "该手机号已绑定其他帐号");
            }
        } else {
            return StubServer.Reply.error(400, 1004, "未知的验证码类型");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(type + ":" + phone, code);
        return StubServer.Reply.ok("{\"result\":\"success\"}");
    }

    static boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        String sent = CODES.get(key);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        CODES.remove(key);
        return true;
    }

    static StubServer.Reply protectInfo(StubServer.Request r) {
        Accounts.Player p = byAccount(r.param("account"));
        if (p == null) {
            return StubServer.Reply.error(404, 1005, "帐号不存在");
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("mobile", p.phone == null ? "" : p.phone);
        info.put("security_question", p.securityQuestion == null ? "" : p.securityQuestion);
        return StubServer.Reply.ok(info);
    }

    /** Sets a new password after the SMS code sent to the bound phone, or the security answer. */
    static StubServer.Reply findPassword(StubServer.Request r) {
        Accounts.Player p = byAccount(r.param("account"));
        if (p == null) {
            return StubServer.Reply.error(404, 1005, "帐号不存在");
        }
        String pwd = r.param("new_password");
        if (!validPassword(pwd)) {
            return StubServer.Reply.error(400, 1006, "密码须为6-16位非空白字符");
        }
        String code = r.param("code");
        String answer = r.param("answer");
        if (code != null) {
            if (isEmpty(p.phone) || !takeCode("getPassword", p.phone, code)) {
                return StubServer.Reply.error(400, 1007, "验证码错误");
            }
        } else if (isEmpty(p.securityQuestion) || answer == null
                || !answer.trim().equals(p.securityAnswer)) {
            return StubServer.Reply.error(400, 1008, "密保答案错误");
        }
        p.password = pwd;
        return StubServer.Reply.ok("{\"result\":\"success\"}");
    }

    static StubServer.Reply modifyPassword(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        String old = r.param("old_password");
        if (p.password != null && !p.password.equals(old)) {
            return StubServer.Reply.error(400, 1009, "原密码错误");
        }
        String pwd = r.param("new_password");
        if (!validPassword(pwd)) {
            return StubServer.Reply.error(400, 1006, "密码须为6-16位非空白字符");
        }
        p.password = pwd;
        return StubServer.Reply.ok("{\"result\":\"success\"}");
    }

    static StubServer.Reply bindPhone(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        String phone = r.param("phone");
        if (phone == null || !takeCode("bindPhone", phone, r.param("code"))) {
            return StubServer.Reply.error(400, 1007, "验证码错误");
        }
        Accounts.Player owner = byAccount(phone);
        if (owner != null && owner != p) {
            return StubServer.Reply.error(400, 1003, "该手机号已绑定其他帐号");
        }
        p.phone = phone;
        return StubServer.Reply.ok("{\"result\":\"success\"}");
    }

    static StubServer.Reply setSecurityQuestion(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        String question = r.param("question");
        String answer = r.param("answer");
        if (isEmpty(question) || isEmpty(answer)) {
            return StubServer.Reply.error(400, 1010, "请填写密保问题和答案");
        }
        p.securityQuestion = question.trim();
        p.securityAnswer = answer.trim();
        return StubServer.Reply.ok("{\"result\":\"success\"}");
    }

    static StubServer.Reply privacy(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("security_question", p.securityQuestion == null ? "" : p.securityQuestion);
        info.put("has_password", Boolean.valueOf(!isEmpty(p.password)));
        info.put("is_mobile_activate", Boolean.valueOf(!isEmpty(p.phone)));
        return StubServer.Reply.ok(info);
    }

    /** The player's grade (the first until a test sets another). */
    static StubServer.Reply grade(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("gradeId", Integer.valueOf(p.grade));
        info.put("gradeName", String.valueOf(p.grade));
        return StubServer.Reply.ok(info);
    }

    /** The player's payment group ("0" until a test sets another). */
    static StubServer.Reply paymentGroup(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null) {
            return unauthorized();
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("payment_group", p.paymentGroup);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("result", result);
        return StubServer.Reply.ok(body);
    }

    static StubServer.Reply guildPage(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.param("token"));
        if (p == null) {
            return unauthorized();
        }
        return StubServer.Reply.ok("<html><body><h3>Guild</h3><p>" + p.name + " (game_type "
                + r.param("game_type") + ")</p></body></html>");
    }

    /** The bbs sign-in: an idsam for the signed-in player; status 0 otherwise. */
    static StubServer.Reply bbsSignIn(StubServer.Request r) {
        Accounts.Player p = Accounts.byToken(r.token());
        if (p == null || !"bbs".equals(r.param("pf")) || !"ids:getIdsam".equals(r.param("id"))) {
            return StubServer.Reply.ok("{\"status\":0}");
        }
        String idsam = UUID.randomUUID().toString().replace("-", "");
        IDSAMS.put(idsam, p.id);
        return StubServer.Reply.ok("{\"status\":1,\"idsam\":\"" + idsam + "\"}");
    }

    static StubServer.Reply forumPage(StubServer.Request r) {
        String id = r.param("idsam") == null ? null : IDSAMS.get(r.param("idsam"));
        Accounts.Player p = id == null ? null : Accounts.PLAYERS.get(id);
        if (p == null) {
            return StubServer.Reply.error(403, 403, "论坛登录已失效");
        }
        return StubServer.Reply.ok("<html><body><h3>Forum</h3><p>" + p.name + "</p></body></html>");
    }

    /** The bbs listener, started once; a failure to bind is reported and the forum stays unreachable. */
    static synchronized void startBbs() {
        if (sBbs != null) {
            return;
        }
        try {
            HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", BBS_PORT), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(bbsTls()));
            http.createContext("/", new StubServer.Dispatcher(BBS_ROUTES));
            http.setExecutor(Executors.newFixedThreadPool(2));
            http.start();
            sBbs = http;
        } catch (Exception e) {
            System.err.println("bbs stand-in cannot listen on port " + BBS_PORT + ": " + e);
        }
    }

    /**
     * The listener's TLS context: a new key and self-signed certificate for bbs.example. This JVM's
     * HTTPS connections are set to trust that certificate.
     */
    static SSLContext bbsTls() throws Exception {
        File file = File.createTempFile("bbs", ".p12");
        file.delete();
        file.deleteOnExit();
        char[] pass = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "bbs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=bbs.example", "-ext", "SAN=dns:bbs.example", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(pass)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(file);
        try {
            keys.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("bbs", keys.getCertificate("bbs"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return server;
    }
}
