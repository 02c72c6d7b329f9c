/*
 * Shows the new-game menu: a Play section of fixed start options and an Invite section of share
 * targets, merged into one list. Clicks are routed by item type. A StartOption runs its own
 * onStart, which opens the Facebook-friends screen, opens the username screen or requests a random
 * game, while a Share item shares the current username. If a Facebook session with user_friends is
 * already open, the friend list is fetched only to count it, and the count is added to the
 * Facebook option's label.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.raltatia.photon.adapter.SectionedMergeAdapter;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.api.request.dto.FacebookFriendListResult;
import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.social.InviteAdapter;
import de.brirera.truefalsequiz.social.Share;
import de.brirera.truefalsequiz.ui.ThemedAdapter;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;

public class NewGameActivity extends AbstractFacebookActivity implements AdapterView.OnItemClickListener {

  private static final int LOADER_RANDOM = 1;
  private static final int LOADER_FRIENDS = 2;

  @InjectView(R.id.lvContent)
  protected ListView lvContent;

  /**
   * Kept as a field so the friend-count load can redraw the whole list.
   */
  private SectionedMergeAdapter adapter;
  /**
   * Stays 0 until a friend load succeeds; StartOptionAdapter reads it while drawing the Facebook
   * row.
   */
  private int friendsCount;

  public static Intent obtainIntent(Activity from) {
    return new Intent(from, NewGameActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(R.layout.activity_new_game);

    adapter = new SectionedMergeAdapter();
    addStartOptionSection(adapter);
    addInviteSection(adapter);
    lvContent.setAdapter(adapter);
    lvContent.setOnItemClickListener(this);

    // Unlike the Facebook game screen, no login or permission request is made here; without an
    // open session holding user_friends the count simply stays hidden.
    Session session = Session.getActiveSession();
    if (session != null && session.isOpened() && session.isPermissionGranted("user_friends")) {
      loadFriends(session);
    }
  }

  private void addStartOptionSection(SectionedMergeAdapter adapter) {
    StartOptionAdapter startOptionAdapter = new StartOptionAdapter(this);
    View header = createSectionHeader(R.string.s03a_header_play);
    adapter.addSection(header, startOptionAdapter);
  }

  private void addInviteSection(SectionedMergeAdapter adapter) {
    InviteAdapter inviteAdapter = new InviteAdapter(this);
    View header = createSectionHeader(R.string.s03a_header_invite);
    adapter.addSection(header, inviteAdapter);
  }

  private View createSectionHeader(int titleId) {
    View header = getLayoutInflater().inflate(R.layout.view_list_section_header, null);
    ((TextView) header.findViewById(R.id.tvTitle)).setText(titleId);
    return header;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    Object item = adapterView.getItemAtPosition(position);
    // Share items come from the InviteAdapter section and StartOption items from the Play section;
    // any other row is ignored.
    if (item instanceof Share) {
      onShareClick((Share) item);
    } else if (item instanceof StartOption) {
      onStartOptionClick((StartOption) item);
    }
  }

  private void onStartOptionClick(StartOption item) {
    item.onStart(this);
  }

  private void onShareClick(Share item) {
    item.onShare(this, new Share.ShareData(getCurrentUser().getUsername()));
  }

  /**
   * Requests a game without a named opponent, then opens it with the same settings as the other
   * start paths.
   */
  private void startRandomGame() {
    ApiLoaderCallbacks<CreateGameResult> callbacks = new ApiLoaderCallbacks<CreateGameResult>(this) {

      @Override
      protected ApiRequest<ApiResultEnvelope<CreateGameResult>> createRequest(RequestListener<CreateGameResult> listener) {
        return getApiRequestFactory().createGameRequest(listener);
      }

      @Override
      protected void onRequestSucceeded(CreateGameResult data) {
        startActivity(GameActivity.obtainIntent(NewGameActivity.this, data.getGame(), true));
      }

      @Override
      protected void onRequestFailed(VolleyError error) {
        ErrorDialogs.buildRequestErrorDialog(NewGameActivity.this, error, true).show();
      }
    };
    callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
    getSupportLoaderManager().restartLoader(LOADER_RANDOM, null, callbacks);
  }

  private void loadFriends(final Session session) {

    ApiLoaderCallbacks<FacebookFriendListResult> callbacks = new ApiLoaderCallbacks<FacebookFriendListResult>(this) {

      @Override
      protected ApiRequest<ApiResultEnvelope<FacebookFriendListResult>> createRequest(RequestListener<FacebookFriendListResult> listener) {
        return getApiRequestFactory().createFacebookFriendListRequest(session.getAccessToken(), listener);
      }

      @Override
      protected void onRequestSucceeded(FacebookFriendListResult data) {
        // Stores the count and redraws, so 3 friends turn the Facebook label into "title (3)".
        friendsCount = data.getFriends().size();
        adapter.notifyDataSetChanged();
      }

      @Override
      protected void onRequestFailed(VolleyError error) {
      }
    };
    // No locker is set, so this count request runs without a progress dialog.
    getSupportLoaderManager().restartLoader(LOADER_FRIENDS, null, callbacks);
  }

  /**
   * Declaration order is the row order in StartOptionAdapter (FACEBOOK, RANDOM, USERNAME), and
   * each constant supplies its own click action.
   */
  private enum StartOption {
    FACEBOOK(R.string.s03a_facebook_friends, R.drawable.ic_facebook) {
      @Override
      public void onStart(NewGameActivity activity) {
        activity.startActivity(new Intent(activity, NewFacebookGameActivity.class));
      }
    },

    RANDOM(R.string.s03a_random_oponent, R.drawable.ic_random) {
      @Override
      public void onStart(NewGameActivity activity) {
        activity.startRandomGame();
      }
    },

    USERNAME(R.string.s03a_search_username, R.drawable.ic_username) {
      @Override
      public void onStart(NewGameActivity activity) {
        activity.startActivity(new Intent(activity, NewUsernameGameActivity.class));
      }
    };

    private final int titleId;
    private final int iconId;

    private StartOption(int titleId, int iconId) {
      this.titleId = titleId;
      this.iconId = iconId;
    }

    public abstract void onStart(NewGameActivity activity);
  }

  /**
   * Non-static so that row drawing can read the activity's friendsCount and resources.
   */
  private class StartOptionAdapter extends ThemedAdapter {

    private final LayoutInflater inflater;

    private StartOptionAdapter(Context context) {
      super(context);
      inflater = LayoutInflater.from(context);
    }

    @Override
    @SuppressLint("InflateParams")
    protected TextView onGetView(int position, View convertView, ViewGroup parent) {
      TextView textView = null;
      if (convertView != null) {
        // Reuses the recycled row, which works because every row this adapter creates is that
        // TextView.
        textView = (TextView) convertView;
      } else {
        textView = (TextView) inflater.inflate(R.layout.view_list_entry, null);
      }
      String text = getString(getItem(position).titleId);
      // Only the Facebook option gets a count, and only when it is positive, so a failed or
      // pending load shows the plain title.
      if (getItem(position) == StartOption.FACEBOOK) {
        if (friendsCount > 0) {
          text = text + " (" + friendsCount + ")";
        }
      }
      textView.setText(text);
      // The option's icon goes on the left and a right arrow on the right.
      textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(getItem(position).iconId), null, getResources().getDrawable(R.drawable.ic_arrow_right_black), null);
      return textView;
    }

    @Override
    public int getCount() {
      // The count and getItem both use the enum's values array, so positions 0 to 2 map straight
      // onto the three options.
      return StartOption.values().length;
    }

    @Override
    public StartOption getItem(int position) {
      return StartOption.values()[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
  }
}
