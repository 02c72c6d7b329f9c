/*
 * Shows the games between the current user and one opponent, taken from the Duel in the launching
 * intent. A single ListView backed by a SectionedMergeAdapter stacks a play button, the duel
 * header and a list of past games, built in that order in onCreate, after which the duel's games
 * are requested from the API and handed to DuelAdapter. The play button's action is fixed from the
 * cached game list, the chat menu item shows the opponent's unread message count, and tapping the
 * opponent's picture can report it, which replaces the opponent held here. Each API call runs
 * through the support loader manager under its own loader id.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.raltatia.photon.adapter.SectionedMergeAdapter;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.api.request.dto.GameDuelResult;
import de.brirera.truefalsequiz.api.request.dto.ReportPictureResult;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.model.MagicButtonState;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.ui.ThemedAdapter;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.drawable.ArrowDrawable;
import de.brirera.truefalsequiz.ui.drawable.MessageBadgeDrawable;
import de.brirera.truefalsequiz.ui.drawable.ScoreBadgeDrawable;
import de.brirera.truefalsequiz.ui.text.TimeFormatter;
import de.brirera.truefalsequiz.ui.widget.DuelHeaderView;
import de.brirera.truefalsequiz.ui.widget.SpaceView;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link DuelActivity} shows the games played between the current user and an opponent.
 */
public class DuelActivity extends AbstractActivity implements OnItemClickListener {

    /**
     * Key of the Parcelable Duel extra; onCreate throws if it is absent.
     */
    private static final String EXTRA_DUEL = "duel";

    /**
     * Separate ids let the duel load, rematch creation and picture report run side by side;
     * repeating one action restarts only its own loader.
     */
    private static final int LOADER_DUEL = 1;
    private static final int LOADER_REMATCH = 2;
    private static final int LOADER_REPORT = 3;

    /**
     * Created in buildHeaderSection, so it exists only after that call; updateHeaderView depends
     * on it.
     */
    private DuelHeaderView duelHeaderView;

    /**
     * Starts as the intent duel's opponent and is replaced after a successful picture report; the
     * requests, the menu badge and the chat intent all read it.
     */
    private Opponent opponent;

    private DuelAdapter adapter;

    /**
     * Also serves as the lock indicator while the duel details load.
     */
    private Button btnPlay;

    public static Intent obtainIntent(Activity from, Duel duel) {
        Intent intent = new Intent(from, DuelActivity.class);
        intent.putExtra(EXTRA_DUEL, duel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // a duel is required to start this activity
        if (!getIntent().hasExtra(EXTRA_DUEL)) {
            throw new IllegalStateException("please start with obtainIntent");
        }

        final Duel duel = getIntent().getParcelableExtra(EXTRA_DUEL);
        opponent = duel.getOpponent();

        setTitle(opponent.getUsername());

        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);

        setContentView(listView);

        SectionedMergeAdapter mergeAdapter = new SectionedMergeAdapter();

        // Order matters: sections appear top to bottom in this order, buildHeaderSection must run
        // before updateHeaderView, and buildButtonSection must run before loadDuelDetails because
        // the load locks btnPlay.
        buildButtonSection(mergeAdapter);
        buildHeaderSection(mergeAdapter);
        buildGamesSection(mergeAdapter);

        listView.setAdapter(mergeAdapter);

        updateHeaderView(duel, new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Reads the duel's opponent at click time, so the report dialog opens only when
                // that opponent has a picture URL.
                if (duel.getOpponent().hasPictureUrl()) {
                    onOpponentClick(duel);
                }

            }
        });

        loadDuelDetails();
    }

    private void updateHeaderView(Duel duel, OnClickListener listener) {
        duelHeaderView.setDuel(duel, listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        int unreadMessageCount = getKnownOpponents().getUnreadMessageCount(opponent);

        MenuItem item = menu.findItem(R.id.action_chat);

        // With unread messages a badge is drawn over the current icon; otherwise the plain chat
        // icon is set again, so a badge from an earlier pass disappears once the count drops to
        // zero.
        if (unreadMessageCount > 0) {
            item.setIcon(MessageBadgeDrawable.addMessageBadge(this, item.getIcon(), unreadMessageCount));
        }
        else {
            item.setIcon(R.drawable.ic_chat);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // recreates the options menu with maybe updated unread count.
        ActivityCompat.invalidateOptionsMenu(this);
    }

    private void buildButtonSection(SectionedMergeAdapter mergeAdapter) {

        mergeAdapter.addView(new SpaceView(this), false);

        btnPlay = ThemedButton.create(this, R.attr.bigCtaButtonStyle);

        final Games games = getGameList();

        // Without a cached game list the button falls back to NEW; the state is computed once
        // here, so the button keeps this action until the activity is created again.
        MagicButtonState buttonState = games != null ? games.getMagicButtonState(opponent) : MagicButtonState.NEW;

        btnPlay.setText(buttonState.getButtonTextId());

        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // PLAY and NEXT are only reached when games is non-null, since a null list yields
                // NEW; NEXT opens the first open game in the whole list, not necessarily one
                // against this opponent.
                switch (buttonState) {

                    case PLAY:
                        startActivity(GameActivity.obtainIntent(DuelActivity.this, games.getPlayableGame(opponent)));
                        break;

                    case NEXT:
                        startActivity(GameActivity.obtainIntent(DuelActivity.this, games.getOpenGames().get(0)));
                        break;

                    case REMATCH:
                        startRematch();
                        break;

                    case NEW:
                        startActivity(NewGameActivity.obtainIntent(DuelActivity.this));
                        break;

                    default:
                        break;
                }
            }
        });

        mergeAdapter.addView(btnPlay);
        mergeAdapter.addView(new SpaceView(this));
    }

    private void startRematch() {
        // Creates a new game against the current opponent, with a progress dialog locking the
        // screen until the request ends.
        ApiLoaderCallbacks<CreateGameResult> callbacks = new ApiLoaderCallbacks<CreateGameResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<CreateGameResult>> createRequest(RequestListener<CreateGameResult> listener) {
                return getApiRequestFactory().createGameRequest(listener, opponent);
            }

            @Override
            protected void onRequestSucceeded(CreateGameResult data) {
                // autoStart true: GameActivity starts the new game once it is loaded and playable.
                startActivity(GameActivity.obtainIntent(DuelActivity.this, data.getGame(), true));
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(DuelActivity.this, error, true).show();
            }

        };

        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_REMATCH, null, callbacks);
    }

    private void buildHeaderSection(SectionedMergeAdapter mergeAdapter) {
        // The header gets the current user now; the opponent side is filled later through
        // updateHeaderView.
        duelHeaderView = new DuelHeaderView(this, getUserImageLoader());
        duelHeaderView.setUser(getCurrentUser());
        mergeAdapter.addView(duelHeaderView);
        mergeAdapter.addView(new SpaceView(this));
    }

    private void buildGamesSection(SectionedMergeAdapter mergeAdapter) {
        adapter = new DuelAdapter(this);
        View header = getLayoutInflater().inflate(R.layout.view_list_section_header, null);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.s03c_last_games);
        // The games adapter becomes a section under a header titled with the last-games string.
        mergeAdapter.addSection(header, adapter);
    }

    private void loadDuelDetails() {
        // Requests this opponent's games by id; while the request runs, btnPlay is locked through
        // a TextViewLocker, and on success updateViews fills the list.
        ApiLoaderCallbacks<GameDuelResult> callbacks = new ApiLoaderCallbacks<GameDuelResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<GameDuelResult>> createRequest(RequestListener<GameDuelResult> listener) {
                return getApiRequestFactory().createGameDuelRequest(listener, opponent.getId());
            }

            @Override
            protected void onRequestSucceeded(GameDuelResult data) {
                updateViews(data);
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(DuelActivity.this, error, false).show();
            }

        };

        callbacks.setLocker(new TextViewLocker(btnPlay, getResources().getColor(R.color.white)));
        getSupportLoaderManager().restartLoader(LOADER_DUEL, null, callbacks);
    }

    private void updateViews(GameDuelResult data) {
        // Replaces the list contents wholesale with the games from the response.
        adapter.setGames(data.getGames());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.action_chat) {
            startActivity(ChatActivity.obtainIntent(this, opponent));
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions span every merged section, so only rows whose item is a Game open the game;
        // any other item is ignored.
        Object item = adapterView.getItemAtPosition(position);
        if (item instanceof Game) {
            startActivity(GameActivity.obtainIntent(this, (Game) item));
        }
    }

    /**
     * Holds its own copy of the games and renders each as a TextView with a score badge on the
     * left and an arrow showing the last action time on the right.
     */
    private static final class DuelAdapter extends ThemedAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private final int badgeSize;

        /**
         * Initial capacity only; the list grows with setGames.
         */
        private final List<Game> games = new ArrayList<Game>(10);

        public DuelAdapter(Context context) {
            super(context);
            this.context = context;
            inflater = LayoutInflater.from(context);
            badgeSize = context.getResources().getDimensionPixelSize(R.dimen.defaultListUserImageSize);
        }

        /**
         * Copies the given games, so later changes to the caller's list do not reach the adapter;
         * an empty list clears the section.
         */
        public void setGames(List<Game> games) {
            this.games.clear();
            this.games.addAll(games);
            notifyDataSetChanged();
        }

        @Override
        @SuppressLint("InflateParams")
        protected View onGetView(int position, View reuseView, ViewGroup viewGroup) {
            TextView view;

            // Only TextView rows are reused; otherwise a new row is inflated, so view_list_entry
            // must have a TextView as its root for the cast to hold.
            if (reuseView instanceof TextView) {
                view = (TextView) reuseView;
            }
            else {
                view = (TextView) inflater.inflate(R.layout.view_list_entry, null);
            }

            Game game = getItem(position);

            // Drawables are created anew on each bind, so a reused row never keeps the previous
            // game's badge or time.
            ScoreBadgeDrawable scoreDrawable = new ScoreBadgeDrawable(context, game);
            // setCompoundDrawables draws with the drawable's current bounds, so the badge is given
            // a square of the list user image size before it is attached.
            scoreDrawable.setBounds(0, 0, badgeSize, badgeSize);

            ArrowDrawable arrowDrawable = new ArrowDrawable(context, context.getResources().getColor(R.color.grey));
            arrowDrawable.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textSizeH4));
            arrowDrawable.setText(TimeFormatter.formatTimeSmall(game.getActionTime()));

            view.setCompoundDrawables(scoreDrawable, null, arrowDrawable, null);

            return view;
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Game getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the game's id, so a row keeps its id across setGames calls as long as the same
            // game is present.
            return games.get(position).getId();
        }

    }

    protected void onOpponentClick(final Duel duel) {
        Dialogs.buildReportImageDialog(this, duel.getOpponent(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the negative button sends the report; every button cancels the dialog
                // afterwards.
                if (DialogInterface.BUTTON_NEGATIVE == which) {

                    doReportPicture(duel);
                    dialog.cancel();

                }
                else {
                    dialog.cancel();
                }

            }
        }).show();
    }

    /**
     * Sends a report for the duel's opponent picture under its own loader, with a progress dialog
     * while it runs.
     */
    private void doReportPicture(final Duel duel) {

        ApiLoaderCallbacks<ReportPictureResult> callbacks = new ApiLoaderCallbacks<ReportPictureResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<ReportPictureResult>> createRequest(RequestListener<ReportPictureResult> listener) {
                return getApiRequestFactory().createReportPictureRequest(duel.getOpponent(), listener);
            }

            @Override
            protected void onRequestSucceeded(ReportPictureResult result) {

                // take over the opponent returned by the report request
                opponent = result.getOpponent();

                // Both the activity field and the duel get the opponent returned by the server,
                // and the header is redrawn from the duel without a click listener.
                duel.setOpponent(result.getOpponent());
                updateHeaderView(duel, null);
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                // A failed report leaves the opponent and header unchanged and only shows the
                // request error dialog.
                ErrorDialogs.buildRequestErrorDialog(DuelActivity.this, error, true).show();
            }
        };

        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));

        getSupportLoaderManager().restartLoader(LOADER_REPORT, null, callbacks);
    }

}
