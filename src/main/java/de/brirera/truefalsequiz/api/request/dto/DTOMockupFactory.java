/*
 * Builds placeholder games, rounds, opponents and a finish result filled with fixed text and
 * random values. createGame is the top-level entry: it sets a fixed won/lost outcome and the given
 * id, then calls createFactRound once, createQuizRound four times and createOpponent. Each round
 * builder sizes its array from the round class's getRoundLength and fills every slot through a
 * private per-item helper. All methods are static and share no state.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.Fact;
import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.GameResult;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.model.QuizRound;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DTOMockupFactory {

    public static Opponent createOpponent() {
        // Seeds a new Random with the current time and picks 0..25, and adding 65 gives a letter
        // 'A'..'Z'; for example 2 + 65 = 67 is 'C'. Two calls within the same millisecond get the
        // same seed and so the same letter.
        char letter = (char) (new Random(System.currentTimeMillis()).nextInt(26) + 65);
        Opponent opponent = new Opponent();
        opponent.setUsername(String.valueOf(letter));

        return opponent;
    }

    public static QuizRound createQuizRound() {
        QuizRound round = new QuizRound();
        round.setCategory(Category.FILM);

        // Array length and loop bound both come from getRoundLength, so no slot stays null.
        Question[] questions = new Question[QuizRound.getRoundLength()];

        for (int i = 0; i < QuizRound.getRoundLength(); i++) {
            questions[i] = createRandomQuestion();
        }

        round.setQuestions(questions);
        return round;
    }

    private static Question createRandomQuestion() {
        Question question = new Question();

        // Math.random is below 1, so the cast truncates to an id in 0..9999; ids can repeat.
        question.setId((int) (Math.random() * 10000));
        question.setText("\"Lopem ipsum\" ist ein Platzhalter. Wie hieß der Erfinder?");

        // Four answers alternate by index parity: indices 0 and 2 get the first string, 1 and 3
        // the second.
        String[] answers = new String[4];
        for (int i = 0; i < 4; i++) {
            answers[i] = createRandomAnswer(i);
        }
        question.setAnswers(answers);
        // Opponent answer index in 0..3, matching the four answer slots.
        question.setOpponentAnswer((int) (Math.random() * 4));

        return question;
    }

    private static String createRandomAnswer(int index) {
        return index % 2 == 0 ? "Bosnia & Herzegovina & Stuss" : "Mediterranean";
    }

    public static FactRound createFactRound() {
        FactRound round = new FactRound();

        Fact[] facts = new Fact[FactRound.getRoundLength()];
        for (int i = 0; i < FactRound.getRoundLength(); i++) {
            facts[i] = createRandomFact();
        }

        round.setFacts(facts);
        return round;
    }

    private static Fact createRandomFact() {
        Fact fact = new Fact();

        fact.setText("Lopen Ipsum ich bin ein Fakt");
        fact.setId((int) (Math.random() * 10000));
        fact.setInfo("Lorem ipsum ich bin die Info");
        fact.setCorrect(Math.random() < 0.5);
        // Rounding a value in [0, 1) gives 0 below 0.5 and 1 otherwise, so the opponent answer is
        // 0 or 1, independent of the correct flag.
        fact.setOpponentAnswer((int) Math.round(Math.random()));

        return fact;
    }

    public static Game createGame(long id) {
        Game game = new Game();

        game.setUserResult(Game.Result.WON);
        game.setOpponentResult(Game.Result.LOST);
        game.setId(id);

        game.setFactRound(createFactRound());

        // Capacity matches the four rounds added by the loop below.
        List<QuizRound> quizRounds = new ArrayList<>(4);

        for (int i = 0; i < 4; i++) {
            quizRounds.add(createQuizRound());
        }

        game.setQuizRounds(quizRounds);
        game.setOpponent(createOpponent());

        return game;
    }

    /**
     * Fixed numbers: bonus and score change of 10 and a new score of 123, wrapped through the
     * result's setter.
     */
    public static FinishGameResult createFinishGameResult() {
        FinishGameResult result = new FinishGameResult();
        GameResult gameResult = new GameResult();

        gameResult.setBonusChange(10);
        gameResult.setScoreChange(10);
        gameResult.setNewScore(123);

        result.setResult(gameResult);

        return result;
    }
}
