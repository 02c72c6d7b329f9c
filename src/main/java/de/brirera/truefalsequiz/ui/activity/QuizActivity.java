/*
 * Runs one quiz question. onCreate takes the next question of the playable round, shuffles its
 * answers onto four hidden buttons, and onPostLayout fades them in with a 20,000 ms countdown. An
 * answer click or the timer's onTimesUp both lead into onAnswer, which records the choice or a
 * timeout and plays one sequential animation: blink, reveal, opponent's pick, fade out, move, next
 * button. onNextClick then either returns to GameController for the next question or, once the
 * round is fully answered, sends the end-of-round request through a loader.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.audio.music.MusicFragment;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.TextViewLocker;
import com.raltatia.photon.ui.widget.Views;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.loader.DefaultLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiError;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.EndRoundResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.audio.Tracks;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.model.Question.Answer;
import de.brirera.truefalsequiz.model.QuizRound;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder.Arrangement;
import de.brirera.truefalsequiz.ui.animation.AnimatorTime;
import de.brirera.truefalsequiz.ui.animation.QuestionAnimations;
import de.brirera.truefalsequiz.ui.animation.SoundAnimator;
import de.brirera.truefalsequiz.ui.animation.ThemedAnimations;
import de.brirera.truefalsequiz.ui.widget.CategoryImageView;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;
import de.brirera.truefalsequiz.ui.widget.TimerView;
import de.brirera.truefalsequiz.ui.widget.TimerView.TimeListener;

import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class QuizActivity extends AbstractActivity implements TimeListener {

	/**
	 * Request code passed to GameController with the end-of-round result, and the id of the loader
	 * that sends that request.
	 */
	private static final int RC_END_ROUND = 1001;
	private static final int LOADER_FINISH = 1;

	private static final String KEY_QUESTION_ROUND_ANSWERED = "question_round_answered";
	/**
	 * 5 * 4 * 1000 = 20,000 ms for the countdown started by the intro animation.
	 */
	private static final int TIMER_DURATION = 5 * 4 * 1000;

	public static Intent obtainIntent(Activity from, Game game) {
		return GameController.buildIntent(from, QuizActivity.class, game);
	}

	@InjectView(R.id.tvQuestion)
	protected TextView tvQuestion;
	@InjectView(R.id.civCategory)
	protected CategoryImageView civCategory;
	@InjectViews({ R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4 })
	protected Button[] btnAnswers;
	@InjectView(R.id.btnNext)
	protected Button btnNext;
	@InjectView(R.id.tvTimer)
	protected TimerView tvTimer;

	private GameController controller;
	private int roundNumber;
	private Question question;
	private QuizRound quizRound;

	private ImageView ivOpponentUser;
	/**
	 * Set once by onAnswer so that a click and a timeout reaching it for the same question only
	 * record and animate the first one.
	 */
	private boolean answered = false;
	/**
	 * True once every question of the round has a user answer; it is saved in the instance state
	 * and read back by the restore check in onCreate.
	 */
	private boolean allQuestionsAnswered;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_quiz);

		controller = GameController.withActivity(this);

		// Throws if the game has no round for the playable number, since every later step needs a
		// round and its category.
		roundNumber = controller.getGame().getPlayableRoundNumber();
		quizRound = controller.getGame().getQuizRound(roundNumber);
		if (quizRound == null) {
			throw new RuntimeException("quiz round " + roundNumber + " not found");
		}

		// setup views
		question = quizRound.getQuestionToAnswer();
		tvQuestion.setText(question.getText());
		// The question, answers and timer start at alpha 0 so the animator started in onPostLayout
		// can fade them in.
		ViewHelper.setAlpha(tvQuestion, 0f);

		civCategory.setCategory(quizRound.getCategory());

		List<Answer> answers = question.getAnswerObjects();
		Collections.shuffle(answers);
		// The loop uses a fixed count of 4, so the question needs at least four answers and
		// btnAnswers must have four buttons. Each button's tag holds its Answer, which
		// onAnswerClick and findButtonForAnswerIndex read back.
		for (int i = 0; i < 4; i++) {
			btnAnswers[i].setText(answers.get(i).getText());
			btnAnswers[i].setTag(answers.get(i));
			ViewHelper.setAlpha(btnAnswers[i], 0f);
			// The buttons start not clickable; nothing in this file turns clickability back on.
			btnAnswers[i].setClickable(false);
			optimizeButtonWith3Lines(btnAnswers[i]);
		}

		int color = quizRound.getCategory().getColor();
		tvTimer.setColor(color);
		tvTimer.setTimeListener(this);
		ViewHelper.setAlpha(tvTimer, 0f);

		// init Music
		boolean soundEnabled = getApplicationContext().getSettings().isSoundEnabled();
		getSupportFragmentManager().beginTransaction()
				.add(MusicFragment.newInstance(Tracks.BACKGROUND_AMBIENCE, soundEnabled, true), null).commit();

		// load user-image of opponent
		ivOpponentUser = new ImageView(this);
		getUserImageLoader().loadUserImage(controller.getGame().getOpponent(), ivOpponentUser);

		// This check only runs on recreation, and only when the controller reports that it could
		// not restore its state. If the round was not fully answered, the activity is left for
		// MainActivity so the question cannot be retried.
		if (savedInstance != null && !controller.onRestoreInstanceState(savedInstance)) {
			// Cheating
			allQuestionsAnswered = savedInstance.getBoolean(KEY_QUESTION_ROUND_ANSWERED);
			if (!allQuestionsAnswered) {
				Log.w("QuizActivity", "closed by cheat-protection");
				startActivity(MainActivity.obtainIntent(this));
				finish();
			}
		}
	}

	@Override
	protected boolean onGcmBroadcastReceived(Intent intent) {
		// Quiz doesn't consume GCM
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved before the controller's state so that onCreate can read it back when the
		// controller's restore fails.
		outState.putBoolean(KEY_QUESTION_ROUND_ANSWERED, allQuestionsAnswered);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onPostLayout() {
		super.onPostLayout();
		Log.v("QuizActivity", "onPostLayout");

		// animate views in: question, answers and timer
		QuestionAnimations.createQuestionInAnimator(tvQuestion, btnAnswers, tvTimer, TIMER_DURATION).start();
	}

	@OnClick({ R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4 })
	protected void onAnswerClick(Button btnUserAnswer) {

		Sound.LOGIN_ANSWER.play();

		Answer answer = (Answer) btnUserAnswer.getTag();

		// mark chosen answer as selected
		btnUserAnswer.setSelected(true);

		// stop timer
		tvTimer.stopCountdown();

		// The greying below runs after onAnswer, so every button except the chosen one gets a
		// filter that scales RGB by 0x88 of 0xFF (about 53%) with no added offset.
		onAnswer(btnUserAnswer, answer);

		// fade all not selected buttons to gray
		ColorFilter greyFilter = new LightingColorFilter(0xFF888888, 0);
		for (Button btnAnswer : btnAnswers) {
			if (btnAnswer != btnUserAnswer) {
				btnAnswer.getBackground().setColorFilter(greyFilter);
			}
		}
	}

	private void onAnswer(Button btnUserAnswer, Answer answer) {
		if (!answered) {
			answered = true;

			// disable buttons after click
			for (View view : btnAnswers) {
				view.setEnabled(false);
			}

			// A null answer marks the timeout path, which onTimesUp takes; on that path
			// btnUserAnswer is null and is never used.
			boolean timeout = answer == null;
			if (timeout) {
				// timeout is stored as answer index -1
				question.setUserAnswer(Question.TIMEOUT);
			} else {
				question.setUserAnswer(answer.getIndex());
			}

			// Read right after storing the answer, so it already counts this question when the
			// state is saved or onStop runs.
			allQuestionsAnswered = quizRound.isAnsweredByUser();

			// animate answers
			AnimatorSetBuilder root = AnimatorSetBuilder.newRootSet(Arrangement.SEQUENTIALLY);

			// btnChoice stays null on timeout, which is what skips the morph and the right-answer
			// sound below.
			Button btnChoice = null;
			if (!timeout) {
				// create blink-animation for chosen button:
				AnimatorSetBuilder blinkStep = root.obtainSubSet(Arrangement.TOGETHER);
				ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(btnUserAnswer, "alpha", 1f, 0f);
				blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
				// With REVERSE and a repeat count of 6, the fade runs 7 times, alternating 1→0 and
				// 0→1, and ends at alpha 0.
				blinkAnimator.setRepeatCount(6);
				// DURATION_LONG * 6 / 10 = 240 ms.
				blinkAnimator.setDuration(ThemedAnimations.DURATION_LONG * 6 / 10);
				blinkStep.appendAnimator(blinkAnimator);
				blinkStep.appendAnimator(SoundAnimator.ofSound(Sound.ANSWER_WAIT, AnimatorTime.START));

				// inflate button for morph-animation
				int selectedAttr = answer.isCorrect() ? R.attr.answerCorrectButtonStyle
						: R.attr.answerIncorrectButtonStyle;
				// The themed copy is inserted behind the chosen button, still invisible, and the
				// morph later cross-fades the two.
				btnChoice = inflateThemedButton(btnUserAnswer, selectedAttr);
			}

			// create morph and sound-animation for wrong and right answer choise

			AnimatorSetBuilder revealStep = root.obtainSubSet(Arrangement.TOGETHER);
			if (btnChoice != null) {
				revealStep.appendAnimator(createMorphAnimation(btnUserAnswer, btnChoice));
			}
			if (btnChoice != null) {
				// right choice
				if (answer.isCorrect()) {
					revealStep.appendAnimator(SoundAnimator.ofSound(Sound.ANSWER_RIGHT, AnimatorTime.START));
				}
			}

			Button btnCorrect = null;
			// On timeout or a wrong answer, the button whose Answer has index 0 is morphed into
			// the correct style, so index 0 is the one shown as right.
			if (timeout || !answer.isCorrect()) {
				// wrong answer choice or timeout: reveal correct answer
				btnCorrect = inflateThemedButton(findButtonForAnswerIndex(0), R.attr.answerCorrectButtonStyle);
				revealStep.appendAnimator(createMorphAnimation(findButtonForAnswerIndex(0), btnCorrect));
				revealStep.appendAnimator(SoundAnimator.ofSound(Sound.ANSWER_WRONG, AnimatorTime.START));
			}

			// user avatar
			if (question.isAnsweredByOpponent() && !question.isTimeoutByOpponent()) {
				root.appendAnimator(createOpponentAnswerAnimation(question.getOpponentAnswer()));
			}

			// animate all views out
			AnimatorSetBuilder fadeOutStep = root.obtainSubSet(Arrangement.TOGETHER);
			// Both steps get DURATION_LONG as a whole, and each starts only after the step before
			// it has finished.
			fadeOutStep.setDuration(ThemedAnimations.DURATION_LONG);
			for (Button btnAnswer : btnAnswers) {
				fadeOutStep.appendAnimator(ObjectAnimator.ofFloat(btnAnswer, "alpha", 0f));
			}
			if (!timeout) {
				// remove timer
				fadeOutStep.appendAnimator(ObjectAnimator.ofFloat(tvTimer, "alpha", 0f));
			}
			if (question.isAnsweredByOpponent() && question.getOpponentAnswer() != 0) {
				// remove user image
				fadeOutStep.appendAnimator(ObjectAnimator.ofFloat(ivOpponentUser, "alpha", 0f));
			}

			AnimatorSetBuilder moveStep = root.obtainSubSet(Arrangement.TOGETHER);
			moveStep.setDuration(ThemedAnimations.DURATION_LONG);

			// A correct choice moves by the window distance to the first button plus half that
			// button's width, whereas in the wrong-answer case both buttons move by their plain
			// distances to the first and second buttons.
			if (!timeout && answer != null && answer.isCorrect()) {
				// move right answer to top
				int[] distanceToTopLeft = Views.computeDistanceInWindowBetween(btnChoice, btnAnswers[0]);
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnChoice, "x", -distanceToTopLeft[0]
						+ btnAnswers[0].getWidth()
						/ 2));
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnChoice, "y", -distanceToTopLeft[1]));

			} else if (!timeout && answer != null && !answer.isCorrect()) {
				// move wrong answer and right answer to top
				int[] distanceToTopLeft = Views.computeDistanceInWindowBetween(btnCorrect, btnAnswers[0]);
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnCorrect, "x", -distanceToTopLeft[0]));
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnCorrect, "y", -distanceToTopLeft[1]));
				int[] distanceToTopRight = Views.computeDistanceInWindowBetween(btnChoice, btnAnswers[1]);
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnChoice, "x", -distanceToTopRight[0]));
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnChoice, "y", -distanceToTopRight[1]));
			} else if (timeout) {
				// move right answer to top center
				int[] distanceToTopLeft = Views.computeDistanceInWindowBetween(btnCorrect, btnAnswers[0]);
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnCorrect, "x", -distanceToTopLeft[0]
						+ btnAnswers[0].getWidth()
						/ 2));
				moveStep.appendAnimator(ObjectAnimator.ofFloat(btnCorrect, "y", -distanceToTopLeft[1]));
			}

			// create animation for next button

			ViewHelper.setAlpha(btnNext, 0f);
			btnNext.setVisibility(View.VISIBLE);
			// Calling addRule with 0 removes that rule, so only one bottom alignment is active at
			// a time: beside the answer wrapper on timeout, and at the parent's bottom otherwise.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
			if (timeout) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.llButtonWrapper);
			} else {
				params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			// The next button animation is the last member of the sequential root set, so it only
			// appears after all the answer animations have finished.
			root.appendAnimator(QuestionAnimations.createNextButtonInAnimator(btnNext));

			// start animator
			root.build().start();
		}
	}

	private ThemedButton inflateThemedButton(Button sibling, int attr) {
		FrameLayout wrapper = (FrameLayout) sibling.getParent();
		// The new button fills its FrameLayout parent and sits at index 0, drawn under the
		// existing button until the morph fades it in.
		ThemedButton btn = ThemedButton.create(this, attr);
		btn.setText(sibling.getText());
		ViewHelper.setAlpha(btn, 0f);
		btn.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		wrapper.addView(btn, 0);
		optimizeButtonWith3Lines(btn);

		return btn;
	}

	private Animator createMorphAnimation(Button btnOut, Button btnIn) {
		AnimatorSetBuilder morph = AnimatorSetBuilder.newRootSet(Arrangement.TOGETHER);
		// Both fades run together over DURATION_LONG * 6 / 10, the same duration as one blink.
		morph.appendAnimator(ObjectAnimator.ofFloat(btnIn, "alpha", 0f, 1f));
		morph.appendAnimator(ObjectAnimator.ofFloat(btnOut, "alpha", 1f, 0f));
		morph.setDuration(ThemedAnimations.DURATION_LONG * 6 / 10);
		return morph.build();
	}

	private Animator createOpponentAnswerAnimation(Integer opponentAnswerIndex) {
		ivOpponentUser.setVisibility(View.INVISIBLE);

		// size
		int size = getResources().getDimensionPixelSize(R.dimen.defaultAnswerUserImageSize);
		ivOpponentUser.setLayoutParams(new ViewGroup.LayoutParams(size, size));

		// position
		ViewGroup windowRootView = (ViewGroup) getWindow().getDecorView().getRootView();
		// The image is added on top of the decor view's root, so it is placed in window
		// coordinates over the layout.
		windowRootView.addView(ivOpponentUser);

		// get top right corner of answer
		Button btnTheirAnswer = findButtonForAnswerIndex(opponentAnswerIndex);
		int[] location = new int[2];
		btnTheirAnswer.getLocationInWindow(location);
		// Aligns the image's right edge with the button's right edge. For example, a button at
		// x=100 with width 300 and a 48 px image gives posX = 100 + 300 - 48 = 352.
		float posX = location[0] + btnTheirAnswer.getWidth() - size;
		float posY = location[1];

		ViewHelper.setX(ivOpponentUser, posX);
		ViewHelper.setY(ivOpponentUser, posY);
		ViewHelper.setAlpha(ivOpponentUser, 0f);
		ivOpponentUser.setVisibility(View.VISIBLE);

		AnimatorSetBuilder builder = AnimatorSetBuilder.newRootSet(Arrangement.SEQUENTIALLY);

		// fade image-in
		builder.appendAnimator(ObjectAnimator.ofFloat(ivOpponentUser, "alpha", 0f, 1f).setDuration(ThemedAnimations.DURATION_SHORT));

		// wait a few
		builder.appendAnimator(ValueAnimator.ofInt(0).setDuration(ThemedAnimations.DURATION_LONG));

		// fade image-out
		builder.appendAnimator(ObjectAnimator.ofFloat(ivOpponentUser, "alpha", 1f, 0f).setDuration(ThemedAnimations.DURATION_SHORT));

		return builder.build();
	}

	private void optimizeButtonWith3Lines(Button btn) {
		btn.setMaxLines(3);
		// AutofitHelper fits the text into the button's bounds, and the three-line cap limits how
		// many lines it can use.
		AutofitHelper.create(btn);
	}

	@Override
	public void onTimesUp() {
		tvTimer.stopCountdown();
		// The timer is stopped before onAnswer so its bar is filled and fading to the false colour
		// while the timeout reveal runs.
		tvTimer.fillUpBar();
		int red = getResources().getColor(R.color.colorFalse);
		tvTimer.startFading(ThemedAnimations.DURATION_LONG, red, 0);
		onAnswer(null, null);
	}

	@Override
	public void onBackPressed() {
		controller.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!allQuestionsAnswered) {
			// Reports that the core loop was left only when the activity stops before the round is
			// fully answered.
			Tracking.getInstance().coreLoopLeft();
		}
	}

	@OnClick(R.id.btnNext)
	protected void onNextClick(final Button btnNext) {
		// Disabled at once so that a second tap cannot start another fade or send the round twice.
		btnNext.setEnabled(false);

		Sound.HIDE_QUESTION.play();

		// fade out question
		ObjectAnimator.ofFloat(tvQuestion, "alpha", 1f, 0f).setDuration(ThemedAnimations.DURATION_LONG).start();

		// wait until the question is faded out
		tvQuestion.postDelayed(new Runnable() {

			// The delay equals the fade's DURATION_LONG, so this branch runs once the question has
			// faded out. The round's answered state decides between sending results and moving to
			// the next question.
			@Override
			public void run() {
				// check if round done
				if (quizRound.isAnsweredByUser()) {
					sendResponsesAndContinue(btnNext);
				} else {
					// go to next question
					controller.endQuizActivity();
				}
			}
		}, ThemedAnimations.DURATION_LONG);
	}

	/**
	 * Sends response to server
	 * 
	 * @param btnNext
	 */
	private void sendResponsesAndContinue(Button btnNext) {
		ApiLoaderCallbacks<EndRoundResult> callbacks = new DefaultLoaderCallbacks<EndRoundResult>(LOADER_FINISH, this) {
			/**
			 * @see de.brirera.truefalsequiz.api.loader.DefaultLoaderCallbacks#createRequest(com.raltatia.photon.remote.
			 * RequestListener)
			 */
			@Override
			protected ApiRequest<ApiResultEnvelope<EndRoundResult>> createRequest(
					RequestListener<EndRoundResult> listener) {
				// The request is built from the current game and the round number captured in
				// onCreate.
				return getApiRequestFactory().createEndRoundRequest(listener, controller.getGame(), roundNumber);
			}

			@Override
			protected void onRequestFailed(VolleyError error) {
				// Handle invalid game state
				if (error instanceof ApiError && ((ApiError) error).isGameStateInvalid()) {
					// TODO show dedicated dialog maybe
					startActivity(MainActivity.obtainIntent(QuizActivity.this));
					finish();
				} else {
					super.onRequestFailed(error);
				}
			}

			@Override
			protected void onRequestSucceeded(EndRoundResult data) {
				// go to results view
				controller.endLastQuizActivity(RC_END_ROUND, data);
			}
		};

		// show loading-animation
		callbacks.setLocker(new TextViewLocker(btnNext, getResources().getColor(R.color.white)));

		// restartLoader with the fixed LOADER_FINISH id replaces any earlier request under that
		// id, so a new tap starts a fresh request instead of reusing an old result.
		getSupportLoaderManager().restartLoader(LOADER_FINISH, null, callbacks);
	}

	private Button findButtonForAnswerIndex(int answerIndex) {
		for (Button btnAnswer : btnAnswers) {
			// Each button's tag must be an Answer, as set in onCreate. If no tag has the given
			// index, an IllegalArgumentException is thrown instead of returning null.
			if (((Answer) btnAnswer.getTag()).getIndex() == answerIndex) {
				return btnAnswer;
			}
		}
		throw new IllegalArgumentException("button for answer index not found: " + answerIndex);
	}
}
