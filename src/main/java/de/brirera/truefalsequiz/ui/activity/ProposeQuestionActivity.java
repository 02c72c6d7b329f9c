/*
 * Collects a quiz question proposed by the user. The input is a category picked in another
 * activity, question text, one correct and up to three wrong answers typed into dialogs, and
 * acceptance of conditions. The entered values live in fields that set the button labels and the
 * submit state, and they are saved to and restored from the instance state bundle. Submit is
 * enabled only when the question has at least MIN_QUESTION_LENGTH characters, a correct answer is
 * set and the conditions are accepted. Submitting sends the question through a restarted loader
 * behind a progress dialog, then thanks the user and closes, or shows an error dialog.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.ProposedQuestion;
import de.brirera.truefalsequiz.ui.CategoryDrawableResources;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.widget.ThemedEditText;

public class ProposeQuestionActivity extends AbstractActivity {

	/**
	 * Bundle keys for the form state; the category is stored by its enum ordinal.
	 */
	private static final String BUNDLE_CONDITIONS_ACCEPTED = "conditions_accepted";
	private static final String BUNDLE_CATEGORY = "category";
	private static final String BUNDLE_QUESTION_TEXT = "question";
	private static final String BUNDLE_CORRECT_ANSWER = "correct_answer";
	private static final String BUNDLE_FALSE_ANSWER_1 = "false_answer_1";
	private static final String BUNDLE_FALSE_ANSWER_2 = "false_answer_2";
	private static final String BUNDLE_FALSE_ANSWER_3 = "false_answer_3";

	/**
	 * Loader id for the submit request.
	 */
	private static final int LOADER_PROPOSE_QUESTION = 1;

	/**
	 * A shorter question keeps submit disabled: for example "Why red?" has 8 characters and fails,
	 * while a 12-character question passes.
	 */
	private static final int MIN_QUESTION_LENGTH = 10;
	/**
	 * Identifies the category picker's result in onActivityResult.
	 */
	private static final int RC_CATEGORY = 10011;

	@InjectView(R.id.tvCategory) protected TextView tvCategory;
	@InjectView(R.id.tvQuestion) protected TextView tvQuestion;
	@InjectView(R.id.tvConditions) protected TextView tvConditions;
	@InjectView(R.id.btnSubmit) protected Button btnSubmit;
	@InjectViews({ R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4 }) protected Button[] btnAnswers;

	/**
	 * Null in any of these fields means the user has not entered that value yet; onCancelClick and
	 * onSubmitClick rely on this.
	 */
	private Category category;
	private String questionText;
	private String correctAnswer;
	private String falseAnswer1;
	private String falseAnswer2;
	private String falseAnswer3;

	private boolean conditionsAccepted;

	private CategoryDrawableResources categoryDrawableResources;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_propose_question);

		categoryDrawableResources = new CategoryDrawableResources(getResources());

		// "?" on the plain hex background marks that no category is chosen; selectCategory
		// replaces both.
		tvCategory.setText("?");
		tvCategory.setBackgroundResource(R.drawable.btn_hex_draw);

		tvQuestion.setTextColor(getResources().getColor(R.color.grey));

		// The conditions link is built with the fixed code "us" and placed in HTML text;
		// LinkMovementMethod makes that link tappable.
		String conditionsUrl = getString(R.string.s08d_conditions_link, "US".toLowerCase());
		tvConditions.setMovementMethod(LinkMovementMethod.getInstance());
		tvConditions.setText(Html.fromHtml(getString(R.string.s08d_conditions, conditionsUrl)));

		// Buttons start with grey placeholder labels; only the correct-answer button gets a
		// distinct background.
		btnAnswers[0].setText(R.string.s08d_correct_answer);
		btnAnswers[0].setBackgroundResource(R.drawable.btn_answer_correct_pressed);
		btnAnswers[0].setTextColor(getResources().getColor(R.color.grey));
		btnAnswers[1].setText(getString(R.string.s08d_wrong_answer_x, 1));
		btnAnswers[1].setTextColor(getResources().getColor(R.color.grey));
		btnAnswers[2].setText(getString(R.string.s08d_wrong_answer_x, 2));
		btnAnswers[2].setTextColor(getResources().getColor(R.color.grey));
		btnAnswers[3].setText(getString(R.string.s08d_wrong_answer_x, 3));
		btnAnswers[3].setTextColor(getResources().getColor(R.color.grey));

		// Restoring runs after the placeholders are set so saved values overwrite them. The
		// checkbox icon and submit state are refreshed either way.
		if (savedInstance != null) {
			restoreSaveInstance(savedInstance);
		}
		updateConditionsCheckbox();
		updateSubmitButton();
	}

	private void restoreSaveInstance(Bundle savedInstance) {
		conditionsAccepted = savedInstance.getBoolean(BUNDLE_CONDITIONS_ACCEPTED, false);

		// -1 means no category was saved, because onSaveInstanceState writes the ordinal only when
		// a category is set.
		int categoryOrdinal = savedInstance.getInt(BUNDLE_CATEGORY, -1);
		if (categoryOrdinal != -1) {
			category = Category.values()[categoryOrdinal];
			selectCategory(category);
		}
		// Each saved string replaces its placeholder only when non-null, so fields never filled
		// keep their default labels.
		questionText = savedInstance.getString(BUNDLE_QUESTION_TEXT, null);
		if (questionText != null) {
			tvQuestion.setText(questionText);
		}
		correctAnswer = savedInstance.getString(BUNDLE_CORRECT_ANSWER, null);
		if (correctAnswer != null) {
			btnAnswers[0].setText(correctAnswer);
		}
		falseAnswer1 = savedInstance.getString(BUNDLE_FALSE_ANSWER_1, null);
		if (falseAnswer1 != null) {
			btnAnswers[1].setText(falseAnswer1);
		}
		falseAnswer2 = savedInstance.getString(BUNDLE_FALSE_ANSWER_2, null);
		if (falseAnswer2 != null) {
			btnAnswers[2].setText(falseAnswer2);
		}
		falseAnswer3 = savedInstance.getString(BUNDLE_FALSE_ANSWER_3, null);
		if (falseAnswer3 != null) {
			btnAnswers[3].setText(falseAnswer3);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(BUNDLE_CONDITIONS_ACCEPTED, conditionsAccepted);
		if (category != null) {
			outState.putInt(BUNDLE_CATEGORY, category.ordinal());
		}
		// Null strings are written as they are and come back as null through the restore defaults.
		outState.putString(BUNDLE_QUESTION_TEXT, questionText);
		outState.putString(BUNDLE_CORRECT_ANSWER, correctAnswer);
		outState.putString(BUNDLE_FALSE_ANSWER_1, falseAnswer1);
		outState.putString(BUNDLE_FALSE_ANSWER_2, falseAnswer2);
		outState.putString(BUNDLE_FALSE_ANSWER_3, falseAnswer3);
	}

	private void updateConditionsCheckbox() {
		tvConditions.setCompoundDrawablesWithIntrinsicBounds(conditionsAccepted ? R.drawable.ic_checkbox_blue_on : R.drawable.ic_checkbox_blue_off, 0, 0, 0);
	}

	private void updateSubmitButton() {
		// Only the question length, the correct answer and acceptance count; wrong answers and
		// category are optional. An empty correct answer still counts, since only null is checked.
		boolean questionEntered = questionText != null && questionText.length() >= MIN_QUESTION_LENGTH;
		boolean correctAnswerEntered = correctAnswer != null;
		btnSubmit.setEnabled(questionEntered && correctAnswerEntered && conditionsAccepted);
	}

	@OnClick(R.id.tvCategory) protected void onCategoryClick() {
		// The picked category comes back in onActivityResult under RC_CATEGORY.
		startActivityForResult(new Intent(this, SelectCategoryActivity.class), RC_CATEGORY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks leave the category unchanged.
		if (requestCode == RC_CATEGORY && resultCode == Activity.RESULT_OK) {
			// A missing category extra falls back to ordinal 0, the first category.
			Category selection = Category.values()[data.getIntExtra(SelectCategoryActivity.RESULT_CATEGORY_ORDINAL, 0)];
			selectCategory(selection);
		}
	}

	private void selectCategory(Category selection) {
		category = selection;
		// Clears the "?" placeholder so only the category's drawable shows.
		tvCategory.setText("");
		tvCategory.setBackgroundDrawable(categoryDrawableResources.getDrawable(selection, false));
	}

	@OnClick(R.id.tvQuestion) protected void onQuestionClick() {
		// The dialog is prefilled with the current question. Its callback updates the field, the
		// label and the submit state.
		buildInputDialog(getString(R.string.s08d_your_question), questionText, new InputCallback() {

			@Override
			public void onInput(String input) {
				questionText = input;
				tvQuestion.setText(input);
				updateSubmitButton();
			}
		});
	}

	@OnClick(R.id.btnAnswer1) protected void onAnswer1Click(final Button btnAnswer) {
		// Unlike the wrong answers, the correct answer affects submit, so the submit state is
		// refreshed here.
		buildInputDialog(getString(R.string.s08d_correct_answer), correctAnswer, new InputCallback() {

			@Override
			public void onInput(String input) {
				btnAnswer.setText(input);
				correctAnswer = input;
				updateSubmitButton();
			}
		});
	}

	@OnClick(R.id.btnAnswer2) protected void onAnswer2Click(final Button btnAnswer) {
		// Wrong answers never affect submit, so no submit refresh is needed in these three
		// handlers.
		buildInputDialog(getString(R.string.s08d_wrong_answer_x, 1), falseAnswer1, new InputCallback() {

			@Override
			public void onInput(String input) {
				btnAnswer.setText(input);
				falseAnswer1 = input;
			}
		});
	}

	@OnClick(R.id.btnAnswer3) protected void onAnswer3Click(final Button btnAnswer) {
		buildInputDialog(getString(R.string.s08d_wrong_answer_x, 2), falseAnswer2, new InputCallback() {

			@Override
			public void onInput(String input) {
				btnAnswer.setText(input);
				falseAnswer2 = input;
			}
		});
	}

	@OnClick(R.id.btnAnswer4) protected void onAnswer4Click(final Button btnAnswer) {
		buildInputDialog(getString(R.string.s08d_wrong_answer_x, 3), falseAnswer3, new InputCallback() {

			@Override
			public void onInput(String input) {
				btnAnswer.setText(input);
				falseAnswer3 = input;
			}
		});
	}

	/**
	 * Shows a six-line input prefilled with source, or empty when source is null. It is padded by
	 * 10dp converted to pixels, for example 20 pixels at density 2.0. The callback gets the typed
	 * text as a string, possibly empty, never null.
	 */
	private void buildInputDialog(String title, @Nullable String source, final InputCallback callback) {
		final ThemedEditText edtInput = new ThemedEditText(this);
		edtInput.setLines(6);
		edtInput.setMaxLines(6);
		edtInput.setText(source != null ? source : "");
		edtInput.setGravity(Gravity.TOP | Gravity.START);
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		edtInput.setPadding(padding, padding, padding, padding);

		new ThemedDialog.Builder(this)
			.setContentView(edtInput)
			.setTitle(title)
			.setCancelable(true)
			.setPositiveButton(getString(android.R.string.ok))
			.setOnClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					callback.onInput(edtInput.getText().toString());
				}
			})
			.create()
			.show();
	}

	@OnClick(R.id.tvConditions) protected void onConditionsClick() {
		// When the text has a selection, the tap is ignored and acceptance is not toggled.
		if (tvConditions.getSelectionStart() != -1 || tvConditions.getSelectionEnd() != -1) {
			return; // text selected
		}
		// Each plain tap flips acceptance, then refreshes the checkbox icon and the submit state.
		conditionsAccepted = !conditionsAccepted;
		updateConditionsCheckbox();
		updateSubmitButton();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same discard check as the cancel button.
		onCancelClick();
	}

	@OnClick(R.id.btnCancel) protected void onCancelClick() {
		// With nothing entered there is nothing to lose, so the screen closes at once; accepted
		// conditions alone do not trigger the prompt.
		if (questionText == null && category == null && correctAnswer == null && falseAnswer1 == null && falseAnswer2 == null && falseAnswer3 == null) {
			finish();
		} else {
			new ThemedDialog.Builder(this)
				.setTitle(getString(R.string.s08d_cancel_title))
				.setMessage(getString(R.string.s08d_cancel_question))
				.setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.HORIZONTAL)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.s08d_cancel_btn_yes))
				.setNegativeButton(getString(R.string.s08d_cancel_btn_no))
				.setOnClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Only the positive button closes the form; the negative one just
						// dismisses the prompt and keeps the input.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							finish();
						} else {
							dialogInterface.dismiss();
						}
					}
				})
				.create()
				.show();
		}
	}

	@OnClick(R.id.btnSubmit) protected void onSubmitClick() {
		// Submit is enabled only with a question and a correct answer, so both exist here;
		// optional parts are set only when entered.
		final ProposedQuestion question = new ProposedQuestion(questionText, correctAnswer);
		if (category != null) {
			question.setCategory(category);
		}
		if (falseAnswer1 != null) {
			question.setFalseAnswer1(falseAnswer1);
		}
		if (falseAnswer2 != null) {
			question.setFalseAnswer2(falseAnswer2);
		}
		if (falseAnswer3 != null) {
			question.setFalseAnswer3(falseAnswer3);
		}

		// Builds the propose request from the captured question and handles its outcome on this
		// screen.
		ApiLoaderCallbacks<Void> apiLoaderCallbacks = new ApiLoaderCallbacks<Void>(this) {

			@Override
			protected ApiRequest<ApiResultEnvelope<Void>> createRequest(RequestListener<Void> listener) {
				return getApiRequestFactory().createProposeQuestionRequest(question, listener);
			}

			@Override
			protected void onRequestSucceeded(Void data) {
				// The thank-you dialog can't be cancelled, so its OK button, which closes the
				// form, is the only way out.
				new ThemedDialog.Builder(ProposeQuestionActivity.this)
					.setTitle(getString(R.string.s08d_thank_you))
					.setMessage(getString(R.string.s08d_thank_you_message))
					.setCancelable(false)
					.setPositiveButton(getString(android.R.string.ok))
					.setOnClickListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
							finish();
						}
					})
					.create()
					.show();
			}

			@Override
			protected void onRequestFailed(VolleyError error) {
				ErrorDialogs.buildRequestErrorDialog(ProposeQuestionActivity.this, error, true).show();
			}
		};
		// A progress dialog locks the screen while the request runs.
		apiLoaderCallbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
		// restartLoader discards any earlier loader with this id, so each submit sends a fresh
		// request instead of reusing a finished one.
		getSupportLoaderManager().restartLoader(LOADER_PROPOSE_QUESTION, null, apiLoaderCallbacks);
	}

	/**
	 * Receives the text confirmed in buildInputDialog.
	 */
	private interface InputCallback {

		public void onInput(String input);
	}
}
