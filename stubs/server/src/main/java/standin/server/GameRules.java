// Stand-in server for the game's HTTP API (the real game server can't be had): the game rules.
// Five rounds: quiz rounds 1-4 (3 questions, a category each, none twice) and the fact round 5
// (6 facts). Turn order: A:[1] -> B:[1,2] -> A:[2,3] -> B:[3,4] -> A:[4,5] -> B:[5], then the game is
// over and finishable for both. The player who starts a round chooses its category. Bots play their
// turns at once, right after the other player's turn ends. All methods run under StandInServer.lock.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GameRules {

    /** {player, round} in the order they are played. */
    private static final int[][] STEPS = {
            {0, 1}, {1, 1}, {1, 2}, {0, 2}, {0, 3}, {1, 3}, {1, 4}, {0, 4}, {0, 5}, {1, 5}};

    static final int QUESTIONS_PER_ROUND = 3;
    static final int FACTS_PER_ROUND = 6;
    static final int ABORT_PENALTY = -5;
    static final int WIN_BONUS = 5;
    /** Chance that a bot answers a question right. */
    static final double BOT_ACCURACY = 0.6;

    private final StandInServer server;

    GameRules(StandInServer server) {
        this.server = server;
    }

    /** The next {player, round} to play, or null when every round was played by both. */
    static int[] currentStep(ServerGame game) {
        for (int[] step : STEPS) {
            if (!game.answered(step[0], step[1])) {
                return step;
            }
        }
        return null;
    }

    /** playable, waiting, finishable or finished, from the player's point of view. */
    static String state(ServerGame game, int player) {
        if (game.finished[player]) {
            return "finished";
        }
        if (game.isOver()) {
            return "finishable";
        }
        int[] step = currentStep(game);
        return step != null && step[0] == player ? "playable" : "waiting";
    }

    /** A request: player 1 has not taken it yet and the challenger played round 1. */
    static boolean isRequest(ServerGame game, int player) {
        return player == 1 && !game.accepted && !game.isOver() && game.answered(0, 1);
    }

    /** Whether the game shows in the player's game list (requests aside). */
    static boolean isListed(ServerGame game, int player) {
        if (game.finished[player] || isRequest(game, player)) {
            return false;
        }
        return player == 0 || game.accepted || game.answered(0, 1);
    }

    /** Correct answers of the player (quiz: answer 0, fact: answer 1). */
    static int points(ServerGame game, int player) {
        int points = 0;
        for (ServerGame.Round round : game.rounds) {
            Integer[] answers = round.answers[player];
            if (answers == null) {
                continue;
            }
            int right = round.isFactRound() ? 1 : 0;
            for (Integer answer : answers) {
                if (answer != null && answer == right) {
                    points++;
                }
            }
        }
        return points;
    }

    /** Games the user has running (listed, not finished), counted for the game limit. */
    int activeGames(ServerUser user) {
        int count = 0;
        for (ServerGame game : server.games.values()) {
            int player = game.indexOf(user);
            if (player >= 0 && isListed(game, player)) {
                count++;
            }
        }
        return count;
    }

    ServerGame create(ServerUser challenger, ServerUser opponent, boolean random, boolean checkLimit) throws ApiException {
        if (challenger == opponent) {
            throw new ApiException(ApiException.BAD_PARAMETER, "You cannot play against yourself.");
        }
        if (checkLimit && !challenger.premium && activeGames(challenger) >= server.maxActiveGames) {
            throw new ApiException(ApiException.GAME_LIMIT_REACHED,
                    "You have reached the limit of " + server.maxActiveGames + " games. Go premium to play more.");
        }
        ServerGame game = new ServerGame(server.nextGameId++, challenger, opponent, random, StandInServer.now());
        game.accepted = opponent.bot;
        server.games.put(game.id, game);
        runBots(game);
        return game;
    }

    void accept(ServerGame game, int player) throws ApiException {
        if (player != 1 || game.isOver()) {
            throw new ApiException(ApiException.GAME_STATE_INVALID, "This game cannot be accepted.");
        }
        game.accepted = true;
    }

    /** Starts the round (or returns it again when it was started already). */
    ServerGame.Round startRound(ServerGame game, int player, int roundNumber, String category) throws ApiException {
        int[] step = game.isOver() || game.finished[player] ? null : currentStep(game);
        if (step == null || step[0] != player || step[1] != roundNumber) {
            throw new ApiException(ApiException.GAME_STATE_INVALID, "It is not your turn for round " + roundNumber + ".");
        }
        if (player == 1) {
            game.accepted = true;
        }
        ServerGame.Round round = game.round(roundNumber);
        if (round == null) {
            if (roundNumber < 5) {
                if (category == null || !QuestionBank.isQuizCategory(category)) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "Unknown category: " + category);
                }
                if (usedCategories(game).contains(category)) {
                    throw new ApiException(ApiException.GAME_STATE_INVALID, "Category already played in this game: " + category);
                }
            }
            round = newRound(game, roundNumber, category);
        }
        game.actionTime = StandInServer.now();
        return round;
    }

    /** Ends the round with the given answers (ids -> answer); a repeated end changes nothing. */
    void endRound(ServerGame game, int player, int roundNumber, Map<String, String> answers) throws ApiException {
        ServerGame.Round round = game.round(roundNumber);
        if (round != null && round.answers[player] != null) {
            return; // already ended: idempotent
        }
        int[] step = game.isOver() ? null : currentStep(game);
        if (round == null || step == null || step[0] != player || step[1] != roundNumber) {
            throw new ApiException(ApiException.GAME_STATE_INVALID, "Round " + roundNumber + " cannot be ended now.");
        }
        Integer[] recorded = new Integer[round.itemIds.length];
        for (int i = 0; i < round.itemIds.length; i++) {
            recorded[i] = parseAnswer(answers.get(String.valueOf(round.itemIds[i])), round.isFactRound());
        }
        round.answers[player] = recorded;
        game.actionTime = StandInServer.now();
        if (player == 1) {
            game.accepted = true;
        }
        runBots(game);
    }

    /** An answer in range, else -1 (timeout; also for unanswered questions). */
    private static Integer parseAnswer(String value, boolean fact) {
        if (value == null) {
            return -1;
        }
        try {
            int answer = Integer.parseInt(value.trim());
            int max = fact ? 1 : 3;
            return answer >= -1 && answer <= max ? answer : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Deny a request or delete a game before playing: cancelled (the user is done at once). Give up
     * after having played: aborted (the opponent wins). Both make the game finishable for the other.
     */
    void abort(ServerGame game, int player) throws ApiException {
        if (game.finished[player] || game.isOver()) {
            String result = game.results[player];
            if ("aborted".equals(result) || "cancelled".equals(result)) {
                return; // repeated abort by the same player
            }
            throw new ApiException(ApiException.GAME_STATE_INVALID, "This game is already over.");
        }
        int other = 1 - player;
        boolean played = false;
        for (ServerGame.Round round : game.rounds) {
            played |= round.answers[player] != null;
        }
        if (played) {
            game.end = ServerGame.END_ABORTED;
            game.results[player] = "aborted";
            game.results[other] = "won";
        } else {
            game.end = ServerGame.END_CANCELLED;
            game.results[player] = "cancelled";
            finish(game, player);
            if (other == 1 && !game.accepted && !game.answered(0, 1)) {
                finish(game, other); // the opponent never saw this game
            }
        }
        game.actionTime = StandInServer.now();
        finishBots(game);
    }

    /** {scoreChange, bonusChange, newScore}; applied once, then repeated. */
    int[] finish(ServerGame game, int player) throws ApiException {
        if (game.finishResults[player] != null) {
            return game.finishResults[player];
        }
        if (!game.isOver()) {
            throw new ApiException(ApiException.GAME_STATE_INVALID, "This game is not over yet.");
        }
        ServerUser user = game.players[player];
        int change;
        int bonus;
        if (ServerGame.END_CANCELLED.equals(game.end)) {
            change = 0;
            bonus = 0;
        } else if ("aborted".equals(game.results[player])) {
            change = ABORT_PENALTY;
            bonus = 0;
        } else {
            change = points(game, player);
            bonus = "won".equals(game.results[player]) ? WIN_BONUS : 0;
        }
        user.score += change + bonus;
        game.finishResults[player] = new int[]{change, bonus, user.score};
        game.finished[player] = true;
        return game.finishResults[player];
    }

    /** Lets bots play while it is their turn; ends the game when all rounds are played. */
    void runBots(ServerGame game) {
        while (!game.isOver()) {
            int[] step = currentStep(game);
            if (step == null) {
                complete(game);
                break;
            }
            ServerUser user = game.players[step[0]];
            if (!user.bot) {
                break;
            }
            ServerGame.Round round = game.round(step[1]);
            if (round == null) {
                round = newRound(game, step[1], step[1] < 5 ? botCategory(game) : null);
            }
            Integer[] answers = new Integer[round.itemIds.length];
            for (int i = 0; i < answers.length; i++) {
                answers[i] = botAnswer(round.isFactRound());
            }
            round.answers[step[0]] = answers;
            if (step[0] == 1) {
                game.accepted = true;
            }
            game.actionTime = StandInServer.now();
        }
        finishBots(game);
    }

    private void complete(ServerGame game) {
        int challengerPoints = points(game, 0);
        int opponentPoints = points(game, 1);
        game.end = ServerGame.END_COMPLETE;
        game.results[0] = challengerPoints > opponentPoints ? "won" : challengerPoints < opponentPoints ? "lost" : "draw";
        game.results[1] = challengerPoints < opponentPoints ? "won" : challengerPoints > opponentPoints ? "lost" : "draw";
        game.actionTime = StandInServer.now();
    }

    private void finishBots(ServerGame game) {
        if (!game.isOver()) {
            return;
        }
        for (int player = 0; player < 2; player++) {
            if (game.players[player].bot && !game.finished[player]) {
                try {
                    finish(game, player);
                } catch (ApiException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private ServerGame.Round newRound(ServerGame game, int number, String category) {
        ServerGame.Round round;
        if (number == 5) {
            round = new ServerGame.Round(5, QuestionBank.FACT_CATEGORY, server.bank.pickFacts(FACTS_PER_ROUND, server.random));
        } else {
            round = new ServerGame.Round(number, category, server.bank.pickQuestions(category, QUESTIONS_PER_ROUND, server.random));
        }
        game.rounds.add(round);
        return round;
    }

    private static List<String> usedCategories(ServerGame game) {
        List<String> used = new ArrayList<>();
        for (ServerGame.Round round : game.rounds) {
            used.add(round.category);
        }
        return used;
    }

    private String botCategory(ServerGame game) {
        List<String> free = new ArrayList<>(QuestionBank.CATEGORIES);
        free.removeAll(usedCategories(game));
        return free.get(server.random.nextInt(free.size()));
    }

    private Integer botAnswer(boolean fact) {
        boolean right = server.random.nextDouble() < BOT_ACCURACY;
        if (fact) {
            return right ? 1 : 0;
        }
        if (right) {
            return 0;
        }
        return server.random.nextInt(10) == 0 ? -1 : 1 + server.random.nextInt(3);
    }
}
