/*
 * Holds the user returned after a purchase, exposed through UserResult.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.User;

public class PurchaseResult implements UserResult {
    private User user;

    @Override
    public User getUser() {
        return user;
    }
}
