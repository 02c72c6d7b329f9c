/*
 * Presents one fact from the game's fact round and lets the player call it true or false before a
 * countdown ends, then animates the result. onCreate reads the fact through the GameController and
 * hides the question, timer and buttons until onPostLayout starts the intro animator. Either
 * onAnswer or onTimesUp records the answer, updates allFactsAnswered and runs showAnimation, which
 * is guarded so it runs once. The next button then either hands control back to the controller or,
 * once the round is fully answered, sends the round's end to the server. On re-creation, the
 * answered flag and the controller state decide whether the activity may continue.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.audio.music.MusicFragment;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.TextViewLocker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.loader.DefaultLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiError;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.EndRoundResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.audio.Tracks;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.model.Fact;
import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.QuestionState;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.animation.AnimationAdapter;
import de.brirera.truefalsequiz.ui.animation.AnimatorAdapter;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder.Arrangement;
import de.brirera.truefalsequiz.ui.animation.AnimatorTime;
import de.brirera.truefalsequiz.ui.animation.QuestionAnimations;
import de.brirera.truefalsequiz.ui.animation.SoundAnimator;
import de.brirera.truefalsequiz.ui.animation.ThemedAnimations;
import de.brirera.truefalsequiz.ui.widget.TimerView;

/**
 * Activity to answer a single {@link de.brirera.truefalsequiz.model.Fact} question. Let the user answer the questions in a maximum of a few
 * seconds ({@link #TIMER_DURATION} milliseconds).
 *
 */
public class FactActivity extends AbstractActivity implements TimerView.TimeListener {

    /**
     * Index 0 must stay the true button and index 1 the false button, since showAnimation picks
     * the growing and shrinking buttons by these positions.
     */
    @InjectViews({
        R.id.btnTrue,
        R.id.btnFalse
    })
    Button[] btnTrueFalse;

    @InjectView(R.id.tvTimer)
    TimerView tvTimer;

    @InjectView(R.id.vsContainer)
    protected ViewSwitcher vsContainer;

    @InjectView(R.id.btnNext)
    protected Button btnNext;

    @InjectView(R.id.tvCorrectState)
    protected TextView tvCorrectState;

    @InjectView(R.id.tvQuestion)
    protected TextView tvQuestion;

    /**
     * Set on the first call of showAnimation, so the result sequence cannot be started twice, for
     * instance by an answer and a timeout.
     */
    private boolean resultAnimationStarted = false;

    /**
     * 10 000 ms, handed to the intro animator as the length of the countdown.
     */
    private static final int TIMER_DURATION = 10 * 1000;

    private Fact fact;

    /**
     * True once factRound reports every fact answered, timeouts included; it is saved with the
     * instance state, checked on restore and decides whether onStop reports leaving the loop.
     */
    private boolean allFactsAnswered;

    private FactRound factRound;

    private GameController controller;

    private static final String KEY_FACT_ROUND_ANSWERED = "fact_round_answered";

    /**
     * Request code handed to the controller together with the server's round result.
     */
    private static final int RC_END_ROUND = 1001;

    /**
     * Loader id; restartLoader with this id replaces any earlier send of the round's end.
     */
    private static final int LOADER_FINISH = 1;

    public static Intent obtainIntent(AbstractActivity source, Game game) {
        return GameController.buildIntent(source, FactActivity.class, game);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_fact);
        // The controller binds to this activity, and the fact shown is whichever one the round
        // currently marks as the one to answer.
        controller = GameController.withActivity(this);
        factRound = controller.getGame().getFactRound();
        fact = factRound.getFactToAnswer();

        tvQuestion.setText(fact.getText());
        // The question starts invisible; the intro animator started in onPostLayout is what brings
        // it in.
        ViewHelper.setAlpha(tvQuestion, 0.0f);

        tvTimer.setTimeListener(this);
        tvTimer.startFading(ThemedAnimations.DURATION_LONG, getResources().getColor(R.color.colorTrue), getResources().getColor(R.color.colorFalse));
        ViewHelper.setAlpha(tvTimer, 0.0f);

        // The answer buttons start invisible and unclickable, so nothing can be answered before
        // the intro animation.
        for (Button btn : btnTrueFalse) {
            ViewHelper.setAlpha(btn, 0.0f);
            btn.setClickable(false);
        }

        final boolean soundEnabled = getApplicationContext().getSettings().isSoundEnabled();
        getSupportFragmentManager().beginTransaction().add(MusicFragment.newInstance(Tracks.BACKGROUND_AMBIENCE, soundEnabled, true), null)
                .commit();

        // Only on re-creation: if the controller cannot restore its state, the saved flag decides.
        // An incomplete round logs a warning and returns to the main screen, while a fully
        // answered round is left to continue here.
        if (savedInstance != null) {
            if (!controller.onRestoreInstanceState(savedInstance)) {
                allFactsAnswered = savedInstance.getBoolean(KEY_FACT_ROUND_ANSWERED);
                if (!allFactsAnswered) {
                    Log.w("FactActivity", "closed by cheat-protection");
                    startActivity(MainActivity.obtainIntent(this));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FACT_ROUND_ANSWERED, allFactsAnswered);
        controller.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostLayout() {
        super.onPostLayout();

        QuestionAnimations.createQuestionInAnimator(tvQuestion, btnTrueFalse, tvTimer, TIMER_DURATION).start();
    }

    /**
     * Click on an answer button.
     */
    @OnClick({
        R.id.btnTrue,
        R.id.btnFalse
    })
    protected void onAnswer(Button btnPressed) {
        // After an answer or a timeout all answer buttons are disabled, so any later tap returns
        // here without effect.
        if (!btnPressed.isEnabled()) {
            return;
        }
        btnPressed.setSelected(true);
        Sound.LOGIN_ANSWER.play();
        // Stopping the countdown keeps the timer from running on after the player has answered.
        tvTimer.stopCountdown();

        for (Button btn : btnTrueFalse) {
            btn.setEnabled(false);
        }

        // Correctness compares the pressed button with the fact's truth: a true fact answered with
        // btnTrue gives true, while a false fact answered with btnTrue gives false.
        final boolean correctAnswerPressed;
        if (fact.isCorrect()) {
            correctAnswerPressed = (btnPressed.getId() == R.id.btnTrue);
        } else {
            correctAnswerPressed = (btnPressed.getId() == R.id.btnFalse);
        }
        // The stored answer records whether the player was right (1) or wrong (0), not which
        // button was pressed.
        fact.setUserAnswer(correctAnswerPressed ? 1 : 0);
        allFactsAnswered = factRound.isAnsweredByUser();

        // The displayed verdict is read back from the fact's own question state rather than from
        // correctAnswerPressed.
        final boolean correct = fact.getUserQuestionState() == QuestionState.CORRECT;
        tvCorrectState.setText(correct ? R.string.s07bb_right : R.string.s07bb_wrong);
        final int iconResource = correct ? R.drawable.ic_fact_correct : R.drawable.ic_fact_wrong;
        tvCorrectState.setCompoundDrawablesWithIntrinsicBounds(0, iconResource, 0, 0);
        tvCorrectState.setTextColor(getResources().getColor(correct ? R.color.colorTrue : R.color.colorFalse));
        showAnimation(btnPressed, correctAnswerPressed, fact.getInfo());
    }

    @Override
    public void onTimesUp() {
        // The colour fading and the countdown are stopped before the timer is restarted with a new
        // fade and a filled bar.
        tvTimer.stopFading();
        tvTimer.stopCountdown();

        final int red = getResources().getColor(R.color.colorFalse);
        // Once time is up the timer fades from red to fully transparent.
        tvTimer.startFading(ThemedAnimations.DURATION_LONG, red, Color.TRANSPARENT);
        tvTimer.fillUpBar();

        // TIMEOUT marks the time as run out; such a fact still counts toward the round being answered.
        fact.setUserAnswer(Fact.TIMEOUT);
        for (Button btn : btnTrueFalse) {
            btn.setEnabled(false);
        }

        allFactsAnswered = factRound.isAnsweredByUser();

        tvCorrectState.setText(R.string.s07bb_times_up);
        tvCorrectState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fact_wrong, 0, 0);
        tvCorrectState.setTextColor(getResources().getColor(R.color.colorFalse));
        // Passing no button skips the blink, the answer sounds, the timer fade-out and the next
        // button's start offset in showAnimation.
        showAnimation(null, false, fact.getInfo());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen is tracked only while the round still has unanswered facts.
        if (!allFactsAnswered) {
            Tracking.getInstance().coreLoopLeft();
        }
    }

    /**
     * Animates the result of the answer and switches to the result view.
     * 
     * @param userAnswerCorrect
     *            <code>true</code>, if the user answered correctly
     * @param factInfo
     *            The fact's info, shown in place of the question; null for none
     */
    private void showAnimation(final Button btnPressed, final boolean userAnswerCorrect, @Nullable final String factInfo) {
        if (!resultAnimationStarted) {
            resultAnimationStarted = true;

            // This becomes the ViewSwitcher's in-animation for the next child: it fades from 0 to
            // 1 and scales up from the centre over DURATION_SHORT.
            final AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            set.setDuration(ThemedAnimations.DURATION_SHORT);

            set.setAnimationListener(new AnimationAdapter() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Already set alpha to zero before animation is started
                    ViewHelper.setAlpha(btnNext, 0.0f);

                    // The timer is faded out only after a real answer; on a timeout onTimesUp has
                    // already set it fading to transparent.
                    if (btnPressed != null) {
                        ViewPropertyAnimator.animate(tvTimer).alpha(0.0f).setDuration(ThemedAnimations.DURATION_SHORT).start();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only after an answer is btnNext pushed down by the timer's height plus the
                    // shadow width before its in-animator runs.
                    if (btnPressed != null) {
                        // Move button offscreen (below view)
                        ViewHelper.setTranslationY(btnNext, tvTimer.getHeight() + getResources().getDimensionPixelOffset(R.dimen.shadowWidth));
                    }
                    QuestionAnimations.createNextButtonInAnimator(btnNext).start();
                }
            });

            vsContainer.setInAnimation(set);

            final AnimatorSetBuilder builder = AnimatorSetBuilder.newRootSet(Arrangement.SEQUENTIALLY);

            if (btnPressed != null) {
                // Blinking button pressed by user
                final AnimatorSetBuilder blinkingBuilder = builder.obtainSubSet(Arrangement.TOGETHER);
                // A 240 ms pass repeated 6 times in reverse gives 7 passes, 1680 ms in all, so the
                // button ends on full alpha.
                final ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(btnPressed, "alpha", 0.0f, 1.0f);
                blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                blinkAnimator.setRepeatCount(6);
                blinkAnimator.setDuration(240);
                blinkingBuilder.appendAnimator(blinkAnimator);
                blinkingBuilder.appendAnimator(SoundAnimator.ofSound(Sound.ANSWER_WAIT, AnimatorTime.START));

                // Sound animation
                builder.appendAnimator(SoundAnimator.ofSound(userAnswerCorrect ? Sound.ANSWER_RIGHT : Sound.ANSWER_WRONG, AnimatorTime.START));
            }

            // With a true fact, button 0 (true) grows to three times its size and button 1 shrinks
            // to 0.3; with a false fact, the roles swap. Both fade out as they change size.
            final Button btnGrow = btnTrueFalse[fact.isCorrect() ? 0 : 1];
            final Button btnShrink = btnTrueFalse[fact.isCorrect() ? 1 : 0];

            // Grow/shrink correct/wrong answer button
            final AnimatorSetBuilder out = builder.obtainSubSet(Arrangement.TOGETHER);
            out.appendAnimator(ObjectAnimator.ofFloat(btnGrow, "alpha", 0.0f));
            out.appendAnimator(ObjectAnimator.ofFloat(btnGrow, "scaleX", 3.0f));
            out.appendAnimator(ObjectAnimator.ofFloat(btnGrow, "scaleY", 3.0f));
            out.appendAnimator(ObjectAnimator.ofFloat(btnShrink, "alpha", 0.0f));
            out.appendAnimator(ObjectAnimator.ofFloat(btnShrink, "scaleX", 0.3f));
            out.appendAnimator(ObjectAnimator.ofFloat(btnShrink, "scaleY", 0.3f));

            // This animator has no target; it is used only so that its end listener switches the
            // container to the result view.
            final Animator blindAnimator = ObjectAnimator.ofInt(0);
            blindAnimator.addListener(new AnimatorAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    vsContainer.showNext();
                }
            });

            // With fact info, the question fades out and fades back in showing the info text; the
            // text is swapped at the start of the fade-in so the change is not seen. This runs
            // within the grow/shrink subset.
            if (factInfo != null) {
                AnimatorSetBuilder factInfoSet = out.obtainSubSet(Arrangement.SEQUENTIALLY);
                factInfoSet.appendAnimator(ObjectAnimator.ofFloat(tvQuestion, "alpha", 0.0f));
                final ObjectAnimator in = ObjectAnimator.ofFloat(tvQuestion, "alpha", 1.0f);
                in.addListener(new AnimatorAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        tvQuestion.setText(factInfo);
                    }
                });
                factInfoSet.appendAnimator(in);
            }

            // The view switch is appended after the earlier steps of the sequential set, so the
            // result view appears only once they finish.
            builder.appendAnimator(blindAnimator);
            builder.build().start();
        }
    }

    /**
     * Click on "next" button.
     */
    @OnClick(R.id.btnNext)
    protected void onNextClick(Button btnNext) {
        btnNext.setEnabled(false); // prevent double-click
        // A fully answered round is reported to the server; otherwise the controller ends this
        // activity and moves on.
        if (factRound.isAnsweredByUser()) {
            sendResponsesAndContinue(btnNext);
        } else {
            controller.endFactActivity();
        }
    }

    /**
     * Sends the end of the round to the server and continues on success.
     */
    private void sendResponsesAndContinue(Button btnNext) {
        final ApiLoaderCallbacks<EndRoundResult> callbacks = new DefaultLoaderCallbacks<EndRoundResult>(LOADER_FINISH, this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<EndRoundResult>> createRequest(RequestListener<EndRoundResult> callback) {
                // Round 5 is the game's fact round (see Game.getRound).
                return getApiRequestFactory().createEndRoundRequest(callback, controller.getGame(), 5);
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                // An invalid game state sends the player back to the main screen; every other
                // failure goes to the default handling.
                if (error instanceof ApiError && ((ApiError) error).isGameStateInvalid()) {
                    startActivity(MainActivity.obtainIntent(FactActivity.this));
                    finish();
                } else {
                    super.onRequestFailed(error);
                }
            }

            @Override
            protected void onRequestSucceeded(EndRoundResult data) {
                // On success, the controller receives the server's round result together with
                // RC_END_ROUND.
                controller.endLastFactActivity(RC_END_ROUND, data);
            }

        };

        // btnNext, already disabled by onNextClick, is given to the locker together with the white
        // colour while the request runs.
        callbacks.setLocker(new TextViewLocker(btnNext, getResources().getColor(R.color.white)));
        getSupportLoaderManager().restartLoader(LOADER_FINISH, null, callbacks);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handled entirely by the controller; the default back behaviour is not
        // called.
        controller.onBackPressed();
    }

    @Override
    protected boolean onGcmBroadcastReceived(Intent intent) {
        // Returns false for every broadcast without inspecting the intent.
        return false;
    }
}
