/*
 * Shows the current user's secret token. onCreate sets the layout and title and fills the info
 * text with the username, and onResume writes the stored secret, split into blocks, into the token
 * field.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.util.TextUtils;

public class TokenActivity extends AbstractActivity {

	@InjectView(R.id.edtToken)
	protected EditText edtToken;

	@InjectView(R.id.tvInfo)
	protected TextView tvInfo;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// The layout must be set before tvInfo is used, because the views only exist after this
		// call.
		setContentView(R.layout.activity_token);
		setTitle(R.string.s08c_title);

		tvInfo.setText(getString(R.string.s08c_info, getCurrentUser().getUsername()));
	}

	@Override
	protected void onResume() {
		// The secret is re-read on every resume, so a changed secret appears when the user comes
		// back to this screen.
		super.onResume();

		// show the secret in groups of four characters
		edtToken.setText(android.text.TextUtils.join(" ",
				TextUtils.splitEqually(getApplicationContext().getSecretStorage().getSecret(), 4)));
	}
}
