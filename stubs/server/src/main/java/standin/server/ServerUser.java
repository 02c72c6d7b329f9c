// Stand-in server for the game's HTTP API (the real game server can't be had): one account, a person
// using the app or one of the stand-in's bots. Tests read it through the getters.
package standin.server;

import java.util.HashSet;
import java.util.Set;

public final class ServerUser {

    private final StandInServer server;
    final int id;
    String username;
    /** 16 chars [A-Z0-9]; bots have none. */
    String secret;
    int score;
    /** Key of the picture under /pic/, or null when the user has no picture. */
    String pictureKey;
    int pictureVersion;
    boolean premium;
    boolean facebookUser;
    final boolean bot;
    /** Facebook full name, listed by /user/friend/facebook. */
    String officialName;
    String pushToken;
    String region;
    String locale;
    /** Ids of the users whose chat this user blocked. */
    final Set<Integer> chatIgnored = new HashSet<>();

    ServerUser(StandInServer server, int id, String username, boolean bot) {
        this.server = server;
        this.id = id;
        this.username = username;
        this.bot = bot;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        synchronized (server.lock) {
            return username;
        }
    }

    public String getSecret() {
        return secret;
    }

    public int getScore() {
        synchronized (server.lock) {
            return score;
        }
    }

    public boolean isPremium() {
        synchronized (server.lock) {
            return premium;
        }
    }

    public boolean isFacebookUser() {
        synchronized (server.lock) {
            return facebookUser;
        }
    }

    public String getOfficialName() {
        return officialName;
    }

    public String getPushToken() {
        synchronized (server.lock) {
            return pushToken;
        }
    }

    /** The absolute picture URL as the client gets it, or null. */
    public String getPictureUrl() {
        synchronized (server.lock) {
            return server.pictureUrl(this);
        }
    }

    /** Whether this user blocked the chat of the other user. */
    public boolean isChatIgnored(int otherUserId) {
        synchronized (server.lock) {
            return chatIgnored.contains(otherUserId);
        }
    }
}
