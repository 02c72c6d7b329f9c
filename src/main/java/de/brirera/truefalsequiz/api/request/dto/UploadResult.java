package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.User;

/**
 * DTO for receiving the user after an upload.
 *
 */
public class UploadResult implements UserResult {

    /**
     * The user as updated by the upload.
     */
    private User user;

    @Override
    public User getUser() {
        return user;
    }
}
