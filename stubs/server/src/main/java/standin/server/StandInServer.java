// Stand-in server for the game's HTTP API (the real game server can't be had), and for the CPS
// cross-promotion paths under /cps. In memory, listens on 127.0.0.1. Every API answer is HTTP 200 with
// Content-Type application/json; charset=utf-8 and the envelope {"success":..,"data":..,"error":..}.
// Tests start it in-process (start/stop and the small public API below) on the port of the app's
// setting api_base_url.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class StandInServer {

    /** The product id that makes a user premium on /user/purchase. */
    public static final String PREMIUM_PRODUCT_ID = "de.brirera.truefalsequiz.premium1";

    /** Bot that takes every random game. */
    public static final String RANDOM_BOT = "QuizBot";
    /** Facebook bots (listed as friends by /user/friend/facebook). */
    public static final String FACEBOOK_BOT_1 = "FoxyFacts";
    public static final String FACEBOOK_BOT_2 = "OwlBrain";
    /** A plain bot. */
    public static final String PLAIN_BOT = "TurtleTom";

    static final int START_SCORE = 1000;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,16}");
    private static final String SECRET_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String[] NAME_FIRST = {"Quick", "Clever", "Brave", "Happy", "Lucky", "Sunny", "Witty",
            "Mighty", "Calm", "Bold", "Swift", "Jolly"};
    private static final String[] NAME_SECOND = {"Fox", "Otter", "Falcon", "Panda", "Tiger", "Koala", "Raven",
            "Lynx", "Badger", "Heron", "Beaver", "Gecko"};

    private static final class Picture {
        final byte[] tiny;
        final byte[] normal;
        final String contentType;

        Picture(byte[] tiny, byte[] normal, String contentType) {
            this.tiny = tiny;
            this.normal = normal;
            this.contentType = contentType;
        }
    }

    final Object lock = new Object();
    final Random random = new Random();
    private final SecureRandom secretRandom = new SecureRandom();
    final QuestionBank bank = new QuestionBank();
    final Map<Integer, ServerUser> users = new LinkedHashMap<>();
    private final Map<String, ServerUser> usersBySecret = new LinkedHashMap<>();
    private final Map<String, Integer> facebookTokens = new LinkedHashMap<>();
    final Map<Long, ServerGame> games = new LinkedHashMap<>();
    private final List<ServerMessage> messages = new ArrayList<>();
    private final Map<String, Picture> pictures = new LinkedHashMap<>();
    private final List<Map<String, String>> proposals = new ArrayList<>();
    private final GameRules rules = new GameRules(this);
    private final CpsService cps = new CpsService(this);
    private final ServerUser randomBot;

    private int nextUserId = 1;
    long nextGameId = 1001;
    private long nextMessageId = 1;

    // settings (tests may change them)
    private boolean cpsBar = true;
    private float interstitialPremium = 0f;
    private float interstitialInvite = 0f;
    private float interstitialCps = 0f;
    int maxActiveGames = 10;
    String appOfTheDayFeature = "invite";

    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public StandInServer() {
        randomBot = addBot(RANDOM_BOT, 1200, false, null, -1);
        addBot(FACEBOOK_BOT_1, 1100, true, "Fiona Fox", 0xe67e22);
        addBot(FACEBOOK_BOT_2, 1300, true, "Oliver Owl", 0x7f8c8d);
        addBot(PLAIN_BOT, 950, false, null, 0x27ae60);
        nextUserId = 101;
    }

    private ServerUser addBot(String name, int score, boolean facebook, String officialName, int pictureColour) {
        ServerUser bot = new ServerUser(this, nextUserId++, name, true);
        bot.score = score;
        bot.facebookUser = facebook;
        bot.officialName = officialName;
        if (pictureColour >= 0) {
            bot.pictureVersion = 1;
            bot.pictureKey = "b" + bot.id + "_v1";
            pictures.put(bot.pictureKey, new Picture(Png.solid(75, 75, pictureColour), Png.solid(200, 200, pictureColour), "image/png"));
        }
        users.put(bot.id, bot);
        return bot;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** http://localhost:PORT, no trailing slash. */
    public String getBaseUrl() {
        return "http://localhost:" + port;
    }

    // ------------------------------------------------------------------ settings for tests

    public void setCpsBar(boolean cpsBar) {
        synchronized (lock) {
            this.cpsBar = cpsBar;
        }
    }

    public void setInterstitialWeights(float premium, float invite, float cps) {
        synchronized (lock) {
            this.interstitialPremium = premium;
            this.interstitialInvite = invite;
            this.interstitialCps = cps;
        }
    }

    /** Active games a non-premium user may have before creating more gives error 1054. */
    public void setMaxActiveGames(int maxActiveGames) {
        synchronized (lock) {
            this.maxActiveGames = maxActiveGames;
        }
    }

    /** The feature of the CPS app of the day ("invite" by default, "" for a plain one). */
    public void setAppOfTheDayFeature(String feature) {
        synchronized (lock) {
            this.appOfTheDayFeature = feature;
        }
    }

    // ------------------------------------------------------------------ state and scenarios for tests

    /** Registers a user as /auth/register does; its secret is in getSecret(). */
    public ServerUser createUser(String username) {
        synchronized (lock) {
            if (!USERNAME.matcher(username).matches() || findByName(username) != null) {
                throw new IllegalArgumentException("invalid or taken username: " + username);
            }
            return newUser(username);
        }
    }

    /** Users and bots, case-insensitive. */
    public ServerUser findUserByName(String username) {
        synchronized (lock) {
            return findByName(username);
        }
    }

    public ServerUser getUser(int id) {
        synchronized (lock) {
            return users.get(id);
        }
    }

    public ServerUser getRandomBot() {
        return randomBot;
    }

    /**
     * The bot challenges the user: it creates the game and plays round 1, so the game shows in the
     * user's requests. Returns the game id.
     */
    public long botChallenge(String botName, int userId) {
        synchronized (lock) {
            ServerUser bot = findByName(botName);
            ServerUser user = users.get(userId);
            if (bot == null || !bot.bot || user == null) {
                throw new IllegalArgumentException("unknown bot or user");
            }
            try {
                return rules.create(bot, user, false, false).id;
            } catch (ApiException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }

    /** The data of /game/list for the user, without side effects. */
    public JsonObject getGameList(int userId) {
        synchronized (lock) {
            ServerUser user = users.get(userId);
            return user == null ? null : gameList(user);
        }
    }

    /** A game as the user sees it, or null. */
    public JsonObject getGame(long gameId, int userId) {
        synchronized (lock) {
            ServerGame game = games.get(gameId);
            ServerUser user = users.get(userId);
            return game == null || user == null || game.indexOf(user) < 0 ? null : gameJson(game, game.indexOf(user));
        }
    }

    /** The chat between the two users as the first one sees it, ascending; marks nothing read. */
    public JsonArray getMessages(int userId, int opponentId) {
        synchronized (lock) {
            JsonArray result = new JsonArray();
            for (ServerMessage message : chat(users.get(userId), users.get(opponentId))) {
                result.add(messageJson(message, userId));
            }
            return result;
        }
    }

    /** The bot sends the user a chat message; returns its id. */
    public long botSendMessage(String botName, int userId, String text) {
        synchronized (lock) {
            ServerUser bot = findByName(botName);
            ServerUser user = users.get(userId);
            if (bot == null || !bot.bot || user == null) {
                throw new IllegalArgumentException("unknown bot or user");
            }
            return send(bot, user, text).id;
        }
    }

    /** Questions proposed through /question/propose (their parameters plus "userId"). */
    public List<Map<String, String>> getProposedQuestions() {
        synchronized (lock) {
            return new ArrayList<>(proposals);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req;
            try {
                req = new Request(exchange);
            } catch (IOException e) {
                sendJson(exchange, error(ApiException.INTERNAL, "Could not read the request."));
                return;
            }
            if (req.path.startsWith("/pic/")) {
                servePicture(exchange, req.path);
            } else if (req.path.startsWith("/cps/img/")) {
                byte[] png = cps.image(req.path);
                if (png == null) {
                    sendStatus(exchange, HttpURLConnection.HTTP_NOT_FOUND);
                } else {
                    sendBytes(exchange, png, "image/png");
                }
            } else if (req.path.startsWith("/cps/")) {
                JsonObject result;
                synchronized (lock) {
                    result = cps.handle(req);
                }
                sendJson(exchange, result);
            } else {
                JsonObject envelope;
                try {
                    JsonElement data;
                    synchronized (lock) {
                        data = api(req);
                    }
                    envelope = new JsonObject();
                    envelope.addProperty("success", true);
                    if (data != null) {
                        envelope.add("data", data);
                    }
                } catch (ApiException e) {
                    envelope = error(e.getCode(), e.getMessage());
                } catch (RuntimeException e) {
                    envelope = error(ApiException.INTERNAL, "Internal error: " + e);
                }
                sendJson(exchange, envelope);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.add("error", error);
        return envelope;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        sendBytes(exchange, GSON.toJson(json).getBytes(UTF8), "application/json; charset=utf-8");
    }

    private static void sendBytes(HttpExchange exchange, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void sendStatus(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }

    private void servePicture(HttpExchange exchange, String path) throws IOException {
        String name = path.substring("/pic/".length());
        Picture picture = null;
        boolean tiny = false;
        synchronized (lock) {
            if (name.endsWith("_tiny.jpg")) {
                picture = pictures.get(name.substring(0, name.length() - "_tiny.jpg".length()));
                tiny = true;
            } else if (name.endsWith("_normal.jpg")) {
                picture = pictures.get(name.substring(0, name.length() - "_normal.jpg".length()));
            }
        }
        if (picture == null) {
            sendStatus(exchange, HttpURLConnection.HTTP_NOT_FOUND);
        } else {
            sendBytes(exchange, tiny ? picture.tiny : picture.normal, picture.contentType);
        }
    }

    // ------------------------------------------------------------------ API dispatch (under lock)

    private JsonElement api(Request req) throws ApiException {
        String path = req.path;
        if ("/auth/suggest".equals(path)) {
            JsonArray names = new JsonArray();
            for (String name : suggestions(3)) {
                names.add(name);
            }
            return names;
        } else if ("/auth/register".equals(path)) {
            return register(req);
        } else if ("/auth/login".equals(path)) {
            ServerUser user = authenticate(req);
            return login(user, null);
        } else if ("/auth/register/facebook".equals(path)) {
            return facebookRegister(req);
        }

        ServerUser me = authenticate(req);
        if ("/game/list".equals(path)) {
            return gameList(me);
        } else if ("/game/duel".equals(path)) {
            return duel(me, userParam(req, "opponent"));
        } else if ("/game/create/username".equals(path)) {
            String name = req.require("username");
            ServerUser other = findByName(name);
            if (other == null) {
                throw new ApiException(ApiException.USER_NOT_FOUND, "There is no player named " + name + ".");
            }
            return gameResult(rules.create(me, other, false, true), me);
        } else if ("/game/create".equals(path)) {
            return gameResult(rules.create(me, userParam(req, "opponent"), false, true), me);
        } else if ("/game/create/random".equals(path)) {
            return gameResult(rules.create(me, randomBot, true, true), me);
        } else if ("/game/accept".equals(path)) {
            ServerGame game = gameParam(req, me);
            rules.accept(game, game.indexOf(me));
            return new JsonObject();
        } else if ("/game/abort".equals(path)) {
            ServerGame game = gameParam(req, me);
            rules.abort(game, game.indexOf(me));
            return gameResult(game, me);
        } else if ("/game/finish".equals(path)) {
            ServerGame game = gameParam(req, me);
            int[] changes = rules.finish(game, game.indexOf(me));
            JsonObject result = new JsonObject();
            result.addProperty("scoreChange", changes[0]);
            result.addProperty("bonusChange", changes[1]);
            result.addProperty("newScore", changes[2]);
            JsonObject data = new JsonObject();
            data.add("result", result);
            return data;
        } else if ("/game/round/start".equals(path)) {
            ServerGame game = gameParam(req, me);
            int player = game.indexOf(me);
            ServerGame.Round round = rules.startRound(game, player, req.requireInt("round"), req.get("category"));
            JsonObject data = new JsonObject();
            data.add(round.isFactRound() ? "factRound" : "quizRound", roundJson(round, player));
            return data;
        } else if ("/game/round/end".equals(path)) {
            ServerGame game = gameParam(req, me);
            int player = game.indexOf(me);
            rules.endRound(game, player, req.requireInt("round"), req.array("answers"));
            JsonObject data = new JsonObject();
            data.add("game", gameJson(game, player));
            ServerGame next = nextPlayable(me, game);
            if (next != null) {
                data.add("nextGame", gameJson(next, next.indexOf(me)));
            }
            return data;
        } else if ("/message/list".equals(path)) {
            return messageList(me, userParam(req, "opponent"), req.get("lastseen"));
        } else if ("/message/send".equals(path)) {
            String text = req.raw("text");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "The message is empty.");
            }
            ServerUser other = userParam(req, "opponent");
            JsonObject data = new JsonObject();
            data.add("message", messageJson(send(me, other, text), me.id));
            return data;
        } else if ("/question/propose".equals(path)) {
            return propose(me, req);
        } else if ("/user/pushtoken".equals(path)) {
            me.pushToken = req.require("token");
            return null;
        } else if ("/user/username".equals(path)) {
            return changeUsername(me, req.get("username"));
        } else if ("/user/connect/facebook".equals(path)) {
            String token = facebookToken(req);
            me.facebookUser = true;
            facebookTokens.put(token, me.id);
            return login(me, null);
        } else if ("/user/friend/facebook".equals(path)) {
            facebookToken(req);
            JsonObject data = login(me, null);
            JsonArray friends = new JsonArray();
            for (ServerUser user : users.values()) {
                if (user.bot && user.facebookUser && user != me) {
                    JsonObject friend = userJson(user);
                    friend.addProperty("officialName", user.officialName);
                    friends.add(friend);
                }
            }
            data.add("friends", friends);
            return data;
        } else if ("/user/report/picture".equals(path)) {
            ServerUser other = userParam(req, "opponent");
            if (other.pictureKey != null) {
                pictures.remove(other.pictureKey);
                other.pictureKey = null;
            }
            return opponentResult(me, other);
        } else if ("/user/report/chat".equals(path)) {
            ServerUser other = userParam(req, "opponent");
            me.chatIgnored.add(other.id);
            return opponentResult(me, other);
        } else if ("/user/report/chat/cancel".equals(path)) {
            ServerUser other = userParam(req, "opponent");
            me.chatIgnored.remove(other.id);
            return opponentResult(me, other);
        } else if ("/user/purchase".equals(path)) {
            return purchase(me, req);
        } else if ("/user/picture".equals(path)) {
            byte[] image = req.files.get("image");
            if (image == null || image.length == 0) {
                throw new ApiException(ApiException.BAD_PARAMETER, "No image received.");
            }
            me.pictureVersion++;
            me.pictureKey = "u" + me.id + "_v" + me.pictureVersion;
            pictures.put(me.pictureKey, new Picture(image, image, "image/jpeg"));
            return userResult(me);
        }
        throw new ApiException(ApiException.INTERNAL, "Unknown endpoint: " + path);
    }

    // ------------------------------------------------------------------ auth and users

    private ServerUser authenticate(Request req) throws ApiException {
        String secret = req.get("secret");
        if (secret == null) {
            throw new ApiException(ApiException.ACCESS_FORBIDDEN, "Access forbidden: no token given.");
        }
        ServerUser user = usersBySecret.get(secret);
        if (user == null) {
            throw new ApiException(ApiException.ACCESS_FORBIDDEN, "Access forbidden: this token is not known.");
        }
        return user;
    }

    private JsonObject register(Request req) throws ApiException {
        String username = req.get("username");
        if (username == null || !USERNAME.matcher(username).matches()) {
            throw new ApiException(ApiException.USERNAME_INVALID,
                    "A username has 3 to 16 letters, digits or underscores.");
        }
        if (findByName(username) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("suggestion", freeVariant(username));
            return data;
        }
        ServerUser user = newUser(username);
        user.region = req.get("region");
        user.locale = req.get("locale");
        return login(user, null);
    }

    private JsonObject facebookRegister(Request req) throws ApiException {
        String token = facebookToken(req);
        Integer known = facebookTokens.get(token);
        ServerUser user = known == null ? null : users.get(known);
        boolean newUser = user == null;
        if (newUser) {
            user = newUser(suggestions(1).get(0));
            user.facebookUser = true;
            user.region = req.get("region");
            user.locale = req.get("locale");
            facebookTokens.put(token, user.id);
        }
        return login(user, newUser);
    }

    private static String facebookToken(Request req) throws ApiException {
        String token = req.get("token");
        if (token == null) {
            throw new ApiException(ApiException.FACEBOOK_TOKEN_INVALID, "The Facebook token is invalid.");
        }
        return token;
    }

    /** {"user", "secret"} (+ "newUser" when given). */
    private JsonObject login(ServerUser user, Boolean newUser) {
        JsonObject data = userResult(user);
        data.addProperty("secret", user.secret);
        if (newUser != null) {
            data.addProperty("newUser", newUser);
        }
        return data;
    }

    private JsonObject changeUsername(ServerUser me, String username) throws ApiException {
        if (username == null || !USERNAME.matcher(username).matches()) {
            throw new ApiException(ApiException.USERNAME_INVALID,
                    "A username has 3 to 16 letters, digits or underscores.");
        }
        ServerUser owner = findByName(username);
        JsonObject data = new JsonObject();
        if (owner != null && owner != me) {
            data.addProperty("suggestion", freeVariant(username));
        } else {
            me.username = username;
        }
        data.add("user", userJson(me));
        return data;
    }

    private JsonObject purchase(ServerUser me, Request req) throws ApiException {
        String data = req.require("data");
        req.require("signature");
        JsonObject purchase;
        try {
            JsonElement parsed = JsonParser.parseString(data);
            if (!parsed.isJsonObject()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "The purchase data is not valid.");
            }
            purchase = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "The purchase data is not valid.");
        }
        JsonElement productId = purchase.get("productId");
        if (productId != null && productId.isJsonPrimitive() && PREMIUM_PRODUCT_ID.equals(productId.getAsString())) {
            me.premium = true;
        }
        return userResult(me);
    }

    private JsonObject propose(ServerUser me, Request req) throws ApiException {
        Map<String, String> proposal = new LinkedHashMap<>();
        proposal.put("userId", String.valueOf(me.id));
        proposal.put("text", req.require("text"));
        proposal.put("correct", req.require("correct"));
        for (String key : new String[]{"false0", "false1", "false2", "category"}) {
            if (req.get(key) != null) {
                proposal.put(key, req.get(key));
            }
        }
        String category = req.get("category");
        if (category != null && !QuestionBank.isQuizCategory(category)) {
            throw new ApiException(ApiException.BAD_PARAMETER, "Unknown category: " + category);
        }
        proposals.add(proposal);
        return null;
    }

    private ServerUser newUser(String username) {
        ServerUser user = new ServerUser(this, nextUserId++, username, false);
        user.score = START_SCORE;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(SECRET_CHARS.charAt(secretRandom.nextInt(SECRET_CHARS.length())));
            }
            user.secret = sb.toString();
        } while (usersBySecret.containsKey(user.secret));
        users.put(user.id, user);
        usersBySecret.put(user.secret, user);
        return user;
    }

    private ServerUser findByName(String username) {
        if (username == null) {
            return null;
        }
        for (ServerUser user : users.values()) {
            if (user.username.equalsIgnoreCase(username.trim())) {
                return user;
            }
        }
        return null;
    }

    private ServerUser userParam(Request req, String name) throws ApiException {
        long id = req.requireLong(name);
        ServerUser user = id > Integer.MAX_VALUE ? null : users.get((int) id);
        if (user == null) {
            throw new ApiException(ApiException.USER_NOT_FOUND, "This player does not exist.");
        }
        return user;
    }

    /** n free CamelCase names. */
    private List<String> suggestions(int n) {
        List<String> result = new ArrayList<>();
        for (int tries = 0; result.size() < n && tries < 500; tries++) {
            String name = NAME_FIRST[random.nextInt(NAME_FIRST.length)] + NAME_SECOND[random.nextInt(NAME_SECOND.length)];
            if (tries > 100) {
                name += 10 + random.nextInt(90);
            }
            if (findByName(name) == null && !result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    private String freeVariant(String username) {
        String base = username.length() > 14 ? username.substring(0, 14) : username;
        for (int tries = 0; tries < 200; tries++) {
            String name = base + (10 + random.nextInt(90));
            if (findByName(name) == null) {
                return name;
            }
        }
        return suggestions(1).get(0);
    }

    String pictureUrl(ServerUser user) {
        return user.pictureKey == null ? null : getBaseUrl() + "/pic/" + user.pictureKey;
    }

    // ------------------------------------------------------------------ games

    private ServerGame gameParam(Request req, ServerUser me) throws ApiException {
        ServerGame game = games.get(req.requireLong("game"));
        if (game == null || game.indexOf(me) < 0) {
            throw new ApiException(ApiException.GAME_STATE_INVALID, "This game does not exist.");
        }
        return game;
    }

    private JsonObject gameResult(ServerGame game, ServerUser me) {
        JsonObject data = new JsonObject();
        data.add("game", gameJson(game, game.indexOf(me)));
        return data;
    }

    private JsonObject gameList(ServerUser me) {
        JsonObject data = userResult(me);
        JsonArray list = new JsonArray();
        JsonArray requests = new JsonArray();
        for (ServerGame game : byNewest(new ArrayList<>(games.values()))) {
            int player = game.indexOf(me);
            if (player < 0) {
                continue;
            }
            if (GameRules.isRequest(game, player)) {
                requests.add(gameJson(game, player));
            } else if (GameRules.isListed(game, player)) {
                list.add(gameJson(game, player));
            }
        }
        data.add("games", list);
        data.add("requests", requests);
        JsonArray duels = new JsonArray();
        Map<Integer, List<ServerGame>> byOpponent = pastGames(me);
        for (Map.Entry<Integer, List<ServerGame>> entry : byOpponent.entrySet()) {
            duels.add(duelJson(me, users.get(entry.getKey()), entry.getValue()));
        }
        data.add("duels", duels);
        JsonObject config = new JsonObject();
        config.addProperty("adBanner", false);
        config.addProperty("cpsBar", cpsBar);
        JsonObject interstitials = new JsonObject();
        interstitials.addProperty("premium", interstitialPremium);
        interstitials.addProperty("invite", interstitialInvite);
        interstitials.addProperty("cps", interstitialCps);
        config.add("interstitials", interstitials);
        data.add("config", config);
        return data;
    }

    /** Finished (not cancelled) games per opponent, newest first; opponents by their newest game. */
    private Map<Integer, List<ServerGame>> pastGames(ServerUser me) {
        Map<Integer, List<ServerGame>> result = new LinkedHashMap<>();
        for (ServerGame game : byNewest(new ArrayList<>(games.values()))) {
            int player = game.indexOf(me);
            if (player < 0 || !game.finished[player] || ServerGame.END_CANCELLED.equals(game.end)) {
                continue;
            }
            int opponentId = game.players[1 - player].id;
            if (!result.containsKey(opponentId)) {
                result.put(opponentId, new ArrayList<ServerGame>());
            }
            result.get(opponentId).add(game);
        }
        return result;
    }

    private JsonObject duel(ServerUser me, ServerUser other) {
        List<ServerGame> past = pastGames(me).get(other.id);
        if (past == null) {
            past = Collections.emptyList();
        }
        JsonObject data = userResult(me);
        data.add("duel", duelJson(me, other, past));
        JsonArray list = new JsonArray();
        for (ServerGame game : past) {
            list.add(gameJson(game, game.indexOf(me)));
        }
        data.add("games", list);
        return data;
    }

    private JsonObject duelJson(ServerUser me, ServerUser other, List<ServerGame> past) {
        int userWins = 0;
        int opponentWins = 0;
        for (ServerGame game : past) {
            int player = game.indexOf(me);
            if ("won".equals(game.results[player])) {
                userWins++;
            }
            if ("won".equals(game.results[1 - player])) {
                opponentWins++;
            }
        }
        JsonObject duel = new JsonObject();
        duel.add("opponent", opponentJson(me, other));
        duel.addProperty("userWins", userWins);
        duel.addProperty("opponentWins", opponentWins);
        return duel;
    }

    private ServerGame nextPlayable(ServerUser me, ServerGame except) {
        for (ServerGame game : byNewest(new ArrayList<>(games.values()))) {
            int player = game.indexOf(me);
            if (game != except && player >= 0 && GameRules.isListed(game, player) && "playable".equals(GameRules.state(game, player))) {
                return game;
            }
        }
        return null;
    }

    private static List<ServerGame> byNewest(List<ServerGame> list) {
        Collections.sort(list, new Comparator<ServerGame>() {
            @Override
            public int compare(ServerGame a, ServerGame b) {
                if (a.actionTime != b.actionTime) {
                    return a.actionTime > b.actionTime ? -1 : 1;
                }
                return a.id > b.id ? -1 : a.id < b.id ? 1 : 0;
            }
        });
        return list;
    }

    // ------------------------------------------------------------------ messages

    private ServerMessage send(ServerUser from, ServerUser to, String text) {
        ServerMessage message = new ServerMessage(nextMessageId++, now(), from.id, to.id, text,
                to.chatIgnored.contains(from.id));
        messages.add(message);
        return message;
    }

    /** Messages between the two that the viewer may see, ascending by id. */
    private List<ServerMessage> chat(ServerUser viewer, ServerUser other) {
        List<ServerMessage> result = new ArrayList<>();
        if (viewer == null || other == null) {
            return result;
        }
        for (ServerMessage message : messages) {
            if (message.fromId == viewer.id && message.toId == other.id
                    || message.fromId == other.id && message.toId == viewer.id && !message.hiddenFromRecipient) {
                result.add(message);
            }
        }
        return result;
    }

    private JsonObject messageList(ServerUser me, ServerUser other, String lastSeen) throws ApiException {
        List<ServerMessage> all = chat(me, other);
        List<ServerMessage> selected = new ArrayList<>();
        if (lastSeen != null) {
            long last;
            try {
                last = Long.parseLong(lastSeen);
            } catch (NumberFormatException e) {
                throw new ApiException(ApiException.BAD_PARAMETER, "Not a number: lastseen");
            }
            for (ServerMessage message : all) {
                if (message.id > last) {
                    selected.add(message);
                }
            }
        } else {
            selected.addAll(all.subList(Math.max(0, all.size() - 100), all.size()));
        }
        for (ServerMessage message : all) {
            if (message.toId == me.id) {
                message.read = true;
            }
        }
        JsonArray list = new JsonArray();
        for (ServerMessage message : selected) {
            list.add(messageJson(message, me.id));
        }
        JsonObject data = new JsonObject();
        data.add("messages", list);
        return data;
    }

    private int unreadFrom(ServerUser viewer, ServerUser other) {
        int count = 0;
        for (ServerMessage message : messages) {
            if (message.fromId == other.id && message.toId == viewer.id && !message.read && !message.hiddenFromRecipient) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ JSON views

    private JsonObject userResult(ServerUser user) {
        JsonObject data = new JsonObject();
        data.add("user", userJson(user));
        return data;
    }

    private JsonObject opponentResult(ServerUser me, ServerUser other) {
        JsonObject data = new JsonObject();
        data.add("opponent", opponentJson(me, other));
        return data;
    }

    private JsonObject userJson(ServerUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("username", user.username);
        json.addProperty("score", user.score);
        String url = pictureUrl(user);
        if (url != null) {
            json.addProperty("pictureUrl", url);
        }
        json.addProperty("premium", user.premium);
        json.addProperty("facebookUser", user.facebookUser);
        json.addProperty("realUser", true);
        return json;
    }

    private JsonObject opponentJson(ServerUser viewer, ServerUser other) {
        JsonObject json = userJson(other);
        json.addProperty("messageCount", unreadFrom(viewer, other));
        boolean metByRandom = false;
        for (ServerGame game : games.values()) {
            if (game.random && game.indexOf(viewer) >= 0 && game.indexOf(other) >= 0) {
                metByRandom = true;
            }
        }
        json.addProperty("randomUser", metByRandom);
        json.addProperty("chatIgnored", viewer.chatIgnored.contains(other.id));
        return json;
    }

    private JsonObject gameJson(ServerGame game, int player) {
        JsonObject json = new JsonObject();
        json.addProperty("id", game.id);
        json.addProperty("state", GameRules.state(game, player));
        json.add("opponent", opponentJson(game.players[player], game.players[1 - player]));
        if (game.results[player] != null) {
            json.addProperty("userResult", game.results[player]);
        }
        if (game.results[1 - player] != null) {
            json.addProperty("opponentResult", game.results[1 - player]);
        }
        JsonArray quizRounds = new JsonArray();
        for (ServerGame.Round round : game.rounds) {
            if (round.isFactRound()) {
                json.add("factRound", roundJson(round, player));
            } else {
                quizRounds.add(roundJson(round, player));
            }
        }
        json.add("quizRounds", quizRounds);
        json.addProperty("actionTime", game.actionTime);
        return json;
    }

    private JsonObject roundJson(ServerGame.Round round, int player) {
        JsonObject json = new JsonObject();
        JsonArray items = new JsonArray();
        for (int i = 0; i < round.itemIds.length; i++) {
            JsonObject item = new JsonObject();
            if (round.isFactRound()) {
                QuestionBank.Fact fact = bank.fact(round.itemIds[i]);
                item.addProperty("id", fact.id);
                item.addProperty("text", fact.text);
                item.addProperty("correct", fact.correct);
                item.addProperty("info", fact.info);
            } else {
                QuestionBank.Question question = bank.question(round.itemIds[i]);
                item.addProperty("id", question.id);
                item.addProperty("text", question.text);
                JsonArray answers = new JsonArray();
                for (String answer : question.answers) {
                    answers.add(answer);
                }
                item.add("answers", answers);
            }
            Integer[] mine = round.answers[player];
            Integer[] theirs = round.answers[1 - player];
            if (mine != null) {
                item.addProperty("userAnswer", mine[i]);
            }
            if (theirs != null) {
                item.addProperty("opponentAnswer", theirs[i]);
            }
            items.add(item);
        }
        if (round.isFactRound()) {
            json.add("facts", items);
        } else {
            json.addProperty("category", round.category);
            json.add("questions", items);
        }
        return json;
    }

    private static JsonObject messageJson(ServerMessage message, int viewerId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("time", message.time);
        json.addProperty("from", message.fromId == viewerId ? "user" : "opponent");
        json.addProperty("text", message.text);
        return json;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
