/*
 * Asks the user whether a backed-up username is theirs, with the action bar hidden. Confirming
 * copies the backup secret into the secret storage and opens the main activity through the host,
 * which must be a LoginActivity. Declining moves on to the Facebook welcome screen.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.activity.LoginActivity;

public class RestoreSecretFragment extends AbstractLoginFragment {

    @InjectView(R.id.tvQuestion)
    protected TextView tvQuestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated here as well as in onCreate, so the bar is hidden each time the fragment
        // returns to the front.
        hideActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore_secret, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String username = getApplicationContext().getBackupStorage().getUsername();
        // The stored username fills the format argument of the question string.
        tvQuestion.setText(getString(R.string.s01_cloud_question, username));
    }

    @OnClick(R.id.btnTrue)
    protected void onTrueClick() {

        String secret = getApplicationContext().getBackupStorage().getSecret();
        getApplicationContext().getSecretStorage().setSecret(secret);

        ((LoginActivity) getActivity()).goToMainActivity();
    }

    @OnClick(R.id.btnFalse)
    protected void onFalseClick() {

        nextFragment(new WelcomeFacebookFragment());
    }
}
