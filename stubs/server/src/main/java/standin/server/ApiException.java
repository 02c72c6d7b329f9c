// Stand-in server for the game's HTTP API (the real game server can't be had): an error answered as
// HTTP 200 with {"success":false,"error":{"code":..,"message":..}}.
package standin.server;

class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Unknown endpoint or an unexpected failure inside the stand-in. */
    static final int INTERNAL = 1000;
    /** A parameter is missing or malformed. */
    static final int BAD_PARAMETER = 1001;
    /** Unknown or missing secret. */
    static final int ACCESS_FORBIDDEN = 1003;
    /** Empty Facebook token. */
    static final int FACEBOOK_TOKEN_INVALID = 1022;
    /** No user with that name or id. */
    static final int USER_NOT_FOUND = 1040;
    /** The username breaks the rule (3-16 chars of A-Z, a-z, 0-9, _). */
    static final int USERNAME_INVALID = 1041;
    /** Unknown game, not the user's turn, wrong round, or the game is over. */
    static final int GAME_STATE_INVALID = 1051;
    /** A non-premium user has too many active games. */
    static final int GAME_LIMIT_REACHED = 1054;

    private final int code;

    ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
