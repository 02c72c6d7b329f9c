/*
 * Fixed set of quiz categories. Each constant carries a hex color string, a string resource for
 * its title, a short name, and drawable resources for its normal and pressed images. The
 * @SerializedName values let Gson map JSON strings to constants, and each one equals the name
 * passed to that constant's constructor.
 */
package de.brirera.truefalsequiz.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import de.brirera.truefalsequiz.R;

public enum Category {
    @SerializedName("nature")
    NATURE("#4fd000", R.string.category_nature, "nature", R.drawable.cat_image_nature, R.drawable.cat_image_nature_pressed),
    @SerializedName("geo")
    GEOGRAPHY("#02ed6b", R.string.category_geo, "geo", R.drawable.cat_image_geo, R.drawable.cat_image_geo_pressed),
    @SerializedName("internet")
    INTERNET("#9fe014", R.string.category_internet, "internet", R.drawable.cat_image_internet, R.drawable.cat_image_internet_pressed),
    @SerializedName("sport")
    SPORT("#ffc000", R.string.category_sport, "sport", R.drawable.cat_image_sport, R.drawable.cat_image_sport_pressed),
    @SerializedName("games")
    GAMES("#ff7200", R.string.category_games, "games", R.drawable.cat_image_games, R.drawable.cat_image_games_pressed),
    @SerializedName("lifestyle")
    LIFESTYLE("#ff0078", R.string.category_lifestyle, "lifestyle", R.drawable.cat_image_lifestyle, R.drawable.cat_image_lifestyle_pressed),
    @SerializedName("food")
    FOODANDDRINK("#cb00dd", R.string.category_food, "food", R.drawable.cat_image_food, R.drawable.cat_image_food_pressed),
    @SerializedName("tv")
    TV("#09e1e4", R.string.category_tv, "tv", R.drawable.cat_image_tv, R.drawable.cat_image_tv_pressed),
    @SerializedName("film")
    FILM("#6b00af", R.string.category_film, "film", R.drawable.cat_image_film, R.drawable.cat_image_film_pressed),
    @SerializedName("history")
    HISTORY("#0a73f4", R.string.category_history, "history", R.drawable.cat_image_history, R.drawable.cat_image_history_pressed),
    @SerializedName("tech")
    TECHNOLOGY("#9c00ff", R.string.category_tech, "tech", R.drawable.cat_image_tech, R.drawable.cat_image_tech_pressed),
    @SerializedName("science")
    SCIENCE("#6424f4", R.string.category_science, "science", R.drawable.cat_image_science, R.drawable.cat_image_science_pressed),
    @SerializedName("books")
    BOOKSANDWORDS("#00e5b0", R.string.category_books, "books", R.drawable.cat_image_books, R.drawable.cat_image_books_pressed),
    @SerializedName("body")
    BODYANDMIND("#ff58ba", R.string.category_body, "body", R.drawable.cat_image_body, R.drawable.cat_image_body_pressed),
    @SerializedName("music")
    MUSIC("#0ac0f4", R.string.category_music, "music", R.drawable.cat_image_music, R.drawable.cat_image_music_pressed),
    /**
     * TRUE passes the same drawable for normal and pressed, so pressing it shows no different
     * image.
     */
    @SerializedName("true")
    TRUE("#84d000", R.string.category_truefalse, "true", R.drawable.cat_image_true, R.drawable.cat_image_true),
    ;

    private final String color;
    private final int titleResId;
    /**
     * This field differs from Enum.name(): getName() returns the short key such as "geo", while
     * name() returns the constant identifier such as "GEOGRAPHY".
     */
    private final String name;
    private final int drawableId;
    private final int pressedDrawableId;

    Category(String color, int titleResId, String name, int drawableId, int pressedDrawableId) {
        this.color = color;
        this.titleResId = titleResId;
        this.name = name;
        this.drawableId = drawableId;
        this.pressedDrawableId = pressedDrawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getPressedDrawableId() {
        return pressedDrawableId;
    }

    public String getTitle(Context context) {
        // Upper-cases with the default locale, as the Resources overload does.
        return context.getString(titleResId).toUpperCase();
    }

    /**
     * @return the title of the category in upper-case
     */
    public String getTitle(Resources resources) {
        return resources.getString(titleResId).toUpperCase();
    }

    public int getColor() {
        // Parses the "#RRGGBB" string on every call into an ARGB int with full alpha;
        // Color.parseColor throws IllegalArgumentException on a malformed string.
        return Color.parseColor(color);
    }

    public String getName() {
        return name;
    }


}
