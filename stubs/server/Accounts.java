// Stand-in for the SDK backend's account store: players, passwords and tokens, in memory.
package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Accounts {

    /** A player as the stand-in keeps it; routes add the fields their pages change. */
    public static final class Player {
        public final String id;
        public String name;
        public String password;
        public String phone;
        public boolean guest;
        public String securityQuestion;
        public String securityAnswer;
        /** Grade and payment group, as the server answers them; set only by tests. */
        public int grade = 1;
        public String paymentGroup = "0";

        Player(String id) {
            this.id = id;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);
    static final Map<String, Player> PLAYERS = new ConcurrentHashMap<String, Player>();
    /** token -> player id; token -> token secret. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    static final Map<String, String> SECRETS = new ConcurrentHashMap<String, String>();

    private Accounts() {
    }

    public static Player create(String name, String password, boolean guest) {
        Player player = new Player(String.valueOf(NEXT_ID.getAndIncrement()));
        player.name = name;
        player.password = password;
        player.guest = guest;
        PLAYERS.put(player.id, player);
        return player;
    }

    public static Player byName(String name) {
        for (Player player : PLAYERS.values()) {
            if (name != null && name.equals(player.name)) {
                return player;
            }
        }
        return null;
    }

    /** Issues a new token (and secret) for the player; returns {token, secret}. */
    public static String[] issueToken(Player player) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, player.id);
        SECRETS.put(token, secret);
        return new String[] { token, secret };
    }

    /** The player a token belongs to, or null. */
    public static Player byToken(String token) {
        String id = token == null ? null : TOKENS.get(token);
        return id == null ? null : PLAYERS.get(id);
    }

    /** Forgets every player and token (tests). */
    public static void reset() {
        PLAYERS.clear();
        TOKENS.clear();
        SECRETS.clear();
    }
}
