// Stand-in server for the game's HTTP API (the real game server can't be had): one chat message.
package standin.server;

final class ServerMessage {
    final long id;
    final int time;
    final int fromId;
    final int toId;
    final String text;
    /** The recipient fetched it (clears the unread count). */
    boolean read;
    /** The recipient blocked the sender's chat: only the sender sees it. */
    final boolean hiddenFromRecipient;

    ServerMessage(long id, int time, int fromId, int toId, String text, boolean hiddenFromRecipient) {
        this.id = id;
        this.time = time;
        this.fromId = fromId;
        this.toId = toId;
        this.text = text;
        this.hiddenFromRecipient = hiddenFromRecipient;
    }
}
