/*
 * Holds the single message returned after sending; it starts null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Message;

/**
 * DTO for message sending.
 *
 */
public class MessageSendResult {
    private Message message;

    public Message getMessage() {
        return message;
    }
}
