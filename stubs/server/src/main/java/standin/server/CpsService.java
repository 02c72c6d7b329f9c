// Stand-in server for the game's HTTP API (the real game server can't be had): the cross-promotion
// (CPS) paths under /cps with a small list of made-up apps. Answers carry no envelope: every result
// has "ok" and "strings". The request's hash must be the lowercase hex SHA-1 of
// deviceId + appId + appSecret, else the answer is {"ok":false}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers each /cps request from the five apps listed in the constructor: handle first checks the
 * hash, then turns installedApps into ids (skipping non-numbers) and isPremium ("true" in any
 * case, or "1") into a flag, and picks the result by path. /interstitial gives non-premium users
 * the first app not installed that has fullScreen set, else the first app not installed.
 * /appoftheday gives app 13 at most once a day per email or device id, because
 * appOfTheDayServed.put returns the day it last stored for that user. appJson writes image URLs
 * with a %s size slot under /cps/img/, which image answers with a solid PNG in the slug's
 * genreColor.
 */
final class CpsService {

    static final String APP_ID = "1";
    static final String APP_SECRET = "local-cps-secret";

    private static final class App {
        final int id;
        final String slug;
        final String name;
        final String packageName;
        final String description;
        final String genre;
        final int genreColor;
        final float rating;
        final int barPosition;
        final int listPosition;
        final boolean ownApp;
        final String price;
        final String oldPrice;
        /** Has a full-screen campaign (used for interstitials). */
        final boolean fullScreen;

        App(int id, String slug, String name, String packageName, String description, String genre, int genreColor,
                float rating, int barPosition, int listPosition, boolean ownApp, String price, String oldPrice,
                boolean fullScreen) {
            this.id = id;
            this.slug = slug;
            this.name = name;
            this.packageName = packageName;
            this.description = description;
            this.genre = genre;
            this.genreColor = genreColor;
            this.rating = rating;
            this.barPosition = barPosition;
            this.listPosition = listPosition;
            this.ownApp = ownApp;
            this.price = price;
            this.oldPrice = oldPrice;
            this.fullScreen = fullScreen;
        }
    }

    private final StandInServer server;
    private final List<App> apps = new ArrayList<>();
    /** Id of the app of the day. */
    private final int appOfTheDayId = 13;
    /** The day (days since 1970) each user, by email or else device id, was last served the app of the day. */
    private final Map<String, Integer> appOfTheDayServed = new HashMap<>();

    CpsService(StandInServer server) {
        this.server = server;
        apps.add(new App(11, "sudokugarden", "Sudoku Garden", "org.standin.sudokugarden",
                "Grow a garden by solving relaxing number puzzles.", "Puzzle", 0x3a7d44,
                4.5f, 1, 1, true, "Free", null, false));
        apps.add(new App(12, "pixelpilot", "Pixel Pilot", "org.standin.pixelpilot",
                "Steer a tiny plane through endless pixel skies.", "Arcade", 0x1e5aa8,
                4.0f, 2, 2, false, "$0.99", "$1.99", true));
        apps.add(new App(13, "wordweaver", "Word Weaver", "org.standin.wordweaver",
                "Link letters into words and weave the longest chain.", "Word", 0x8e44ad,
                4.2f, 3, 3, true, "Free", null, false));
        apps.add(new App(14, "starchef", "Star Chef", "org.standin.starchef",
                "Run a busy kitchen and serve dishes before they get cold.", "Simulation", 0xd35400,
                3.8f, 0, 4, false, "$1.99", null, false));
        apps.add(new App(15, "tidetimer", "Tide Timer", "org.standin.tidetimer",
                "High and low tides for the beaches near you.", "Tools", 0x16a085,
                3.5f, 4, 5, false, "Free", null, false));
    }

    JsonObject handle(Request req) {
        String path = req.path.substring("/cps".length());
        if (!hashValid(req)) {
            JsonObject result = new JsonObject();
            result.addProperty("ok", false);
            result.add("strings", new JsonObject());
            return result;
        }
        Set<Integer> installed = new HashSet<>();
        for (String value : req.array("installedApps").values()) {
            try {
                installed.add(Integer.parseInt(value.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        boolean premium = "true".equalsIgnoreCase(req.get("isPremium")) || "1".equals(req.get("isPremium"));
        JsonObject result = ok();
        if ("/listapps".equals(path)) {
            JsonArray list = new JsonArray();
            for (App app : apps) {
                if (!installed.contains(app.id)) {
                    list.add(appJson(app));
                }
            }
            result.add("apps", list);
            result.addProperty("autoswipeSeconds", 5);
        } else if ("/interstitial".equals(path)) {
            App chosen = null;
            if (!premium) {
                for (App app : apps) {
                    if (!installed.contains(app.id) && (chosen == null || app.fullScreen && !chosen.fullScreen)) {
                        chosen = app;
                    }
                }
            }
            if (chosen != null) {
                result.add("app", appJson(chosen));
            }
        } else if ("/appoftheday".equals(path)) {
            String user = req.get("email") != null ? req.get("email") : req.get("deviceId");
            Integer today = StandInServer.now() / 86400;
            if (!premium && !installed.contains(appOfTheDayId) && !today.equals(appOfTheDayServed.put(user, today))) {
                result.add("app", appJson(app(appOfTheDayId)));
            }
        } else if ("/allapps".equals(path)) {
            JsonArray list = new JsonArray();
            for (App app : apps) {
                JsonObject json = new JsonObject();
                json.addProperty("id", app.id);
                json.addProperty("packageName", app.packageName);
                list.add(json);
            }
            result.add("apps", list);
        } else {
            result.addProperty("ok", false);
        }
        return result;
    }

    /** A solid-colour PNG for /cps/img/&lt;slug&gt;_&lt;kind&gt;_&lt;size&gt;.png, or null for other paths. */
    byte[] image(String path) {
        String file = path.substring("/cps/img/".length());
        if (!file.endsWith(".png") || file.contains("/")) {
            return null;
        }
        String[] parts = file.substring(0, file.length() - 4).split("_");
        int colour = 0x808080;
        for (App app : apps) {
            if (app.slug.equals(parts[0])) {
                colour = app.genreColor;
            }
        }
        String kind = parts.length > 1 ? parts[1] : "";
        if ("icon".equals(kind)) {
            return Png.solid(96, 96, colour);
        } else if (kind.startsWith("shot")) {
            return Png.solid(180, 320, colour);
        } else if ("aotd".equals(kind)) {
            return Png.solid(480, 240, colour);
        } else if ("interstitial".equals(kind)) {
            return Png.solid(320, 480, colour);
        } else if ("fullscreen".equals(kind)) {
            return Png.solid(480, 800, colour);
        }
        return Png.solid(64, 64, colour);
    }

    private App app(int id) {
        for (App app : apps) {
            if (app.id == id) {
                return app;
            }
        }
        return null;
    }

    private boolean hashValid(Request req) {
        String appId = req.get("appId");
        String hash = req.get("hash");
        if (!APP_ID.equals(appId) || hash == null) {
            return false;
        }
        String deviceId = req.get("deviceId") == null ? "" : req.get("deviceId");
        return sha1Hex(deviceId + appId + APP_SECRET).equals(hash);
    }

    static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("ok", true);
        JsonObject strings = new JsonObject();
        strings.addProperty("back", "Back");
        strings.addProperty("close", "Close");
        strings.addProperty("more_info", "More info");
        strings.addProperty("more_bar", "More apps");
        strings.addProperty("cps_rating_sum", "Overall rating");
        strings.addProperty("tipps", "Tips");
        strings.addProperty("popular", "Popular");
        strings.addProperty("app_ot_day", "App of the day");
        strings.addProperty("finder_title", "App finder");
        result.add("strings", strings);
        return result;
    }

    private static double oneDecimal(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private JsonObject appJson(App app) {
        String img = server.getBaseUrl() + "/cps/img/" + app.slug + "_";
        boolean appOfTheDay = app.id == appOfTheDayId;
        String feature = appOfTheDay && server.appOfTheDayFeature != null ? server.appOfTheDayFeature : "";
        JsonObject json = new JsonObject();
        json.addProperty("id", app.id);
        json.addProperty("barPosition", app.barPosition);
        json.addProperty("listPosition", app.listPosition);
        json.addProperty("isRaltatiaApp", app.ownApp);
        json.addProperty("seconds", 5);
        json.addProperty("name", app.name);
        json.addProperty("description", app.description);
        JsonObject genre = new JsonObject();
        genre.addProperty("name", app.genre);
        genre.addProperty("backgroundColor", app.genreColor);
        genre.addProperty("textColor", 0xffffff);
        json.add("genre", genre);
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("totalRating", app.rating);
        JsonObject ratings = new JsonObject();
        ratings.addProperty("Controls", oneDecimal(Math.min(5.0, app.rating + 0.5)));
        ratings.addProperty("Fun", oneDecimal(app.rating));
        ratings.addProperty("Graphics", oneDecimal(Math.max(1.0, app.rating - 0.5)));
        evaluation.add("ratings", ratings);
        evaluation.addProperty("conclusion", app.name + " is a solid pick for short breaks.");
        evaluation.addProperty("mustHave", app.rating >= 4.5f);
        json.add("evaluation", evaluation);
        json.addProperty("iconUrl", img + "icon_%s.png");
        json.addProperty("interstitialImageUrl", img + "interstitial_%s.png");
        // The app's invite screen for an "invite" app of the day shows the full-screen image.
        if (app.fullScreen || "invite".equals(feature)) {
            json.addProperty("fullScreenImageUrl", img + "fullscreen_%s.png");
        }
        json.addProperty("isAppOfTheDay", appOfTheDay);
        json.addProperty("appOfTheDayImageUrl", img + "aotd_%s.png");
        JsonArray shots = new JsonArray();
        shots.add(img + "shot_%s.png");
        shots.add(img + "shot2_%s.png");
        json.add("imageUrls", shots);
        json.addProperty("price", app.price);
        if (app.oldPrice != null) {
            json.addProperty("oldPrice", app.oldPrice);
        }
        json.addProperty("androidLink", "market://details?id=" + app.packageName + "&referrer=cps");
        json.addProperty("registered", false);
        json.addProperty("submitButtonText", "invite".equals(feature) ? "Invite friends" : "Download");
        json.addProperty("cancelButtonText", "No, thanks");
        json.addProperty("feature", feature);
        return json;
    }
}
