/*
 * Builds a read-only summary dialog for one answered question. It picks a question or a fact
 * layout by type, fills in both players' answers, the correct answer and the question text, and
 * titles the dialog with the round's category in upper case. setUser must be called before build
 * because the user's name is read unconditionally. For facts, icons mark each player's result and
 * the correction line shows only for false facts; for questions, answer index 0 is shown under the
 * correct-answer label.
 */
package de.brirera.truefalsequiz.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.AbstractQuestion;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Fact;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.model.QuestionState;
import de.brirera.truefalsequiz.model.User;

public class QuestionDialogBuilder {

    private final Context context;

    /**
     * build() dereferences this without a null check, so it must be set first.
     */
    private User user;

    public QuestionDialogBuilder(Context context) {
        this.context = context;
    }

    public QuestionDialogBuilder setUser(User user) {
        this.user = user;
        return this;
    }

    public ThemedDialog build(Game game, AbstractRound round, AbstractQuestion question) {
        int layoutId;
        // Any non-Question gets the fact layout; a type that is neither a Question nor a Fact is
        // rejected only later, after inflation.
        if (question instanceof Question) {
            layoutId = R.layout.dialog_question;
        } else {
            //Fact
            layoutId = R.layout.dialog_fact;
        }

        // Both layouts must contain all four ids below, since each view is used without a null
        // check on every path.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);

        TextView tvUserAnswer = contentView.findViewById(R.id.tvUserAnswer);
        TextView tvOpponentAnswer = contentView.findViewById(R.id.tvOpponentAnswer);
        TextView tvCorrectAnswer = contentView.findViewById(R.id.tvCorrectAnswer);
        TextView tvQuestion = contentView.findViewById(R.id.tvQuestion);

        tvUserAnswer.setText(user.getUsername() + ": " + question.getUserAnswerString(context));
        tvOpponentAnswer.setText(game.getOpponent().getUsername() + ": " + question.getOpponentAnswerString(context));

        if (question instanceof Fact) {

            // CORRECT wins; otherwise, answered means the cross icon and unanswered clears the
            // drawable. E.g. a state other than CORRECT with isAnsweredByUser true gives the
            // incorrect icon on the right side.
            if (question.getUserQuestionState() == QuestionState.CORRECT) {
                tvUserAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dialog_correct, 0);
            } else if (question.isAnsweredByUser()) {
                tvUserAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dialog_incorrect, 0);
            } else {
                tvUserAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (question.getOpponentQuestionState() == QuestionState.CORRECT) {
                tvOpponentAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dialog_correct, 0);
            } else if (question.isAnsweredByOpponent()) {
                tvOpponentAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dialog_incorrect, 0);
            } else {
                tvOpponentAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A false fact shows its info as the correction; a true fact hides the line with GONE
            // so it takes no space.
            if (!((Fact) question).isCorrect()) {
                tvCorrectAnswer.setText(context.getString(R.string.s05a_correct_fact) + " " + ((Fact) question).getInfo());
            } else {
                tvCorrectAnswer.setVisibility(View.GONE);
            }

        } else if (question instanceof Question) {
            //It is a regular question
            String correctAnswerString = context.getString(R.string.s05a_correct_answer) + " " + ((Question) question).getAnswer(0);
            tvCorrectAnswer.setText(correctAnswerString);
        } else {
            // Thrown after the fact layout was already inflated and the answer lines set.
            throw new IllegalArgumentException("unknown question type " + question.getClass());
        }

        tvQuestion.setText(question.getText());

        // toUpperCase uses the default locale. The OK button and cancel both only dismiss, so
        // closing the dialog has no further effect.
        return new ThemedDialog.Builder(context).setTitle(round.getCategory().getTitle(context).toUpperCase()).setContentView(contentView)
                .setPositiveButton(context.getString(R.string.s05a_btn_ok)).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }
}
