/*
 * Checks the question-proposal screen, opened from settings, against the proposals the test server
 * records. One test picks a category on the selection screen and fills the question and four
 * answers through the enter helper. It then accepts the conditions, submits, and reads the first
 * recorded proposal. The other test shows that submit needs a suitable question, the first answer
 * and accepted conditions.
 */
package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.AppDriver.button;
import static de.brirera.truefalsequiz.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;

/** J27: a question proposed with its category and answers; submit is locked until it is complete. */
public class ProposeQuestionActivityTest extends AppTest {

	@Test
	public void aProposedQuestionArrivesWithItsCategoryAndAnswers() {
		signedInUser("QuizQuinn");
		ProposeQuestionActivity propose = openProposeQuestion();

		propose.tvCategory.performClick();
		final SelectCategoryActivity select = app.waitForActivity(SelectCategoryActivity.class, 5);
		app.waitFor("the categories", 5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The grid is used only once all 15 categories are shown, otherwise the child
				// index below could hit a different category.
				return select.sqCategories.getChildCount() == 15;
			}
		});
		// The fourth child must be the sport category, which the check on the sent map relies on.
		select.sqCategories.getChildAt(3).performClick(); // nature, geo, internet, sport
		app.waitForActivity(ProposeQuestionActivity.class, 5);
		enter(propose.tvQuestion, "Is a marathon 42 km long?");
		enter(propose.btnAnswers[0], "Yes");
		enter(propose.btnAnswers[1], "No");
		enter(propose.btnAnswers[2], "Only in Boston");
		enter(propose.btnAnswers[3], "It is 50 km");
		propose.tvConditions.performClick();
		propose.btnSubmit.performClick();

		app.waitFor("the proposal", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.getProposedQuestions().size() == 1;
			}
		});
		Map<String, String> sent = server.getProposedQuestions().get(0);
		// The first answer field is sent as the correct answer, and the other three as false0 to
		// false2 in field order.
		assertEquals("sport", sent.get("category"));
		assertEquals("Is a marathon 42 km long?", sent.get("text"));
		assertEquals("Yes", sent.get("correct"));
		assertEquals("No", sent.get("false0"));
		assertEquals("Only in Boston", sent.get("false1"));
		assertEquals("It is 50 km", sent.get("false2"));
	}

	@Test
	public void submitStaysLockedUntilQuestionCorrectAnswerAndConditions() {
		signedInUser("QuizQuinn");
		ProposeQuestionActivity propose = openProposeQuestion();
		assertFalse(propose.btnSubmit.isEnabled());

		// With the question "Too short", submit stays locked even though the first answer and the
		// conditions are set; the question "Long enough?" unlocks it.
		enter(propose.tvQuestion, "Too short");
		enter(propose.btnAnswers[0], "Yes");
		propose.tvConditions.performClick();
		assertFalse(propose.btnSubmit.isEnabled());

		enter(propose.tvQuestion, "Long enough?");
		assertTrue(propose.btnSubmit.isEnabled());

		// A second click on the conditions unchecks them and locks submit again.
		propose.tvConditions.performClick();
		assertFalse(propose.btnSubmit.isEnabled());
	}

	private ProposeQuestionActivity openProposeQuestion() {
		openSettings().findViewById(R.id.btnProposeQuestion).performClick();
		return app.waitForActivity(ProposeQuestionActivity.class, 5);
	}

	/** Opens the input dialog of the field, checks that typed text can be read, types the text and confirms. */
	private void enter(View field, String text) {
		// Each field opens its own input dialog, which is then taken as the latest dialog.
		field.performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		EditText edit = find(input.getWindow().getDecorView(), EditText.class);
		// the typed text stands out from the dialog's panel
		int panel = ((ColorDrawable) ((View) input.findViewById(R.id.tvTitle).getParent()).getBackground()).getColor();
		assertNotEquals(panel, edit.getCurrentTextColor());
		edit.setText(text);
		// The first dialog button confirms the entry.
		button(input, 0).performClick();
		// Settles the app so the entry is applied before the next field or check.
		app.settle();
	}
}
