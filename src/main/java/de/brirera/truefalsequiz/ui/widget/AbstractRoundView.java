/*
 * Shows one round of a two-player game as two rows of question state markers, the user's on the
 * left and the opponent's on the right, each with a score label and a switcher for an abort or
 * cancel reason. Subclasses supply the layout, the marker count and an empty round for the user's
 * turn. invalidateGame binds a game and round number and decides what to show; it runs when the
 * animator from createInvalidateRoundAnimator starts and on state restore, and the bound pair is
 * saved with the view state. Markers of answered questions pass clicks to an optional listener.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.AbstractQuestion;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.QuestionState;
import de.brirera.truefalsequiz.ui.animation.AnimatorAdapter;

public abstract class AbstractRoundView extends FrameLayout {

    /**
     * Null until set; marker clicks are then ignored.
     */
    private OnQuestionClickListener onClickListener;

    @InjectView(R.id.tvScoreLeft)
    protected TextView tvScoreLeft;
    @InjectView(R.id.tvScoreRight)
    protected TextView tvScoreRight;
    @InjectView(R.id.vgContainerLeft)
    protected ViewGroup vgContainerLeft;
    @InjectView(R.id.vgContainerRight)
    protected ViewGroup vgContainerRight;
    /**
     * Optional binding, so this stays null when the subclass layout has no such id.
     */
    @InjectView(R.id.tvRoundNumber)
    @Optional
    protected TextView tvRoundNumber;
    @InjectView(R.id.vsLeft)
    protected ViewSwitcher vsLeft;
    @InjectView(R.id.vsRight)
    protected ViewSwitcher vsRight;
    @InjectView(R.id.tvAbortReasonLeft)
    protected TextView tvAbortReasonLeft;
    @InjectView(R.id.tvAbortReasonRight)
    protected TextView tvAbortReasonRight;

    /**
     * Game last passed to invalidateGame, null until then; it is written into the saved state
     * together with currentRoundNumber.
     */
    private Game previousGame;
    private int currentRoundNumber;

    public AbstractRoundView(Context context) {
        super(context);
        init();
    }

    public AbstractRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so getLayoutId and getLength are called before any subclass
     * field is initialised and must not depend on one. It then binds the fields, clears both
     * scores and fills each container with getLength() EMPTY markers.
     */
    private void init(){
        inflate(getContext(), getLayoutId(), this);
        ButterKnife.inject(this);

        tvScoreLeft.setText("");
        tvScoreRight.setText("");

        for (int i = 0; i < getLength(); i++) {
            QuestionStateView questionView = new QuestionStateView(getContext());
            questionView.setQuestionState(QuestionState.EMPTY);

            QuestionStateView questionRightView = new QuestionStateView(getContext());
            questionRightView.setQuestionState(QuestionState.EMPTY);

            vgContainerLeft.addView(questionView);
            vgContainerRight.addView(questionRightView);
        }

        // Android saves view state only for views with an id, so the bound game survives
        // recreation only when this view has one.
        setSaveEnabled(true);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The game goes into a Parcel, so Game must be Parcelable; with nothing bound yet the game
        // is null and the round number 0.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.setGame(this.previousGame);
        ss.setRoundNumber(this.currentRoundNumber);

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // A state saved by another class is handed up unchanged and nothing is rebound.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A state saved before any game was bound holds none; there is nothing to show then.
        if (ss.getGame() != null) {
            invalidateGame(ss.getGame(), ss.getRoundNumber());
        }
    }

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        onClickListener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract int getLength();

    protected abstract AbstractRound createEmptyPlayableRound();

    public Animator createInvalidateRoundAnimator(final Game newGame, final int roundNumber) {
        // A single-value animator with no target changes no property; its only effect is the start
        // listener, so within an animation sequence it redraws the round at the moment it starts.
        ValueAnimator animator = ObjectAnimator.ofInt(0);

        animator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                AbstractRoundView.this.invalidateGame(newGame, roundNumber);
            }
        });

        return animator;
    }

    private boolean isSameInstance(Game newGame, int roundNumber) {
        Gson gson = new Gson();
        AbstractRound previousRound = previousGame.getRound(roundNumber);
        AbstractRound newRound = newGame.getRound(roundNumber);

        return gson.toJson(previousRound).equals(gson.toJson(newRound));
    }

    private boolean isLockedRound(Game newGame, int roundNumber) {
        return roundNumber < newGame.getPlayableRoundNumber() - 1;
    }

    private boolean isAnsweredByUser(Game newGame, int roundNumber) {
        return newGame.getRound(roundNumber) != null && newGame.getRound(roundNumber).isAnsweredByUser();
    }

    private boolean hasUnequalRounds(Game newGame, int roundNumber) {
        AbstractRound previousRound = previousGame.getRound(roundNumber);
        AbstractRound newRound = newGame.getRound(roundNumber);

        return previousRound != null && newRound != null && !previousRound.equalsState(newRound);
    }

    private boolean hasPlayableRound(Game newGame, int roundNumber) {
        return newGame.isPlayable() && newGame.getPlayableRoundNumber() == roundNumber;
    }

    /**
     * Records the game and round, then picks one display: a stored round wins; without one, a
     * round number equal to the playable round shows the subclass's empty round; otherwise an
     * aborted or cancelled game hides the markers, and any other case leaves them as they were.
     * Example: a playable game whose playable round is 2 and has no round 2 stored shows the empty
     * round.
     */
    private void invalidateGame(Game newGame, int roundNumber) {
        previousGame = newGame;
        currentRoundNumber = roundNumber;

        // -1 stays when the game is not playable, so the playable branch matches no round number
        // from zero up.
        int playableRoundNumber = -1;

        if (previousGame.isPlayable()) {
            playableRoundNumber = previousGame.getPlayableRoundNumber();
        }

        AbstractRound round = previousGame.getRound(currentRoundNumber);

        if (round != null) {
            setRound(previousGame, currentRoundNumber);
        } else if (currentRoundNumber == playableRoundNumber) {
            setPlayable(previousGame, currentRoundNumber);
        } else {
            if (previousGame.isAbortedOrCancelled()) {
                hideQuestionStates();
            }
        }

        // Abort and cancel reasons appear only on the round just past the last available one.
        // The switcher's second child holds the reason, so repeated calls keep it shown.
        if (currentRoundNumber == previousGame.getAvailableRoundCount()) {
            // The cases are checked in this order and the first match wins, so only one side gets
            // a reason and a user cancellation takes precedence.
            if (previousGame.isCancelledByUser()) {
                vsLeft.setDisplayedChild(1);
                tvAbortReasonLeft.setText(R.string.s05_cancelled);
            } else if (previousGame.isCancelledByOpponent()) {
                vsRight.setDisplayedChild(1);
                tvAbortReasonRight.setText(R.string.s05_cancelled);
            } else if (previousGame.isAbortedByUser()) {
                vsLeft.setDisplayedChild(1);
                tvAbortReasonLeft.setText(R.string.s05_aborted);
            } else if (previousGame.isAbortedByOpponent()) {
                vsRight.setDisplayedChild(1);
                tvAbortReasonRight.setText(R.string.s05_aborted);
            }
        }
    }

    private void setRound(Game game, final AbstractRound round) {
        vgContainerLeft.removeAllViews();
        vgContainerRight.removeAllViews();

        // We're on 'our turn' if this game is playable and this round has not been answered by the user yet.
        // This also means we may not reveal the opponents question state yet.
        boolean hasPlayableRound = game.isPlayable() && !round.isAnsweredByUser();

        // Markers are rebuilt from the round's own length, which need not equal the getLength()
        // used for the placeholders.
        for (int i = 0; i < round.getLength(); i++) {
            QuestionStateView questionView = new QuestionStateView(getContext());
            QuestionStateView questionViewRight = new QuestionStateView(getContext());

            // While it is the user's turn, stored answers are masked: the left side shows WAITING,
            // and each non-empty opponent state becomes UNREVEALED.
            QuestionState ourState = hasPlayableRound ? QuestionState.WAITING : round.getUserQuestionState(i);
            questionView.setQuestionState(ourState);

            QuestionState theirState = round.getOpponentQuestionState(i);
            if(hasPlayableRound && theirState != QuestionState.EMPTY) {
                theirState = QuestionState.UNREVEALED;
            }
            questionViewRight.setQuestionState(theirState);

            // Both markers of a row share this listener, so a click on either side reports the
            // same round and question index.
            final int index = i;
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("AbstractRoundView", "setRound onClickListener");
                    onQuestionClick(round, index);
                }
            };

            // Only markers showing CORRECT or INCORRECT take clicks; waiting, unrevealed and empty
            // ones stay inert.
            if(ourState == QuestionState.CORRECT || ourState == QuestionState.INCORRECT) {
                questionView.setOnClickListener(onClickListener);
            }
            if(theirState == QuestionState.CORRECT || theirState == QuestionState.INCORRECT) {
                questionViewRight.setOnClickListener(onClickListener);
            }

            vgContainerLeft.addView(questionView);
            vgContainerRight.addView(questionViewRight);
        }

        if(hasPlayableRound){
            // A single space keeps the score line height. The opponent's empty string below
            // may collapse it.
            tvScoreLeft.setText(" ");
            tvScoreRight.setText(" ");
        } else {
            if (round.isAnsweredByUser()) {
                tvScoreLeft.setText(String.valueOf(round.getUserScore()));
            } else {
                tvScoreLeft.setText(" ");
            }

            if (round.isAnsweredByOpponent()) {
                tvScoreRight.setText(String.valueOf(round.getOpponentScore()));
            } else {
                tvScoreRight.setText("");
            }
        }
    }

    /**
     * Sets the first getLength() markers of each side to INVISIBLE, so they keep their space in
     * the layout.
     */
    private void hideQuestionStates() {
        for (int i = 0; i < getLength(); i++) {
            vgContainerLeft.getChildAt(i).setVisibility(INVISIBLE);
            vgContainerRight.getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows a round without recording the game or number, so this call is not part of the saved
     * state; the round at roundNumber must exist, because the private setRound reads it at once.
     */
    public final void setRound(Game game, int roundNumber) {
        AbstractRound round = game.getRound(roundNumber);
        setRound(game, round);
    }

    /**
     * Only invalidateGame calls this, and only for a playable game, so the empty round is masked
     * for the user's turn unless it already counts as answered by the user.
     */
    private void setPlayable(Game game, int roundNumber) {
        setRound(game, createEmptyPlayableRound());

    }

    /**
     * Questions whose text is null are not reported, and no clicks are reported while no listener
     * is set.
     */
    private void onQuestionClick(AbstractRound round, int position) {
        if (onClickListener != null) {
            AbstractQuestion question = round.getQuestion(position);
            if (question.getText() != null) {
                onClickListener.onQuestionClick(round, question);
            }
        }
    }

    /**
     * Carries the bound game and round number through the view state; writeToParcel and the Parcel
     * constructor must keep the same order, game first and then the round number.
     */
    static class SavedState extends BaseSavedState {
        private Game game;
        private int roundNumber;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void setGame(Game game) {
            this.game = game;
        }

        public void setRoundNumber(int roundNumber) {
            this.roundNumber = roundNumber;
        }

        public Game getGame() {
            return game;
        }

        public int getRoundNumber() {
            return roundNumber;
        }

        private SavedState(Parcel in) {
            super(in);
            this.game = in.readParcelable(Game.class.getClassLoader());
            this.roundNumber = in.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeParcelable(this.game, 0);
            out.writeInt(this.roundNumber);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Receives the round and the question whose marker was clicked; it is called only for
     * questions with non-null text.
     */
    public interface OnQuestionClickListener {
        void onQuestionClick(AbstractRound round, AbstractQuestion question);
    }

}
