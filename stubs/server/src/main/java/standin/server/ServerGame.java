// Stand-in server for the game's HTTP API (the real game server can't be had): one game between
// player 0 (the challenger) and player 1, with its rounds, results and finish state.
package standin.server;

import java.util.ArrayList;
import java.util.List;

final class ServerGame {

    static final String END_COMPLETE = "complete";
    static final String END_ABORTED = "aborted";
    static final String END_CANCELLED = "cancelled";

    static final class Round {
        final int number;
        /** A quiz category name, or "true" for round 5. */
        final String category;
        /** Question ids (rounds 1-4) or fact ids (round 5). */
        final int[] itemIds;
        /** answers[player], null until that player ended the round. */
        final Integer[][] answers = new Integer[2][];

        Round(int number, String category, int[] itemIds) {
            this.number = number;
            this.category = category;
            this.itemIds = itemIds;
        }

        boolean isFactRound() {
            return number == 5;
        }
    }

    final long id;
    final ServerUser[] players;
    /** Met through /game/create/random. */
    final boolean random;
    /** Player 1 took the game (bots at once, people through /game/accept or by playing). */
    boolean accepted;
    int actionTime;
    final List<Round> rounds = new ArrayList<>();
    /** null while running, else one of the END_ constants. */
    String end;
    /** Result per player: won, draw, lost, aborted, cancelled or null. */
    final String[] results = new String[2];
    final boolean[] finished = new boolean[2];
    /** The /game/finish answer per player, kept so that a repeated finish gets the same one. */
    final int[][] finishResults = new int[2][];

    ServerGame(long id, ServerUser challenger, ServerUser opponent, boolean random, int now) {
        this.id = id;
        this.players = new ServerUser[]{challenger, opponent};
        this.random = random;
        this.actionTime = now;
    }

    Round round(int number) {
        return number >= 1 && number <= rounds.size() ? rounds.get(number - 1) : null;
    }

    boolean answered(int player, int roundNumber) {
        Round round = round(roundNumber);
        return round != null && round.answers[player] != null;
    }

    boolean isOver() {
        return end != null;
    }

    int indexOf(ServerUser user) {
        return players[0] == user ? 0 : players[1] == user ? 1 : -1;
    }
}
