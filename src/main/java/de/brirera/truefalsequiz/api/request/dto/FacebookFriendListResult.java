/*
 * Extends the login data with a friend list that starts empty, so getFriends returns an empty list
 * rather than null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for a facebook friend list
 */
public class FacebookFriendListResult extends LoginResult {
    private List<Friend> friends = new ArrayList<>(0);

    public List<Friend> getFriends() {
        return friends;
    }
}
