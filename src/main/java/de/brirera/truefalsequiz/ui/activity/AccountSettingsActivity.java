/*
 * Account settings screen with username, picture and token entries. The username and token entries
 * open their own activities, and the picture entry uses the inherited choose, crop and upload
 * flow. The username label and the picture icon are refreshed on each resume and after an upload.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltatia.photon.utils.Colors;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.api.request.dto.UploadResult;

public class AccountSettingsActivity extends AbstractImageUploadActivity {

	@InjectView(R.id.btnUsername)
	protected TextView btnUsername;
	
	@InjectView(R.id.btnPicture)
	protected TextView btnPicture;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// setContentView also injects views, so btnUsername and btnPicture are usable from here
		// on.
		setContentView(R.layout.activity_account_settings);
		setTitle(R.string.s08a_settings_title);
		
		// onResume reloads it as well, so the picture is current after returning from other
		// screens.
		updateUserImageDrawable();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		updateUsername();
		updateUserImageDrawable();
	}
	
	private void updateUsername() {
		// The username is HTML-escaped so characters like < or & show literally, and the grey
		// resource color is converted to an HTML color string for the font tag.
		final String html = String.format("Username<br /><small><font color='%s'>%s</font></small>",
				Colors.toHtml(getResources().getColor(R.color.grey)),
				TextUtils.htmlEncode(getCurrentUser().getUsername()));
		btnUsername.setText(Html.fromHtml(html));
	}
	
	@OnClick(R.id.btnUsername)
	protected void onUsernameClick() {
		startActivity(new Intent(this, UsernameSettingsActivity.class));
	}
	
	@OnClick(R.id.btnToken)
	protected void onTokenClick() {
		startActivity(new Intent(this, TokenActivity.class));
	}
	
	@OnClick(R.id.btnPicture)
	protected void onPictureClick() {
		showChooseSourceDialog();
	}
	
	@Override
	protected void onPictureUploaded(UploadResult response) {
		super.onPictureUploaded(response);
		// Reloads the image after the upload so the new picture appears without leaving the
		// screen.
		updateUserImageDrawable();
	}
	
	private void updateUserImageDrawable() {
		final int drawableSize = getResources().getDimensionPixelSize(R.dimen.defaultListUserImageSize);
		getUserImageLoader().loadUserDrawable(this, getCurrentUser(), 
				new UserImageLoader.DrawableListener() {
					@Override
					public void onResponse(Drawable drawable) {
						// setCompoundDrawables draws using the drawable's bounds, so square bounds
						// of the list image size are set first.
						drawable.setBounds(0, 0, drawableSize, drawableSize);
						btnPicture.setCompoundDrawables(drawable, null, null, null);
					}
				});
	}

}
