package de.brirera.truefalsequiz.api.request.dto;

/**
 * DTO for a facebook register result
 */
public class FacebookRegisterResult extends RegisterResult {
    /**
     * Tells a first Facebook registration apart from a login to an existing account.
     */
    private boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }
}
