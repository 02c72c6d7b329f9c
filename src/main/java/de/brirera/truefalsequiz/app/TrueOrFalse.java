/*
 * The request factory gets the same secret storage that onApiSuccess writes to, and its success
 * listener routes every answer into onApiSuccess, where each matching result type updates its own
 * shared object. Screens reach those objects only through the getters, so they see whatever the
 * last answer put there. Sound and CPS are set up once at start from the stored sound setting and
 * the premium flag of the stored user.
 */
package de.brirera.truefalsequiz.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.raltatia.photon.system.Language;
import com.seltarex.cps.CpsConfiguration;
import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.squareup.okhttp.OkHttpClient;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.api.request.RequestFactory;
import de.brirera.truefalsequiz.api.request.RequestFactoryParameters;
import de.brirera.truefalsequiz.api.request.RequestSuccessListener;
import de.brirera.truefalsequiz.api.request.StupidWarmedCache;
import de.brirera.truefalsequiz.api.request.dto.GameListResult;
import de.brirera.truefalsequiz.api.request.dto.IGameResult;
import de.brirera.truefalsequiz.api.request.dto.LoginResult;
import de.brirera.truefalsequiz.api.request.dto.RoundResult;
import de.brirera.truefalsequiz.api.request.dto.ServerConfig;
import de.brirera.truefalsequiz.api.request.dto.UserResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.storage.GameDatabaseAdapter;
import de.brirera.truefalsequiz.storage.QuestionProvider;

/**
 * The application: builds the shared objects once at start and keeps them up to date with every
 * successful server answer.
 */
public class TrueOrFalse extends Application {

    /**
     * Assigned only in onCreate and not replaced afterwards; the getters return null if called
     * before onCreate.
     */
    private Settings settings;
    private SecretStorage secretStorage;
    private UserStorage userStorage;
    private BackupStorage backupStorage;
    private RequestFactory apiRequestFactory;
    private StupidWarmedCache warmedCache;
    private Games games;
    private KnownOpponents knownOpponents;
    private UserImageLoader userImageLoader;
    private QuestionProvider questionProvider;
    /**
     * Defaults until a game list brings the server's config.
     */
    private ServerConfig serverConfig = new ServerConfig();

    /**
     * Order matters: secretStorage must exist before it goes into the request factory, and
     * userStorage before isPremium is read for CPS.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        settings = new Settings(this);
        secretStorage = new SecretStorage(this);
        userStorage = new UserStorage(this);
        backupStorage = new BackupStorage(this);
        warmedCache = new StupidWarmedCache();
        games = new Games();
        knownOpponents = new KnownOpponents();
        userImageLoader = new UserImageLoader(this);
        questionProvider = new QuestionProvider(new GameDatabaseAdapter(this));

        // The base URL comes from a string resource and the client version from the installed
        // package's version name, so getVersionName must succeed here.
        apiRequestFactory = new RequestFactory(new RequestFactoryParameters()
                .setBaseUrl(getString(R.string.api_base_url))
                .setClient(new OkHttpClient())
                .setSecretStorage(secretStorage)
                .setClientVersion(getVersionName()));
        apiRequestFactory.addSuccessListener(new RequestSuccessListener() {
            @Override
            public void onResponseSuccess(Object data) {
                onApiSuccess(data);
            }
        });

        Sound.preload(this);
        // Read once here; Settings.setSoundEnabled does not reach Sound, so a change made later
        // has to be passed to Sound separately.
        Sound.setEnabled(settings.isSoundEnabled());

        CpsController.init(new CpsConfiguration(this,
                getResources().getInteger(R.integer.cps_app_id),
                getString(R.string.cps_app_secret),
                Language.getDefaultLanguage(),
                getString(R.string.cps_service_host)));
        // isPremium reads the user loaded by the UserStorage constructor, so CPS starts with the
        // last stored premium flag, or false with none stored; onApiSuccess does not refresh it.
        CpsController.getInstance().setUserInfo(new CpsUserInfo(null, isPremium()));
        CpsController.registerClientFeature("invite");
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always known to the package manager, so this is treated as
            // impossible and rethrown unchecked, failing onCreate.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes over what a successful answer brings: secret, user, updated games, known opponents,
     * server config and the texts of a started round. Called before the requesting screen gets the data.
     */
    private void onApiSuccess(Object data) {
        // The checks are separate ifs, not else-if, so a result of several of these types runs
        // each matching branch; the login branch comes first so a secret in the same answer is
        // already stored when the user branch backs it up.
        if (data instanceof LoginResult) {
            String secret = ((LoginResult) data).getSecret();
            // A login answer without a secret leaves the stored one as it is.
            if (secret != null) {
                secretStorage.setSecret(secret);
            }
        }
        if (data instanceof UserResult) {
            User user = ((UserResult) data).getUser();
            if (user != null) {
                userStorage.setUser(user);
                // With no secret held yet, the user is still stored but no backup is written.
                if (secretStorage.hasSecret()) {
                    backupStorage.store(secretStorage.getSecret(), user.getUsername());
                }
            }
        }
        if (data instanceof GameListResult) {
            GameListResult result = (GameListResult) data;
            knownOpponents.add(result);
            // A list without config keeps the previous one: the defaults, or whatever the last
            // list brought.
            if (result.getServerConfig() != null) {
                serverConfig = result.getServerConfig();
            }
        }
        if (data instanceof IGameResult) {
            Game game = ((IGameResult) data).getGame();
            if (game != null) {
                games.updateGame(game);
            }
        }
        if (data instanceof RoundResult) {
            RoundResult result = (RoundResult) data;
            // Quiz questions and facts are saved independently; an answer may carry either, both
            // or neither.
            if (result.getQuizRound() != null) {
                questionProvider.saveQuestions(result.getQuizRound());
            }
            if (result.getFactRound() != null) {
                questionProvider.saveFacts(result.getFactRound());
            }
        }
    }

    public RequestFactory getApiRequestFactory() {
        return apiRequestFactory;
    }

    public Settings getSettings() {
        return settings;
    }

    public SecretStorage getSecretStorage() {
        return secretStorage;
    }

    public BackupStorage getBackupStorage() {
        return backupStorage;
    }

    public UserStorage getUserStorage() {
        return userStorage;
    }

    public Games getGames() {
        return games;
    }

    public KnownOpponents getKnownOpponents() {
        return knownOpponents;
    }

    public UserImageLoader getUserImageLoader() {
        return userImageLoader;
    }

    public QuestionProvider getQuestionProvider() {
        return questionProvider;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public StupidWarmedCache getWarmedCache() {
        return warmedCache;
    }

    /**
     * False before any user has been stored, as getUser is then null.
     */
    public boolean isPremium() {
        User user = userStorage.getUser();
        return user != null && user.isPremium();
    }

}
