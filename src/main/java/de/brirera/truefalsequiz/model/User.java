/*
 * Holds a player's fields as read-only values, apart from the username, with a static check for
 * valid usernames.
 */
package de.brirera.truefalsequiz.model;

/**
 * A player as the server sends it. Two users are equal when their ids are equal.
 */
public class User {

    private int id;
    private String username;
    private int score;
    private String pictureUrl;
    private boolean premium;
    private boolean facebookUser;
    private boolean realUser;

    /**
     * 3 to 16 characters of letters, digits and underscore.
     */
    public static boolean isUsernameValid(String username) {
        // matches needs the whole string to fit: "fox_42" passes, "ab" is too short, "fox!" fails
        // on the '!', and null gives false.
        return username != null && username.matches("[A-Za-z0-9_]{3,16}");
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getScore() {
        return score;
    }

    public boolean hasPictureUrl() {
        // An empty string counts as no picture, the same as null.
        return pictureUrl != null && pictureUrl.length() > 0;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isFacebookUser() {
        return facebookUser;
    }

    public boolean isRealUser() {
        return realUser;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two copies with different scores are equal; hashCode returns
        // the id to stay consistent with this.
        return o instanceof User && ((User) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

}
