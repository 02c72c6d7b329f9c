/*
 * Plays the intro between choosing a category and starting a round, while asking the server to
 * start that round. The category sits in a hex container over an animated icon overlay. The
 * handoff waits on a background sleep of 1200 ms and then on a latch that only a successful
 * start-round request releases. Once both pass, the overlay's end animation runs, the category
 * view moves and shrinks toward civDummy, and GameController gets the round number, the server
 * result and the category. Back presses are ignored throughout.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.raltatia.photon.audio.music.MusicFragment;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.widget.Views;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.StartRoundResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.audio.Tracks;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.ui.animation.AnimatorAdapter;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.animation.ThemedAnimations;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.drawable.IconsFadingOverlayDrawable;
import de.brirera.truefalsequiz.ui.widget.CategoryImageView;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ShowCategoryActivity extends AbstractActivity {

    /**
     * restartLoader with this id replaces any earlier start-round loader instead of reusing its
     * result.
     */
    private static final int LOADER_START_ROUND = 1;
    /**
     * Carries Category.name(); onCreate reads it back with valueOf, which throws
     * IllegalArgumentException for a name the enum lacks.
     */
    private static final String EXTRA_CATEGORY = "category";

    @InjectView(R.id.civDummy)
    protected CategoryImageView civDummy;
    @InjectView(R.id.hexCategoryContainer)
    protected HexCategoryContainer hexCategoryContainer;

    private GameController controller;
    private IconsFadingOverlayDrawable overlay; 
    /**
     * Count of one, released only by a successful start-round response; onRequestFailed shows a
     * dialog and leaves the latch closed.
     */
    private CountDownLatch countDownLatch;
    /**
     * Written in onRequestSucceeded before the latch is counted down, and read by the handoff
     * after the latch has been awaited.
     */
    private StartRoundResult startRoundResult;

    /**
     * Builds the game Intent through GameController and adds the category by name, as onCreate
     * expects.
     */
    public static Intent obtainIntent(Activity from, Game game, Category category) {
        Intent intent = GameController.buildIntent(from, ShowCategoryActivity.class, game);
        intent.putExtra(EXTRA_CATEGORY, category.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_show_category);

        // Created before sendStartRequest and waitAndStartGame, because both of them use it.
        countDownLatch = new CountDownLatch(1);
        controller = GameController.withActivity(this);

        Intent intent = getIntent();
        Category category = Category.valueOf(intent.getStringExtra(EXTRA_CATEGORY));
        civDummy.setCategory(category);
        // Read once and passed to both the request and the handoff, so the server and the
        // controller see the same round number.
        final int roundNumber = controller.getGame().getPlayableRoundNumber();

        hexCategoryContainer.setCategory(category);
        overlay = new IconsFadingOverlayDrawable(this, category);
        // As the window background, the overlay's animations play behind the whole layout.
        getWindow().setBackgroundDrawable(overlay);

        overlay.playStartAnimation();
        sendStartRequest(category, roundNumber);
        waitAndStartGame(category, roundNumber);
               
        boolean soundEnabled = getApplicationContext().getSettings().isSoundEnabled();

        // Added only on first creation; after recreation the fragment manager restores the
        // existing MusicFragment, so adding again would create a second one.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().add(
                    MusicFragment.newInstance(Tracks.BACKGROUND_AMBIENCE, soundEnabled, true),
                    null
            ).commit();
        }
        
        // The TRUE category gets its own intro sound; every other category plays the core-loop
        // intro.
        if(category == Category.TRUE){
            Sound.TOF_ROUND_INTRO.play();
        } else {
            Sound.CORELOOP_INTRO.play();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * The sleep comes before await, so the handoff starts no earlier than 1200 ms. A reply at 300
     * ms still ends the wait at about 1200 ms, while a reply at 2000 ms extends it to about 2000
     * ms. The continuation runs on the UI thread because it starts animations.
     */
    private void waitAndStartGame(final Category category, final int roundNumber) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws InterruptedException {
                Thread.sleep(1200);
                countDownLatch.await();
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) {
                overlay.playEndAnimation(new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        translateCategoryButton(roundNumber, category);
                    }
                });
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    private void translateCategoryButton(final int roundNumber, final Category category) {
        // The category view is the container's first child and is scaled to 107 dp wide. At
        // density 2 that is 214 px, so a 428 px wide view gets a scale of 0.5. The view must
        // already be laid out, since a width of 0 would make the scale infinite.
        final View vCategory = hexCategoryContainer.getChildAt(0);
        float targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107,
                getResources().getDisplayMetrics());
        float scaleSize = targetWidth / vCategory.getWidth();
        float mediumGap = getResources().getDimension(R.dimen.gapMedium);

        AnimatorSetBuilder rootSet = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        // A single value makes the animator run from the view's current y to this end value: the
        // second component of the distance to civDummy, minus two medium gaps.
        rootSet.appendAnimator(
                ObjectAnimator.ofFloat(
                        vCategory,
                        "y",
                        Views.computeDistanceInWindowBetween(civDummy, vCategory)[1] - 2f * mediumGap));
        rootSet.appendAnimator(ObjectAnimator.ofFloat(vCategory, "scaleX", scaleSize));
        rootSet.appendAnimator(ObjectAnimator.ofFloat(vCategory, "scaleY", scaleSize));

        // An animator with no visible effect, added to the TOGETHER set so that its end listener
        // fires once the set's animations run out.
        ValueAnimator handoffAnimator = ObjectAnimator.ofInt(0);
        handoffAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility swaps in this order so the placeholder shows before the moving view
                // hides, and only then does the controller take over.
                civDummy.setVisibility(View.VISIBLE);
                vCategory.setVisibility(View.INVISIBLE);
                controller.endShowCategoryActivity(roundNumber, startRoundResult, category);
            }
        });
        rootSet.appendAnimator(handoffAnimator);

        rootSet.setDuration(ThemedAnimations.DURATION_MEDIUM);
        rootSet.build().start();
    }

    private void sendStartRequest(final Category category, final int roundNumber) {
        ApiLoaderCallbacks<StartRoundResult> callbacks =
                new ApiLoaderCallbacks<StartRoundResult>(this){

                    @Override
                    protected ApiRequest<ApiResultEnvelope<StartRoundResult>> createRequest(
                            RequestListener<StartRoundResult> listener) {
                        return getApiRequestFactory().createStartRoundRequest(
                                listener,
                                controller.getGame().getId(),
                                roundNumber,
                                category
                        );
                    }

                    @Override
                    protected void onRequestSucceeded(final StartRoundResult result) {
                        // Stored before countDown, because the latch makes writes done before
                        // countDown visible to the thread returning from await.
                        startRoundResult = result;
                        countDownLatch.countDown();
                    }

                    @Override
                    protected void onRequestFailed(VolleyError error) {
                        // Failure shows an error dialog and leaves the latch untouched, so the
                        // intro does not hand off.
                        ErrorDialogs.buildRequestErrorDialog(
                                ShowCategoryActivity.this,
                                error,
                                false
                        ).show();
                    }
                };

        getSupportLoaderManager().restartLoader(LOADER_START_ROUND, null, callbacks);
    }

    @Override
    protected boolean onGcmBroadcastReceived(Intent intent) {
        // broadcasts are not handled here
        return false;
    }

}
