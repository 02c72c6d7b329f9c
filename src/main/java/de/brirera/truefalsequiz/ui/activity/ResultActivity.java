/*
 * Shows the end-of-game screen and reports the finished game to the server. onCreate fills and
 * hides the views and starts the finish request through a loader, and onPostLayout starts a chain
 * of animations: appear, score counters, then blinking. Each step starts the next from its end
 * listener unless the user has tapped. The request callback, the blink's end and the tap handler
 * all meet in next() through three shared flags. Once both the intro and the request are done, the
 * endless blink stops, which starts the main score and ELO animation. Once the request is done and
 * the user has tapped, the game is finished.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltatia.photon.audio.music.MusicFragment;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.android.volley.VolleyError;
import com.raltatia.photon.ui.locker.Locker;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.loader.DefaultLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.FinishGameResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.audio.Tracks;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.GameResult;
import de.brirera.truefalsequiz.ui.animation.AnimatorAdapter;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.animation.AnimatorTime;
import de.brirera.truefalsequiz.ui.animation.SoundAnimator;
import de.brirera.truefalsequiz.ui.animation.ThemedAnimations;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.widget.FountainView;

public class ResultActivity extends AbstractActivity {

    /**
     * Loader id shared by the callbacks and the restartLoader call, so both refer to the same
     * loader.
     */
    private static final int LOADER_FINISH = 1;

    @InjectView(R.id.btnNext)
    protected Button btnNext;

    @InjectView(R.id.rlAnimationContainer)
    protected RelativeLayout rlAnimationContainer;

    @InjectView(R.id.tvResult)
    protected TextView tvResult;

    @InjectView(R.id.tvColon)
    protected TextView tvColon;

    @InjectView(R.id.tvElo)
    protected TextView tvElo;

    @InjectView(R.id.tvScoreResultLeft)
    protected TextView tvScoreResultLeft;

    @InjectView(R.id.tvScoreResultRight)
    protected TextView tvScoreResultRight;

    @InjectView(R.id.tvBonus)
    protected TextView tvBonus;

    @InjectView(R.id.ivUserLeft)
    protected ImageView ivUserLeft;

    @InjectView(R.id.ivUserRight)
    protected ImageView ivUserRight;

    /**
     * Assigned only when the request succeeds; playMainAnim and next() read it, so they rely on
     * requestDone being true first.
     */
    private FinishGameResult finishGameResult;

    private Locker locker;
    private GameController controller;
    private Game game;

    /**
     * Set by a tap on the container and never cleared; every end listener in the animation chain
     * checks it, so after a tap no further step starts.
     */
    private boolean nextClicked;
    /**
     * True after the request succeeds; with nextClicked it allows finishing the game, and with
     * introAnimDone it ends the blink loop.
     */
    private boolean requestDone;
    /**
     * Set when the fixed blink finishes its passes; next() dereferences infiniteBlink only when
     * this is true, and by then it has been created.
     */
    private boolean introAnimDone;

    /**
     * Created in playBlinkAnim and kept here so next() can stop its endless repeat from outside.
     */
    private ObjectAnimator infiniteBlink;

    public static Intent obtainIntent(Activity from, Game game) {
        return GameController.buildIntent(from, ResultActivity.class, game);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        setContentView(R.layout.activity_result);

        // Locked by onNextClick while the request is still pending, and unlocked either in next()
        // or on request failure.
        locker = new ProgressDialogLocker(new ThemedProgressDialog(this));
        controller = GameController.withActivity(this);
        game = controller.getGame();

        setupViews();

        // setup music
        boolean soundEnabled = getApplicationContext().getSettings().isSoundEnabled();
        // On recreation the fragment manager restores the existing music fragment, so it is added
        // only on first creation to avoid a second copy.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().add(MusicFragment.newInstance(Tracks.BACKGROUND_AMBIENCE, soundEnabled, true), null).commit();
        }

        ApiLoaderCallbacks<FinishGameResult> callbacks = new DefaultLoaderCallbacks<FinishGameResult>(LOADER_FINISH, this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<FinishGameResult>> createRequest(RequestListener<FinishGameResult> listener) {
                // Builds the finish request for the controller's current game; the loader issues
                // it and reports back through the two callbacks below.
                return getApiRequestFactory().createFinishGameRequest(listener, controller.getGame());
            }

            @Override
            protected void onRequestSucceeded(FinishGameResult content) {

                // Stores the result before setting the flag and calling next(). next() may finish
                // the game at once if the user already tapped, or stop the blink loop if the intro
                // is done.
                finishGameResult = content;
                requestDone = true;

                next();
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                // A tap while the request ran locked the screen; the error dialog takes its place.
                if (locker.isLocked()) {
                    locker.unlock();
                }
                super.onRequestFailed(error);
            }
        };
        // restartLoader discards any loader with this id, so every onCreate, including after
        // recreation, sends a new finish request.
        getSupportLoaderManager().restartLoader(LOADER_FINISH, null, callbacks);
    }

    /**
     * Fills the views with their start values and hides them, by alpha 0 for texts and the button
     * and by scale 0 for the pictures and colon. The appear animations then start from nothing.
     */
    private void setupViews() {

        // set profile pics
        getUserImageLoader().loadUserImage(getCurrentUser(), ivUserLeft);
        getUserImageLoader().loadUserImage(game.getOpponent(), ivUserRight);

        // A "-" marks the side that aborted or cancelled; playScoreAnim skips the counter for that
        // side, so the dash stays visible.
        if (game.isAbortedOrCancelledByUser()) {
            tvScoreResultLeft.setText("-");
        } else {
            tvScoreResultLeft.setText("0");
        }

        if (game.isAbortedOrCancelledByOpponent()) {
            tvScoreResultRight.setText("-");
        } else {
            tvScoreResultRight.setText("0");
        }

        // hide scores and next button
        ViewHelper.setAlpha(tvScoreResultLeft, 0.0f);
        ViewHelper.setAlpha(tvScoreResultRight, 0.0f);
        ViewHelper.setAlpha(btnNext, 0.0f);

        // set result
        ViewHelper.setAlpha(tvResult, 0.0f);
        if (game.isWon()) {
            tvResult.setText(R.string.s05c_result_won);
        } else if (game.isDraw()) {
            tvResult.setText(R.string.s05c_result_draw);
        } else {
            tvResult.setText(R.string.s05c_result_lost);
        }
        ViewHelper.setAlpha(tvBonus, 0.0f);

        // set ELO
        ViewHelper.setAlpha(tvElo, 0.0f);
        // The ELO text starts at the user's current score; phase 4 of playMainAnim then counts it
        // from the old value up or down to the new one.
        tvElo.setText(String.valueOf(getCurrentUser().getScore()));

        // hide colon, profile pics
        ViewHelper.setScaleX(tvColon, 0.0f);
        ViewHelper.setScaleY(tvColon, 0.0f);
        ViewHelper.setScaleX(ivUserLeft, 0.0f);
        ViewHelper.setScaleY(ivUserLeft, 0.0f);
        ViewHelper.setScaleX(ivUserRight, 0.0f);
        ViewHelper.setScaleY(ivUserRight, 0.0f);
    }

    @Override
    protected void onPostLayout() {

        // The animations run here, not in onCreate, because several start and end values come from
        // view widths, which are only known after layout.
        super.onPostLayout();

        playAppearAnims();
    }

    private void playAppearAnims() {

        // The two sub-sets run in sequence. After a 500 ms delay the pictures and colon pop in
        // over 500 ms, and then the scores slide in over 250 ms. Each score starts two of its own
        // widths off to its side; a 100 px wide score starts at translationX -200 on the left and
        // +200 on the right.
        final AnimatorSetBuilder set = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY);

        // play initial popup anim for profile pics themself
        set
                .obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER)
                .appendAnimator(ObjectAnimator.ofFloat(ivUserLeft, "scaleX", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserRight, "scaleX", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserLeft, "scaleY", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserRight, "scaleY", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(tvColon, "scaleX", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(tvColon, "scaleY", 0.0f, 1.0f))
                .appendAnimator(SoundAnimator.ofSound(Sound.WHOOSH, AnimatorTime.START))
                .setDuration(500)
                .setStartDelay(500);

        // play slide in anim for score container
        set
                .obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER)
                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultLeft, "translationX", -tvScoreResultLeft.getWidth() * 2, 0.0f))
                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultLeft, "alpha", 0.0f, 1.0f))
                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultRight, "translationX", tvScoreResultRight.getWidth() * 2, 0.0f))
                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultRight, "alpha", 0.0f, 1.0f))
                .appendAnimator(SoundAnimator.ofSound(Sound.WHOOSH, AnimatorTime.START))
                .setDuration(250);

        // The listener is on the root set, so it fires only after both sub-sets end.
        set.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!nextClicked) {
                    playScoreAnim();
                }
            }
        });

        set.build().start();
    }

    private void playScoreAnim() {

        // Each counter's duration is its score divided by the larger score, times 2000 ms, so the
        // larger counter always takes 2000 ms. For example, user 6 and opponent 3 gives
        // higherScore 6, with 2000 ms for the user and 1000 ms for the opponent. A negative user
        // score counts by its absolute value. If both are 0, the float division gives NaN and the
        // cast yields a 0 ms duration.
        final int higherScore = Math.max(Math.abs(game.getUserScore()), game.getOpponentScore());
        final AnimatorSetBuilder set = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        if (!game.isAbortedOrCancelledByUser()) {

            ObjectAnimator userCounter = ObjectAnimator.ofInt(tvScoreResultLeft, new TextViewIntegerProperty(), 0, game.getUserScore()).setDuration((long) (Math.abs((float) game.getUserScore() / higherScore) * 2000.0f));
            // A null interpolator makes the counter linear, so the numbers tick evenly in step
            // with the evenly spaced count sounds below.
            userCounter.setInterpolator(null);
            set.appendAnimator(userCounter);
        }

        if (!game.isAbortedOrCancelledByOpponent()) {

            ObjectAnimator opponentCounter = ObjectAnimator.ofInt(tvScoreResultRight, new TextViewIntegerProperty(), 0, game.getOpponentScore()).setDuration((long) ((float) (game.getOpponentScore()) / higherScore * 2000.0f));
            opponentCounter.setInterpolator(null);
            set.appendAnimator(opponentCounter);
        }

        set.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Posts one count sound per point of the higher score, spaced 2000 / higherScore
                // ms apart in integer division. For higherScore 6 that is 0, 333, … 1665 ms. With
                // higherScore 0 the loop body never runs, so that division is never evaluated.
                // These posts are not cancelled by a tap.
                for (int i = 0; i < higherScore; i++) {

                    tvScoreResultLeft.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Sound.COUNT_POINTS.play();
                        }
                    }, i * (2000 / higherScore));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!nextClicked) {
                    playBlinkAnim();
                }
            }
        });

        set.build().start();
    }

    private void playBlinkAnim() {

        // The root set is sequential: first a fixed blink, then the endless blink that keeps the
        // screen alive until the request is done.
        Sound.SHOW_POINTS.play();

        AnimatorSetBuilder set = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY);

        // play fixed blink anim for user score
        ObjectAnimator fixedBlink = ObjectAnimator.ofFloat(tvScoreResultLeft, "alpha", 1.0f, 0.0f, 1.0f);
        fixedBlink.setDuration(750);
        fixedBlink.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of 3 gives four passes of 750 ms, so the intro ends about 3000 ms after
        // this starts.
        fixedBlink.setRepeatCount(3);
        fixedBlink.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // intro anim is done now
                introAnimDone = true;
                next();
            }
        });
        set.appendAnimator(fixedBlink);

        // blink animation for user score will be played until request is done

        infiniteBlink = ObjectAnimator.ofFloat(tvScoreResultLeft, "alpha", 1.0f, 0.0f, 1.0f);
        infiniteBlink.setDuration(750);
        infiniteBlink.setRepeatMode(ValueAnimator.RESTART);
        // The endless blink only ends after next() sets its repeat count to 0, which ends it after
        // the current pass. If the request was already done when the fixed blink ended, it plays a
        // single pass. Its end starts playMainAnim.
        infiniteBlink.setRepeatCount(ValueAnimator.INFINITE);
        infiniteBlink.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!nextClicked) {
                    playMainAnim();
                }
            }
        });
        set.appendAnimator(infiniteBlink);
        set.build().start();
    }

    /**
     * The two checks are independent and can both act in one call. A tap during the intro stops
     * the chain, so the game finishes as soon as the request is done, without the main animation.
     * A tap while the main animation runs finishes the game at once.
     */
    private void next() {

        // if next was clicked and request is done -> finish the game

        if (requestDone && nextClicked) {
            if (locker.isLocked()) {
                locker.unlock();
            }
            controller.finishGame(finishGameResult);
        }

        // if intro anim and request are both done -> we can stop the blink loop now

        if (introAnimDone && requestDone) {
            infiniteBlink.setRepeatCount(0);
        }
    }

    private void playMainAnim() {

        if (game.isWon()) {
            Sound.WON.play();
        }

        // furtherChangeRequired is true when the match score shown differs from the server's score
        // change. The label shows when there is a bonus or a negative change. Without a bonus it
        // says penalty only when the change is below zero. For example, a change of -3 with no
        // bonus shows the label with the penalty text.
        final GameResult result = finishGameResult.getResult();
        boolean furtherChangeRequired = game.getUserScore() != result.getScoreChange();
        boolean showBonusLabel = result.getBonusChange() > 0 || result.getScoreChange() < 0;
        boolean positiveBonus = result.getBonusChange() > 0 || result.getScoreChange() > 0;

        // set hex background for user score box
        tvScoreResultLeft.setBackgroundResource(game.isWon() ? R.drawable.btn_hex_won : game.isDraw() ? R.drawable.btn_hex_draw : R.drawable.btn_hex_lost);

        // build main anim
        AnimatorSetBuilder set = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY);

        // Scales the label flights and the phase 2 counter, so a bonus gets twice as long to read.
        long flyByDuration = (result.getBonusChange() > 0 ? 4000 : 2000);
        // Centering uses the container's width, e.g. a 1000 px container and a 120 px score give x
        // = 500 - 60 = 440.
        final int width = rlAnimationContainer.getWidth();
        final float centerX = width / 2.0f;

        AnimatorSetBuilder subSet2;
        AnimatorSetBuilder subSet1 = set.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        // phase 1: move left score and its user image to center, move right score and its user image to right and fade out
        subSet1.appendAnimator(ObjectAnimator.ofFloat(tvScoreResultLeft, "x", ViewHelper.getX(tvScoreResultLeft), centerX - tvScoreResultLeft.getWidth() / 2.0f).setDuration(ThemedAnimations.DURATION_MEDIUM))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserLeft, "x", ViewHelper.getX(ivUserLeft), centerX - ivUserLeft.getWidth() / 2.0f).setDuration(ThemedAnimations.DURATION_MEDIUM))

                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultRight, "translationX", 0, tvScoreResultRight.getWidth() * 2).setDuration(ThemedAnimations.DURATION_MEDIUM))
                .appendAnimator(ObjectAnimator.ofFloat(tvScoreResultRight, "alpha", 1.0f, 0.0f).setDuration(ThemedAnimations.DURATION_MEDIUM))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserRight, "translationX", 0, ivUserRight.getWidth() * 2).setDuration(ThemedAnimations.DURATION_MEDIUM))
                .appendAnimator(ObjectAnimator.ofFloat(ivUserRight, "alpha", 1.0f, 0.0f).setDuration(ThemedAnimations.DURATION_MEDIUM))
                .appendAnimator(ObjectAnimator.ofFloat(tvColon, "alpha", 1.0f, 0.0f).setDuration(ThemedAnimations.DURATION_MEDIUM));

        subSet2 = set.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        appendTextFlightAnim(subSet2, showBonusLabel, positiveBonus, flyByDuration);

        // phase 2: count center score from score change to score change plus bonus
        if (furtherChangeRequired || result.getBonusChange() > 0) {
            // Counts the center score from the score change to change plus bonus over 60% of the
            // fly-by, which is the labels' slow middle stretch. With change 10, bonus 5 and a 4000
            // ms fly-by, it goes 10→15 over 2400 ms.
            subSet2.appendAnimator(ObjectAnimator.ofInt(tvScoreResultLeft, new TextViewIntegerProperty(), result.getScoreChange(), result.getScoreChange() + result.getBonusChange()).setDuration((long) (flyByDuration * 0.6f)));
        } else if (game.isAbortedOrCancelledByUser()) {
            // With a single value, the animator reads its start through
            // TextViewIntegerProperty.get, where "-" parses to 0, and writes the end value within
            // 1 ms.
            subSet2.appendAnimator(ObjectAnimator.ofInt(tvScoreResultLeft, new TextViewIntegerProperty(), -5).setDuration(1));
        }

        // phase 3: fade in ELO
        set.appendAnimator(ObjectAnimator.ofFloat(tvElo, "alpha", 0.0f, 1.0f).setDuration(ThemedAnimations.DURATION_MEDIUM));

        // phase 4: play main counter from current ELO to new ELO, count center score down to zero

        set.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER)
                .appendAnimator(SoundAnimator.ofSound(result.getBonusChange() + result.getScoreChange() > 0 ? Sound.COLLECT_POINTS : Sound.LOSE_POINTS, AnimatorTime.START))
                .appendAnimator(ObjectAnimator.ofInt(tvElo, new TextViewIntegerProperty(), result.getNewScore() - result.getScoreChange() - result.getBonusChange(), result.getNewScore()))
                .appendAnimator(ObjectAnimator.ofInt(tvScoreResultLeft, new TextViewIntegerProperty(), 0))
                .setDuration(result.getBonusChange() > 0 ? 1750 : 1250);

        // phase 5: fade out center score

        set.appendAnimator(ObjectAnimator.ofFloat(tvScoreResultLeft, "alpha", 1.0f, 0.0f).setDuration(ThemedAnimations.DURATION_MEDIUM));

        // phase 6: fade in next button

        set.appendAnimator(ObjectAnimator.ofFloat(btnNext, "alpha", 0.0f, 1.0f).setDuration(ThemedAnimations.DURATION_SHORT));

        // add fountain particle animation

        if (game.isWon() && result.getScoreChange() > 0) {
            ((FrameLayout) rlAnimationContainer.getParent()).addView(new FountainView(this), 0);
        }

        set.build().start();
    }

    /**
     * Both labels fly through the center at the same time, since subSet2 runs its children
     * together. The result label travels right to left and the bonus label mirrors it left to
     * right, each in three steps of 20%, 60% and 20% of flyByDuration. Take width 1000, a 200 px
     * label and a 2000 ms fly-by: the result label goes 1000→450 in 400 ms, 450→350 in 1200 ms,
     * then 350→-200 in 400 ms.
     */
    private void appendTextFlightAnim(AnimatorSetBuilder subSet2, boolean showBonusLabel, boolean positiveBonus, long flyByDuration) {

        final int width = rlAnimationContainer.getWidth();

        // fade in result label
        subSet2.appendAnimator(ObjectAnimator.ofFloat(tvResult, "alpha", 0.0f, 1.0f));
        if (showBonusLabel) {
            subSet2.appendAnimator(ObjectAnimator.ofFloat(tvBonus, "alpha", 0.0f, 1.0f));
        }

        // fly result and bonus label through the center in sequential manner
        ObjectAnimator resultIn = ObjectAnimator.ofFloat(tvResult, "x", width, width * 0.5f - tvResult.getWidth() / 4.0f).setDuration((long) (flyByDuration * 0.2f));
        resultIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator resultMid = ObjectAnimator.ofFloat(tvResult, "x", width * 0.5f - tvResult.getWidth() / 4.0f, width * 0.5f - tvResult.getWidth() * 0.75f).setDuration((long) (flyByDuration * 0.6f));
        // Linear middle stretch, so the label drifts at an even pace between the eased entry and
        // exit.
        resultMid.setInterpolator(null);
        ObjectAnimator resultOut = ObjectAnimator.ofFloat(tvResult, "x", width * 0.5f - tvResult.getWidth() * 0.75f, -tvResult.getWidth()).setDuration((long) (flyByDuration * 0.2f));
        resultOut.setInterpolator(new AccelerateDecelerateInterpolator());
        subSet2.obtainSubSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY)
                .appendAnimator(resultIn)
                .appendAnimator(resultMid)
                .appendAnimator(resultOut);

        if (showBonusLabel) {

            // Only the penalty case replaces the text; otherwise the bonus label keeps its layout
            // text.
            if (!positiveBonus) {
                tvBonus.setText(R.string.s05c_penalty);
            }

            ObjectAnimator bonusIn = ObjectAnimator.ofFloat(tvBonus, "x", -tvBonus.getWidth(), width * 0.5f - tvBonus.getWidth() * 0.75f).setDuration((long) (flyByDuration * 0.2f));
            bonusIn.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator bonusMid = ObjectAnimator.ofFloat(tvBonus, "x", width * 0.5f - tvBonus.getWidth() * 0.75f, width * 0.5f - tvBonus.getWidth() / 4.0f).setDuration((long) (flyByDuration * 0.6f));
            bonusMid.setInterpolator(null);
            ObjectAnimator bonusOut = ObjectAnimator.ofFloat(tvBonus, "x", width * 0.5f - tvBonus.getWidth() / 4.0f, width).setDuration((long) (flyByDuration * 0.2f));
            bonusOut.setInterpolator(new AccelerateDecelerateInterpolator());
            subSet2.obtainSubSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY)
                    .appendAnimator(bonusIn)
                    .appendAnimator(bonusMid)
                    .appendAnimator(bonusOut);
        }
    }

    @OnClick(R.id.rlAnimationContainer)
    protected void onNextClick() {

        // The whole container takes taps at any time, even before the next button fades in. If the
        // request is pending the screen is locked and the game finishes later from the success
        // callback; otherwise next() finishes it at once.
        nextClicked = true;

        // if request is not done yet, lock the screen to inhibit clicking again
        if (!requestDone) {
            locker.lock();
        }

        next();
    }

    /**
     * Overrides without calling super, so a back press is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }

    /**
     * Lets ObjectAnimator.ofInt drive a TextView's text as an integer. Each frame writes the value
     * as decimal text, and get parses the current text when an animator is given only an end
     * value.
     */
    private static class TextViewIntegerProperty extends Property<TextView, Integer> {

        public TextViewIntegerProperty() {
            super(Integer.class, "text");
        }

        @Override
        public void set(TextView object, Integer value) {
            object.setText(String.valueOf(value));
        }

        @Override
        public Integer get(TextView object) {
            return parseIntSloppy(object.getText().toString());
        }

        /**
         * Any text that is not an integer, such as "-" or an empty string, reads as 0, so a
         * counter animated from it starts at 0.
         */
        private static int parseIntSloppy(String text) {
            int result;
            try {
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                result = 0;
            }
            return result;
        }
    }
}
