/*
 * Welcome screen offering registration through Facebook, with the action bar hidden. The Facebook
 * button's label is built from HTML as an inline icon followed by localized text. A click on that
 * button is forwarded to the host activity, which must implement WelcomeFacebookFragmentListener
 * since it is cast in onActivityCreated. The no-Facebook link moves on to the pre-login screen.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;

public class WelcomeFacebookFragment extends AbstractLoginFragment {

    @InjectView(R.id.btnFacebook)
    protected Button btnFacebook;

    private WelcomeFacebookFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_facebook, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The img source value does not matter, because the image getter returns the same drawable
        // for any source. The two non-breaking spaces keep a gap between the icon and the text.
        @SuppressWarnings("deprecation")
        Spanned textSpanned = Html.fromHtml(
                "<img src=asd />&nbsp;&nbsp;" + getString(R.string.s01_play_with_friends),
                new Html.ImageGetter() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public Drawable getDrawable(String source) {
                        Drawable image = getResources().getDrawable(R.drawable.ic_facebook_connect);
                        // Html needs bounds set on returned drawables; using the intrinsic size
                        // shows the icon at its own dimensions.
                        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                        return image;
                    }
                }, null);

        btnFacebook.setText(textSpanned);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listener = (WelcomeFacebookFragmentListener) getActivity();
        hideActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideActionBar();
    }

    @OnClick(R.id.btnFacebook)
    protected void onRegisterClick() {

        listener.onRegisterWithFacebookClick();
    }

    @OnClick(R.id.tvNoFacebook)
    protected void onLoginClick() {

        nextFragment(new PreloginFragment());
    }

    public interface WelcomeFacebookFragmentListener {

        void onRegisterWithFacebookClick();
    }
}
