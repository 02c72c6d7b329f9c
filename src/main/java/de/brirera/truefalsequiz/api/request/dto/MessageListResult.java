/*
 * Holds a list of messages that starts empty, so getMessages gives an empty list instead of null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for a list of messages.
 *
 */
public class MessageListResult {
    private List<Message> messages = new ArrayList<>(0);

    public List<Message> getMessages() {
        return messages;
    }
}
