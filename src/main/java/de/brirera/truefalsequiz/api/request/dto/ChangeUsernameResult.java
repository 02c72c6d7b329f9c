package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.User;

/**
 * DTO for a username change made by the user
 *
 */
public class ChangeUsernameResult implements UserResult {
    private User user;
    private String suggestion;

    @Override
    public User getUser() {
        return user;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * A username suggestion is present only when the requested name is taken, so null means
     * success.
     */
    public boolean isUsernameInUse() {
        return suggestion != null;
    }
}
