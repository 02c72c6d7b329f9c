/*
 * Runs the home screen as one pull-to-refresh list. A SectionedMergeAdapter holds these sections
 * in order: a start-game button, an empty-list placeholder, open games, waiting games, a
 * CpsBarView slot and completed duels. reloadGameList feeds GameListLoaderCallbacks either from
 * the application's warmed cache or by restarting loader LOADER_LIST. The success callback fills
 * the shared game list, the completed section and a queue of pending requests, and the requests
 * are shown one dialog at a time. The activity observes the shared game list, so later changes to
 * it refresh the open and waiting sections. Reloads come from onCreate, onRestart, pull-to-refresh
 * and incoming GCM broadcasts.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.seltarex.cps.CpsAppOfTheDay;
import com.seltarex.cps.CpsBarView;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.request.CpsAppOfTheDayResult;
import com.raltatia.photon.adapter.SectionedMergeAdapter;
import com.raltatia.photon.adapter.ToggleVisibilityViewAdapter;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.Locker;
import com.raltatia.photon.ui.locker.LockerCollection;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;
import com.raltatia.photon.ui.widget.FontTextView;
import com.mopub.mobileads.MoPubView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.StupidWarmedCache;
import de.brirera.truefalsequiz.api.request.dto.AbortGameResult;
import de.brirera.truefalsequiz.api.request.dto.AcceptGameResult;
import de.brirera.truefalsequiz.api.request.dto.GameListResult;
import de.brirera.truefalsequiz.controller.CheatProtection;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.notification.GCMController;
import de.brirera.truefalsequiz.notification.GCMNotification;
import de.brirera.truefalsequiz.ui.adapter.CompletedGameAdapter;
import de.brirera.truefalsequiz.ui.adapter.OpenGameAdapter;
import de.brirera.truefalsequiz.ui.adapter.WaitingGameAdapter;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.text.NumberFormatter;
import de.brirera.truefalsequiz.ui.widget.LockableListView;
import de.brirera.truefalsequiz.ui.widget.SpaceView;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The {@link MainActivity} is the home activity of the app. It displays the
 * {@link Game}s and {@link Duel}s of the user.
 */
public class MainActivity extends AbstractActivity implements AdapterView.OnItemClickListener, Games.GamesObserver {

	/**
	 * Loader id given to restartLoader. Restarting with the same id replaces any earlier game-list
	 * load instead of running a second one beside it.
	 */
	private final static int LOADER_LIST = 1;

	@InjectView(R.id.ptrlWrapper)
	protected PullToRefreshLayout ptrlWrapper;

	@InjectView(R.id.lvList)
	protected LockableListView lvList;

	@InjectView(R.id.tvElo)
	protected TextView tvElo;

	@InjectView(R.id.adviewStub)
	protected ViewStub adViewStub;

	private OpenGameAdapter openAdapter;
	private WaitingGameAdapter waitingAdapter;
	private CompletedGameAdapter completedGameAdapter;

	/**
	 * Wraps the placeholder text so it is visible only when the loaded result has neither games
	 * nor duels.
	 */
	private ToggleVisibilityViewAdapter togglePlaceholderAdapter;
	/**
	 * Wraps the CpsBarView. It is visible only when the list is non-empty and the server config
	 * enables the bar.
	 */
	private ToggleVisibilityViewAdapter toggleCpsBarAdapter;

	/**
	 * Last request dialog shown. It is kept so reloadGameList can dismiss it before a new result
	 * opens another.
	 */
	private ThemedDialog requestDialog;
	/**
	 * Pending game requests from the last game-list result. The head is removed and shown at once,
	 * and the next one is shown after each successful denial.
	 */
	private List<Game> requests = new ArrayList<Game>();
	/**
	 * Views blocked while a server load runs: the refresh indicator and the list itself. They are
	 * combined into a new LockerCollection for each load.
	 */
	private ArrayList<Locker> requestLockers = new ArrayList<Locker>();

	private CheatProtection cheatProtection;

	// GCM
	private GCMController gcmController;
	/**
	 * Non-null only while the banner is inflated. onRestart destroys and clears it once ads are no
	 * longer allowed, and onDestroy destroys it.
	 */
	private MoPubView moPubView;
	/**
	 * Created only in onRestart for non-premium users, so onResume shows nothing on the first
	 * launch before any restart.
	 */
	private CpsAppOfTheDay appOfTheDay;

	/**
	 * Creates an {@link Intent} that brings the {@link MainActivity} to the top.
	 */
	public static Intent obtainIntent(Context context) {
		// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task and
		// finishes the activities above it, instead of stacking a new copy.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setCustomActionBar(R.layout.actionbar_home, false, Gravity.LEFT);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_bg_actionbar_home));
        actionBar.setDisplayShowTitleEnabled(false);
		// ptrlWrapper and lvList are used right after this line, so they must be populated once
		// the content view is set.
		setContentView(R.layout.activity_main);

		// Init PullToRefresh
		ActionBarPullToRefresh.from(this).allChildrenArePullable()
				.listener(new OnRefreshListener() {

					@Override
					public void onRefreshStarted(View view) {
						Log.v("MainActivity", "onrefreshStarted");
						reloadGameList();
					}
				}).setup(ptrlWrapper);

		// Register Lockers
		requestLockers.add(new PullToRefreshLayoutLocker(ptrlWrapper));
		// The list itself is a Locker, so it can be blocked while a load is running.
		requestLockers.add(lvList);

		// Init notification controller
		gcmController = new GCMController(this);

		// Init cheat protection
		cheatProtection = new CheatProtection(this);

		// onItemClick dispatches clicks by item type. Header, button, placeholder and spacer rows
		// match neither type and do nothing.
		lvList.setOnItemClickListener(this);

		// Init list
		SectionedMergeAdapter adapter = new SectionedMergeAdapter();

		// The call order here is the on-screen order. The open, waiting and completed adapters are
		// kept so later results can be pushed into them.
		buildStartGameSection(adapter);
		buildEmptyListPlaceholderSection(adapter);
		openAdapter = buildOpenGamesSection(adapter);
		waitingAdapter = buildWaitingGamesSection(adapter);
		buildCpsBarSection(adapter);
		completedGameAdapter = buildCompletedGamesSection(adapter);

		lvList.setAdapter(adapter);

		// Registered before the first reload, so every change to the shared list from here on
		// reaches onUpdateGames. The observer is removed again in onDestroy.
		getGameList().addObserver(this);
		reloadGameList();

        // The banner is inflated from its stub only if the server config enables banners and the
        // user is not premium. Otherwise the stub stays empty and moPubView stays null.
        boolean premium = getApplicationContext().isPremium();

        // MoPub AdBanner
        if (getApplicationContext().getServerConfig().isAdBannerEnabled() && !premium) {
            // Setup MoPub ads
            moPubView = (MoPubView) adViewStub.inflate();
            moPubView.setTesting(false);
            moPubView.setAdUnitId(getString(R.string.mopub_banner_id));
            moPubView.loadAd();
        }
	}

	@Override
	public void onUpdateGames(Games games, Game game) {
		// Both sections are rebuilt from the whole shared list on each notification, and the
		// changed game argument is not used. Completed duels are set only by the loader callback.
		openAdapter.setData(getGameList().getOpenGames());
		waitingAdapter.setData(getGameList().getWaitingGames());
	}

	/**
	 * Reloads the list of games, from the warmed cache if available,
	 * otherwise from the server.
	 */
	private void reloadGameList() {
		// An open request dialog is dismissed first, because the new result rebuilds the request
		// queue and may open another dialog on top.
		if (requestDialog != null && requestDialog.isShowing()) {
			requestDialog.dismiss();
		}

		GameListLoaderCallbacks loaderCallbacks = new GameListLoaderCallbacks();

		StupidWarmedCache cache = getApplicationContext().getWarmedCache();

		// A cached result is applied at once on this thread, with no locking and no network
		// request. Otherwise the loader runs the request with the list and refresh indicator
		// locked.
		if (cache.hasGameListResult()) {
			loaderCallbacks.applyGameListResult(cache.getGameList());
		} else {
			loaderCallbacks.setLocker(new LockerCollection(requestLockers.toArray(new Locker[requestLockers.size()])));
			getSupportLoaderManager().restartLoader(LOADER_LIST, null, loaderCallbacks);
		}
	}

	@Override
	protected boolean onGcmBroadcastReceived(Intent intent) {
		// Every push reloads the list. The method returns false only for request notifications,
		// which the reload then brings up through the request dialog; all other notifications
		// return true.
		reloadGameList();

		GCMNotification notification = new GCMNotification(intent.getExtras());

		return !notification.isRequestNotification();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads and re-reads premium status on every return to this activity, because either may
		// have changed while another screen was on top.
		reloadGameList();

        boolean premium = getApplicationContext().isPremium();

        if (!premium) {
            // initial app of the day
            appOfTheDay = new CpsAppOfTheDay(this);
            appOfTheDay.loadIntoCache();
        }

        // Tears down a banner that is already inflated if the user became premium or the server
        // disabled banners. The reverse case does not inflate the stub here.
        if (moPubView != null && (premium || !getApplicationContext().getServerConfig().isAdBannerEnabled())) {
            moPubView.destroy();
            moPubView = null;
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Show the app of the day if cached; the 'invite' feature opens the invite screen
		if (!getApplicationContext().isPremium() && appOfTheDay != null) {
		    // The handler is registered on every resume. It handles only apps whose feature is
		    // "invite", opening the invite screen and returning true; it returns false for
		    // everything else.
		    appOfTheDay.registerCustomFeature(new CpsAppOfTheDay.FeatureHandler() {

                @Override
                public boolean handle(CpsAppOfTheDayResult appResult) {
                    boolean result = false;
                    String feature = appResult.getApp().getFeature();
                    if (feature.equals("invite")) {
                        startCpsInviteActivity(appResult.getApp());
                        result = true;
                    }
                    return result;
                }

            });
            appOfTheDay.showIfCached();
		}
		gcmController.registerIfRequired(getApiRequestFactory());
	}

    private void startCpsInviteActivity(AppDto app) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The fullscreen image is requested for the screen's current pixel width.
        startActivity(CpsInviteActivity.obtainIntent(
                this,
                app.getFullScreenImageUrl(ImageSize.createInstanceForFullscreen(dm.widthPixels)),
                app.getSubmitButtonText()));
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so the settings item counts as handled. Any other id takes the
		// superclass's answer instead.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The merged adapter resolves the position across all sections, so only Game and Duel rows
		// lead anywhere.
		Object item = parent.getItemAtPosition(position);

		if (item instanceof Game) {
			Game game = (Game) item;

			onGameClick(game);
		} else if (item instanceof Duel) {
			Duel duel = (Duel) item;

			onDuelClick(duel);
		}
	}

	/**
	 * Called when a {@link Duel} was clicked.
	 */
	private void onDuelClick(Duel duel) {
		startActivity(DuelActivity.obtainIntent(this, duel));
	}

	/**
	 * Called when a {@link Game} was clicked.
	 */
	private void onGameClick(Game game) {
		startActivity(GameActivity.obtainIntent(this, game));
	}

	private void buildStartGameSection(SectionedMergeAdapter adapter) {
		// Added as a plain view with no header, so it is always the first row.
		Button button = ThemedButton.create(this, R.attr.bigCtaButtonStyle);
		button.setText(R.string.s03_start_new_game);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NewGameActivity.class));
			}
		});

		adapter.addView(button);
	}

	private void buildEmptyListPlaceholderSection(SectionedMergeAdapter adapter) {
		FontTextView tvPlaceholder = new FontTextView(this,
				"font/ClaireHandRegular.ttf");
		tvPlaceholder.setTextColor(getResources().getColor(R.color.white));
		// 32dp is converted to pixels for this display and then set as a pixel size; for example,
		// at density 2.0 this gives 64px.
		tvPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
						getResources().getDisplayMetrics()));
		tvPlaceholder.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.empty_list_arrow, 0, 0);
		tvPlaceholder.setText(R.string.s03_empty_placeholder);
		tvPlaceholder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		togglePlaceholderAdapter = new ToggleVisibilityViewAdapter(
				tvPlaceholder);

		// addAdapter rather than addSection, because the placeholder has no header row.
		adapter.addAdapter(togglePlaceholderAdapter);
	}

	private OpenGameAdapter buildOpenGamesSection(SectionedMergeAdapter adapter) {
		OpenGameAdapter adapterOpenGames = new OpenGameAdapter(this,
				getUserImageLoader(),
				getKnownOpponents());

		View header = getLayoutInflater().inflate(
				R.layout.view_list_section_header, null);
		((TextView) header.findViewById(R.id.tvTitle))
				.setText(R.string.s03_play);

		adapter.addSection(header, adapterOpenGames);

		return adapterOpenGames;
	}

	private WaitingGameAdapter buildWaitingGamesSection(
			SectionedMergeAdapter adapter) {
		WaitingGameAdapter adapterWaitingGames = new WaitingGameAdapter(this,
				getUserImageLoader(),
				getKnownOpponents());

		View header = getLayoutInflater().inflate(
				R.layout.view_list_section_header, null);
		((TextView) header.findViewById(R.id.tvTitle))
				.setText(R.string.s03_wait);

		adapter.addSection(header, adapterWaitingGames);

		return adapterWaitingGames;
	}

	private void buildCpsBarSection(SectionedMergeAdapter adapter) {
	    // Loading starts in onCreate. toggleCpsBarAdapter decides visibility later, from the
	    // game-list result.
	    CpsBarView cpsBar = new CpsBarView(this);
	    cpsBar.load();

		toggleCpsBarAdapter = new ToggleVisibilityViewAdapter(cpsBar);

		// A gapMedium SpaceView acts as this section's header instead of a title row.
		adapter.addSection(new SpaceView(this, R.dimen.gapMedium),
				toggleCpsBarAdapter);
	}

	private CompletedGameAdapter buildCompletedGamesSection(
			SectionedMergeAdapter adapter) {
		CompletedGameAdapter adapterCompletedGames = new CompletedGameAdapter(
				this, getUserImageLoader(), getKnownOpponents());

		View header = getLayoutInflater().inflate(
				R.layout.view_list_section_header, null);
		((TextView) header.findViewById(R.id.tvTitle))
				.setText(R.string.s03_completed);

		adapter.addSection(header, adapterCompletedGames);

		return adapterCompletedGames;
	}

	/**
	 * Shows a game request as a not cancellable dialog.
	 *
	 * @param game
	 *            the {@link Game} which is presented in the dialog.
	 */
	private void showRequestDialog(final Game game) {
		// The opponent's name, score and picture fill the dialog.
		User player = game.getOpponent();

		View dialogContent = getLayoutInflater().inflate(
				R.layout.dialog_request, null);
		((TextView) dialogContent.findViewById(R.id.tvUsername)).setText(player
				.getUsername());
		((TextView) dialogContent.findViewById(R.id.tvUserElo))
				.setText(NumberFormatter.formatLargeNumber(player.getScore()));
		getUserImageLoader().loadUserImage(player, (ImageView)dialogContent.findViewById(R.id.ivUser));

		// Not cancellable, so the user must pick a button. Each click first dismisses the dialog;
		// positive accepts, and any other button denies.
		requestDialog = new ThemedDialog.Builder(this)
				.setTitle(getString(R.string.s03b_title))
				.setContentView(dialogContent)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.s03b_yes))
				.setNegativeButton(getString(R.string.s03b_no))
				.setButtonsAlignment(
						ThemedDialog.Builder.ButtonAlignment.HORIZONTAL)
				.setOnClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (which == DialogInterface.BUTTON_POSITIVE) {
							acceptRequest(game);
						} else {
							denyRequest(game);
						}

					}
				}).create();
		requestDialog.show();
	}

	/**
	 * Called when a {@link Game} request was denied.
	 */
	private void denyRequest(final Game game) {
		// On success the next queued request, if any, is shown. On error the queue does not move,
		// so the remaining requests wait for the next reload.
		getApiRequestFactory().createAbortGameRequest(new RequestListener<AbortGameResult>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorDialogs.buildRequestErrorDialog(MainActivity.this, error, true).show();
			}

			@Override
			public void onResponse(AbortGameResult response) {
				if (!requests.isEmpty()) {
					showRequestDialog(requests.remove(0));
				}
			}
		}, game).setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this))).execute();
	}

	/**
	 * Called when a {@link Game} request was accepted.
	 */
	private void acceptRequest(final Game game) {
		// On success the game is updated in the shared list and GameActivity opens with the flag
		// set to true. Queued requests are not shown from this path.
		getApiRequestFactory().createAcceptGameRequest(new RequestListener<AcceptGameResult>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorDialogs.buildRequestErrorDialog(MainActivity.this, error, true).show();
			}

			@Override
			public void onResponse(AcceptGameResult response) {
				getGameList().updateGame(game);
				startActivity(GameActivity.obtainIntent(MainActivity.this, game, true));
			}
		}, game).setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this))).execute();
	}



    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches addObserver in onCreate, so the shared game list stops calling back into this
		// activity.
		getGameList().deleteObserver(this);
        if (moPubView != null) moPubView.destroy();
	}

	/**
	 * Wrapper for {@link PullToRefreshLayout}.
	 */
	private class PullToRefreshLayoutLocker implements Locker {

		/**
		 * Maps Locker onto the refresh indicator: lock shows the spinner, unlock hides it, and
		 * isLocked reports whether the layout is refreshing.
		 */
		private final PullToRefreshLayout view;

		public PullToRefreshLayoutLocker(PullToRefreshLayout view) {
			this.view = view;
		}

		@Override
		public void lock() {
			view.setRefreshing(true);
		}

		@Override
		public void unlock() {
			view.setRefreshing(false);
		}

		@Override
		public boolean isLocked() {
			return view.isRefreshing();
		}
	}

	/**
	 * Drives the game-list load. createRequest supplies the request, ApiLoaderCallbacks reports
	 * onRequestSucceeded or onRequestFailed, and applyGameListResult sends a cached result down the
	 * success path without any request.
	 */
	private class GameListLoaderCallbacks extends
			ApiLoaderCallbacks<GameListResult> {


		public GameListLoaderCallbacks() {
			super(MainActivity.this);
		}

		@Override
		protected ApiRequest<ApiResultEnvelope<GameListResult>> createRequest(
				RequestListener<GameListResult> listener) {
			return getApiRequestFactory().createGameListRequest(listener);
		}

		/**
		 * Applies a result in a fixed order: score text, shared game list, request queue with the
		 * first request shown at once, completed duels, section visibilities, and finally the
		 * cheat check on the updated list.
		 */
		@Override
		protected void onRequestSucceeded(GameListResult data) {
			// Set ELO
			tvElo.setText(String.valueOf(data.getUser().getScore()));

			// Set games
			getGameList().setGames(data.getGames());

			// Handle requests
			requests.clear();
			// The queue is replaced rather than appended to, so requests from an earlier result
			// are dropped.
			requests.addAll(data.getRequests());
			if (!requests.isEmpty()) {
				showRequestDialog(requests.remove(0));
			}

			// Handle completed games
			completedGameAdapter.setData(data.getDuels());

			// Toggle visibilities
            boolean empty = data.getGames().isEmpty() && data.getDuels().isEmpty();
			// Example: 0 games and 2 duels is not empty, so the placeholder is hidden and the bar
			// shows if the server config enables it. Pending requests alone do not count.
			togglePlaceholderAdapter.setVisible(empty);
			toggleCpsBarAdapter.setVisible(!empty && data.getServerConfig().isCpsBarEnabled());

			// Close games that were finished illegally
			cheatProtection.closeIllegalGamesWithMessage(MainActivity.this, getGameList(), getApiRequestFactory());
		}

        /**
         * Called by reloadGameList for cached results. It runs exactly the same code as a server
         * response.
         */
        public void applyGameListResult(GameListResult result) {
            onRequestSucceeded(result);
        }

		@Override
		protected void onRequestFailed(VolleyError error) {
			// Shows an error dialog; the sections keep whatever data they already had.
			ErrorDialogs.buildRequestErrorDialog(MainActivity.this, error, true).show();
		}
	}
}
