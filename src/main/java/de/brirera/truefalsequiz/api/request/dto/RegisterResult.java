package de.brirera.truefalsequiz.api.request.dto;

/**
 * DTO for receiving all data needed from a registration.
 *
 */
public class RegisterResult extends LoginResult {
    private String suggestion;

    /** Returns a suggestion for a username, in case the chosen one is already in use. */
    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Null suggestion means the chosen username was accepted.
     */
    public boolean isUsernameInUse() {
        return suggestion != null;
    }
}
