/*
 * Shows the user's Facebook friends who already play, below an invite button, and starts a
 * server-created game against whichever friend is tapped. onCreate builds one
 * SectionedMergeAdapter: spacer, invite button, spacer, then a headed section backed by
 * FriendAdapter. It then checks the active Facebook session. With no open session it starts a
 * login, without the user_friends permission it requests it, and otherwise it loads friends at
 * once; onSessionStateChanged loads them later once login or the grant succeeds. Both server calls
 * run through loaders that show a progress dialog while busy.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.raltatia.photon.adapter.SectionedMergeAdapter;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiError;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.api.request.dto.FacebookFriendListResult;
import de.brirera.truefalsequiz.model.Friend;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.social.Share;
import de.brirera.truefalsequiz.ui.adapter.MainListAdapter;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.drawable.ArrowDrawable;
import de.brirera.truefalsequiz.ui.widget.SpaceView;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;

public class NewFacebookGameActivity extends AbstractFacebookActivity implements AdapterView.OnItemClickListener {

  /**
   * Separate ids keep a friend reload and a pending game creation from replacing each other, since
   * restartLoader discards any earlier loader under the same id.
   */
  private static final int LOADER_FRIENDS = 1;
  private static final int LOADER_START_GAME = 2;

  /**
   * Created in buildFriendSection during onCreate; a successful friend load writes into it, so it
   * must exist before any load is started.
   */
  private FriendAdapter friendAdapter;

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // The list is built in code, and the transparent divider and selector mean rows show no
    // separators and no press highlight.
    ListView contentView = new ListView(this);
    contentView.setDividerHeight(0);
    contentView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    contentView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    contentView.setOnItemClickListener(this);
    setContentView(contentView);

    // The order of the build calls fixes the row order: the invite rows come first, then the
    // friend section.
    SectionedMergeAdapter adapter = new SectionedMergeAdapter();
    buildInviteButton(adapter);
    buildFriendSection(adapter);
    contentView.setAdapter(adapter);

    // Login and the permission request finish later, and their outcome reaches
    // onSessionStateChanged, which starts the friend load; only the last branch loads right away.
    Session session = Session.getActiveSession();
    if (session == null || !session.isOpened()) {
      facebookLogin();
    } else if (!session.isPermissionGranted("user_friends")) {
      doRequestNewPermission(session);
    } else {
      loadFriends(session);
    }
  }

  /**
   * The grant result arrives through onSessionStateChanged, which then loads friends if
   * user_friends is present.
   */
  private void doRequestNewPermission(Session session) {
    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, "user_friends");
    session.requestNewReadPermissions(newPermissionsRequest);
  }

  /**
   * Adds three plain view rows; the button handles its own clicks, and onItemClick ignores these
   * rows because they are not Friend items.
   */
  private void buildInviteButton(SectionedMergeAdapter adapter) {
    Button btnInvite = ThemedButton.create(this, R.attr.bigButtonStyle);
    btnInvite.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    btnInvite.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.drawablePadding));

    btnInvite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // --- use facebook messanger, if available
        if (Share.FACEBOOK_MESSENGER.isAvailable(NewFacebookGameActivity.this)) {
          Share.FACEBOOK_MESSENGER.onShare(NewFacebookGameActivity.this, new Share.ShareData(getCurrentUser().getUsername()));
          // Returning here keeps the plain Facebook share from opening as well when Messenger
          // handled it.
          return;
        }
        Share.FACEBOOK.onShare(NewFacebookGameActivity.this, new Share.ShareData(getCurrentUser().getUsername()));
      }
    });

    // The Messenger icon is shown whichever share target is used on click.
    btnInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook_messenger, 0, 0, 0);

    btnInvite.setText(R.string.s04a_invite_friends);

    // --- margin
    adapter.addView(new SpaceView(this));

    adapter.addView(btnInvite);

    // --- margin
    adapter.addView(new SpaceView(this));

  }

  private void buildFriendSection(SectionedMergeAdapter adapter) {
    // The adapter shares the activity's user image loader and known-opponents data.
    friendAdapter = new FriendAdapter(this, getUserImageLoader(), getKnownOpponents());

    // --- add section header
    View header = getLayoutInflater().inflate(R.layout.view_list_section_header, null);
    ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.s04a_in_game);
    // Pairs the header with the friend adapter so the header sits directly above the friend rows.
    adapter.addSection(header, friendAdapter);
  }

  /**
   * Fetches the friend list from the game's own API, sending the Facebook access token of the
   * captured session when the request is created.
   */
  private void loadFriends(final Session session) {
    ApiLoaderCallbacks<FacebookFriendListResult> callbacks = new ApiLoaderCallbacks<FacebookFriendListResult>(this) {

      @Override
      protected ApiRequest<ApiResultEnvelope<FacebookFriendListResult>> createRequest(RequestListener<FacebookFriendListResult> listener) {
        return getApiRequestFactory().createFacebookFriendListRequest(session.getAccessToken(), listener);
      }

      @Override
      protected void onRequestSucceeded(FacebookFriendListResult data) {
        // Replaces the adapter's rows with the returned friends.
        friendAdapter.setData(data.getFriends());
      }

      @Override
      protected void onRequestFailed(VolleyError error) {
        // An invalid Facebook token gets a dialog that cannot be cancelled and whose button forces
        // a fresh login; every other failure gets the generic request error dialog.
        if (error instanceof ApiError && ((ApiError) error).isFacebookTokenInvalid()) {
          new ThemedDialog.Builder(NewFacebookGameActivity.this).setTitle(getString(R.string.s00_api_error_title))
            .setMessage(getString(R.string.s00_api_error_invalid_token)).setCancelable(false)
            .setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  // Reads the active session again rather than the captured one, since it may have
                  // changed while the dialog was open.
                  Session session = Session.getActiveSession();
                  if (session != null && session.isOpened()) {
                    // Closing and clearing the cached token means the next login does not keep the
                    // rejected token in the session.
                    session.closeAndClearTokenInformation();
                  }
                  facebookLogin();
                }
            }).setPositiveButton(getString(R.string.s00_api_error_button_connect)).create().show();
        } else {
          ErrorDialogs.buildRequestErrorDialog(NewFacebookGameActivity.this, error, false).show();
        }
      }
    };
    // The locker shows a themed progress dialog while the friend request runs.
    callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));

    // restartLoader discards any earlier friend request, so each session change that calls this
    // starts a new fetch.
    getSupportLoaderManager().restartLoader(LOADER_FRIENDS, null, callbacks);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Only Friend rows start a game; spacer, button and header rows are ignored.
    Object item = adapterView.getItemAtPosition(position);
    if (item instanceof Friend) {
      startGameWith((Friend) item);
    }
  }

  /**
   * Takes a User because each Friend is passed in as one, which getUser in FriendAdapter also
   * relies on.
   */
  private void startGameWith(final User opponent) {
    ApiLoaderCallbacks<CreateGameResult> callbacks = new ApiLoaderCallbacks<CreateGameResult>(this) {

      @Override
      protected ApiRequest<ApiResultEnvelope<CreateGameResult>> createRequest(RequestListener<CreateGameResult> listener) {
        return getApiRequestFactory().createGameRequest(listener, opponent);
      }

      @Override
      protected void onRequestSucceeded(CreateGameResult data) {
        startActivity(GameActivity.obtainIntent(NewFacebookGameActivity.this, data.getGame(), true));
      }

      @Override
      protected void onRequestFailed(VolleyError error) {
        ErrorDialogs.buildRequestErrorDialog(NewFacebookGameActivity.this, error, true).show();
      }
    };
    callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
    // Tapping another friend while a request is pending replaces it under the same loader id.
    getSupportLoaderManager().restartLoader(LOADER_START_GAME, null, callbacks);
  }

  @Override
  protected void onSessionStateChanged(Session session, SessionState state, Exception exception) {
    super.onSessionStateChanged(session, state, exception);
    // Both the session and the reported state must be open and user_friends granted, so login and
    // permission paths both end here in a load.
    if (session != null && session.isOpened() && state.isOpened() && session.isPermissionGranted("user_friends")) {
      loadFriends(session);
    }
  }

  /**
   * Each row shows the official name, the username below it in small grey text, and an arrow
   * labelled with the action text.
   */
  private static final class FriendAdapter extends MainListAdapter<Friend> {

    private final Context context;


    public FriendAdapter(Context context, UserImageLoader imageLoader, KnownOpponents knownOpponents) {
      super(context, imageLoader, knownOpponents);
      this.context = context;
    }

    @Override
    protected String getFirstLine(Friend item) {
      return item.getOfficialName();
    }

    @Override
    protected void appendSecondLine(Friend item, SpannableStringBuilder ssb) {
      // The span range is measured from the end, so it covers just the username: name "Anna B" (6)
      // plus "\n" gives 7, and username "ab12" spans 7 to 11.
      String username = item.getUsername();
      ssb.append("\n").append(username);
      ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey)), ssb.length() - username.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The username is drawn at 60% of the normal text size.
      ssb.setSpan(new RelativeSizeSpan(0.6f), ssb.length() - username.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  
    @Override
    protected ArrowDrawable createArrowDrawable(Friend item) {
      ArrowDrawable drawable = new ArrowDrawable(getContext(), context.getResources().getColor(R.color.blueChat));
      drawable.setText(context.getString(R.string.s04a_action));
      return drawable;
    }

    @Override
    protected User getUser(Friend item) {
      // A Friend is itself a User, so it is returned unchanged.
      return item;
    }
  }

}
