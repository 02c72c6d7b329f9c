/*
 * Holds the logged-in user and a secret string; the Facebook and registration results extend it.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.User;

/**
 * DTO for login receiving.
 */
public class LoginResult implements UserResult {
    private User user;
    private String secret;

    @Override
    public User getUser() {
        return user;
    }

    public String getSecret() {
        return secret;
    }
}
