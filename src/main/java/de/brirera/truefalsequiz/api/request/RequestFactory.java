/*
 * Builds the calls a quiz game client makes to its backend. Each public create method takes the
 * common fields from createParams, adds its own, and passes a TypeToken for its result envelope,
 * an endpoint path and a wrapped listener to createGetRequest or createPostRequest.
 * createUnwrapListener is the shared response path: a successful envelope is unwrapped and
 * reported to each registered RequestSuccessListener before the caller's listener, while a failed
 * envelope or a 503 body carrying an api error becomes an ApiError. uploadPicture instead posts a
 * multipart form over the same OkHttpClient in a background task, reporting through that wrapper
 * on the UI thread.
 */
package de.brirera.truefalsequiz.api.request;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.ApiRequestFactory;
import com.raltatia.photon.remote.ApiRequestQueue;
import com.raltatia.photon.remote.Parameters;
import com.raltatia.photon.remote.RequestListener;
import com.squareup.okhttp.OkHttpClient;

import de.brirera.truefalsequiz.api.request.dto.AbortGameResult;
import de.brirera.truefalsequiz.api.request.dto.AcceptGameResult;
import de.brirera.truefalsequiz.api.request.dto.ChangeUsernameResult;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.api.request.dto.EndRoundResult;
import de.brirera.truefalsequiz.api.request.dto.FacebookConnectResult;
import de.brirera.truefalsequiz.api.request.dto.FacebookFriendListResult;
import de.brirera.truefalsequiz.api.request.dto.FacebookRegisterResult;
import de.brirera.truefalsequiz.api.request.dto.FinishGameResult;
import de.brirera.truefalsequiz.api.request.dto.GameDuelResult;
import de.brirera.truefalsequiz.api.request.dto.GameListResult;
import de.brirera.truefalsequiz.api.request.dto.LoginResult;
import de.brirera.truefalsequiz.api.request.dto.MessageListResult;
import de.brirera.truefalsequiz.api.request.dto.MessageSendResult;
import de.brirera.truefalsequiz.api.request.dto.PurchaseResult;
import de.brirera.truefalsequiz.api.request.dto.RegisterResult;
import de.brirera.truefalsequiz.api.request.dto.ReportChatResult;
import de.brirera.truefalsequiz.api.request.dto.ReportPictureResult;
import de.brirera.truefalsequiz.api.request.dto.StartRoundResult;
import de.brirera.truefalsequiz.api.request.dto.UnreportChatResult;
import de.brirera.truefalsequiz.api.request.dto.UploadResult;
import de.brirera.truefalsequiz.app.SecretStorage;
import de.brirera.truefalsequiz.model.AbstractQuestion;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.model.ProposedQuestion;
import de.brirera.truefalsequiz.model.User;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class RequestFactory extends ApiRequestFactory {

    /**
     * Log tag used by handleError when an error body can't be decoded or parsed.
     */
    private static final String TAG = "RequestFactory";

    /**
     * Consulted on each createParams call, so a secret stored after construction is sent with
     * every request built from then on.
     */
    private final SecretStorage secretStorage;

    /**
     * Sent unchanged as the version field of every request.
     */
    private final String version;

    /**
     * The same client backs the queue's OkHttpStack and the multipart upload in uploadPicture, so
     * both share its settings.
     */
    private final OkHttpClient client;

    /**
     * Filled by addSuccessListener and walked in insertion order by onResponseSuccess after each
     * successful envelope.
     */
    private final List<RequestSuccessListener> successListeners = new ArrayList<RequestSuccessListener>();

    /**
     * Reads the config once: the base URL, plus a queue whose HTTP stack runs on the config's
     * OkHttpClient and whose cache is a WarmedCache; later changes to the config object do not
     * affect this factory.
     */
    public RequestFactory(RequestFactoryParameters config) {
        super(config.getBaseUrl(), new ApiRequestQueue.Builder()
                .setHttpStack(new OkHttpStack(config.getClient()))
                .setCache(new WarmedCache())
                .build());
        this.secretStorage = config.getSecretStorage();
        this.version = config.getClientVersion();
        this.client = config.getClient();
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice for each success.
     */
    public void addSuccessListener(RequestSuccessListener listener) {
        successListeners.add(listener);
    }

    /**
     * The opponent id is always sent; a lastSeenId of 0 leaves lastseen out entirely, while for
     * example 42 adds lastseen=42.
     */
    public ApiRequest<ApiResultEnvelope<MessageListResult>> createMessageListRequest(
            RequestListener<MessageListResult> listener,
            User opponent,
            long lastSeenId) {

        Parameters parameters = createParams()
                .add("opponent", opponent.getId());
        if (lastSeenId != 0) {
            parameters.add("lastseen", lastSeenId);
        }

        return createGetRequest(new TypeToken<ApiResultEnvelope<MessageListResult>>(){},
                "/message/list",
                createUnwrapListener(listener),
                parameters);
    }

    public ApiRequest<ApiResultEnvelope<MessageSendResult>> createSendMessageRequest(RequestListener<MessageSendResult> listener,
                                                                                     String message, User opponent) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<MessageSendResult>>(){},
                "/message/send",
                createUnwrapListener(listener),
                createParams().add("text", message).add("opponent", opponent.getId()));
    }

    /**
     * Unlike the other opponent requests, this one takes a bare int id rather than a User.
     */
    public ApiRequest<ApiResultEnvelope<GameDuelResult>> createGameDuelRequest(RequestListener<GameDuelResult> listener,
                                                                               int opponentId) {
        return createGetRequest(new TypeToken<ApiResultEnvelope<GameDuelResult>>(){},
                "/game/duel",
                createUnwrapListener(listener),
                createParams().add("opponent", opponentId));
    }

    public ApiRequest<ApiResultEnvelope<GameListResult>> createGameListRequest(RequestListener<GameListResult> listener) {
        return createGetRequest(new TypeToken<ApiResultEnvelope<GameListResult>>(){},
                "/game/list",
                createUnwrapListener(listener),
                createParams());
    }

    /**
     * Accept, abort and finish each post only the game id on top of the common fields, and differ
     * only in endpoint and result type.
     */
    public ApiRequest<ApiResultEnvelope<AcceptGameResult>> createAcceptGameRequest(RequestListener<AcceptGameResult> listener, Game game) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<AcceptGameResult>>(){},
                "/game/accept",
                createUnwrapListener(listener),
                createParams().add("game", game.getId()));
    }

    /**
     * The three createGameRequest overloads differ only in endpoint and parameter: this one names
     * the opponent by username, the next by User id, and the last asks for a random opponent with
     * no extra field.
     */
    public ApiRequest<ApiResultEnvelope<CreateGameResult>> createGameRequest(RequestListener<CreateGameResult> listener,
                                                                             String username) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<CreateGameResult>>(){},
                "/game/create/username",
                createUnwrapListener(listener),
                createParams().add("username",username));
    }

    public ApiRequest<ApiResultEnvelope<CreateGameResult>> createGameRequest(RequestListener<CreateGameResult> listener,
                                                                             User opponent) {
        // An id of 0 is only logged to Crashlytics as a non-fatal exception; the request is still
        // built and posts opponent=0.
        if (opponent.getId() == 0) {
            Crashlytics.logException(new IllegalArgumentException("opponent with id 0"));
        }
        return createPostRequest(new TypeToken<ApiResultEnvelope<CreateGameResult>>(){},
                "/game/create",
                createUnwrapListener(listener),
                createParams().add("opponent", opponent.getId()));
    }

    public ApiRequest<ApiResultEnvelope<CreateGameResult>> createGameRequest(RequestListener<CreateGameResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<CreateGameResult>>(){},
                "/game/create/random",
                createUnwrapListener(listener),
                createParams());
    }

    public ApiRequest<ApiResultEnvelope<AbortGameResult>> createAbortGameRequest(RequestListener<AbortGameResult> listener, Game game) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<AbortGameResult>>(){},
                "/game/abort",
                createUnwrapListener(listener),
                createParams().add("game", game.getId()));
    }

    public ApiRequest<ApiResultEnvelope<FinishGameResult>> createFinishGameRequest(RequestListener<FinishGameResult> listener, Game game) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<FinishGameResult>>(){},
                "/game/finish",
                createUnwrapListener(listener),
                createParams().add("game", game.getId()));
    }

    /**
     * Takes the game id directly rather than a Game, and sends the round number as given.
     */
    public ApiRequest<ApiResultEnvelope<StartRoundResult>> createStartRoundRequest(RequestListener<StartRoundResult> listener, long gameId, int round, Category category) {
        Parameters parameters = createParams().add("game", gameId).add("round", round);
        if (category != Category.TRUE) { // if category == TRUE no category param is sent
            parameters.add("category", category.getName());
        }

        return createPostRequest(new TypeToken<ApiResultEnvelope<StartRoundResult>>(){},
                "/game/round/start",
                createUnwrapListener(listener),
                parameters);
    }

    /**
     * Answers are read from game.getRound(round), so the round must exist in the game and its
     * questions must already hold the user's answers when this is called.
     */
    public ApiRequest<ApiResultEnvelope<EndRoundResult>> createEndRoundRequest(RequestListener<EndRoundResult> listener, Game game, int round) {
        Parameters parameters = createParams().add("game", game.getId()).add("round", round);
        addAnswers(parameters, game.getRound(round));
        return createPostRequest(new TypeToken<ApiResultEnvelope<EndRoundResult>>(){},
                "/game/round/end",
                createUnwrapListener(listener),
                parameters);
    }

    /**
     * Adds one field per question the user answered, keyed by question id. A question with id 17
     * answered with 1 becomes answers[17]=1. Unanswered questions are left out, so a round with no
     * answers sends only game and round.
     */
    private void addAnswers(Parameters parameters, AbstractRound round) {
        for (int i = 0; i < round.getLength(); i++) {
            AbstractQuestion question = round.getQuestion(i);
            if (question.isAnsweredByUser()) {
                parameters.add("answers["+question.getId()+"]", question.getUserAnswer().intValue());
            }
        }
    }

    /**
     * Text and correct answer are always sent. The three optional false answers are numbered from
     * zero in the request, so false answer 1 goes out as false0 and answer 3 as false2, each only
     * when present; the category name is sent only when one is set.
     */
    public ApiRequest<ApiResultEnvelope<Void>> createProposeQuestionRequest(ProposedQuestion question, RequestListener<Void> listener) {
        Parameters parameters = createParams()
                .add("text", question.getText())
                .add("correct", question.getCorrectAnswer());
        if (question.hasFalseAnswer1()) {
            parameters.add("false0", question.getFalseAnswer1());
        }
        if (question.hasFalseAnswer2()) {
            parameters.add("false1", question.getFalseAnswer2());
        }
        if (question.hasFalseAnswer3()) {
            parameters.add("false2", question.getFalseAnswer3());
        }
        if (question.hasCategory()) {
            parameters.add("category", question.getCategory().getName());
        }

        return createPostRequest(new TypeToken<ApiResultEnvelope<Void>>(){},
                "/question/propose",
                createUnwrapListener(listener),
                parameters);
    }

    /**
     * The query text is sent under the region field, and the result is a plain list of strings.
     */
    public ApiRequest<ApiResultEnvelope<List<String>>> createSuggestRequest(String query, RequestListener<List<String>> listener) {
        return createGetRequest(new TypeToken<ApiResultEnvelope<List<String>>>(){},
                "/auth/suggest",
                createUnwrapListener(listener),
                createParams().add("region", query));
    }

    /**
     * The locale goes out through toString, so for example Locale.GERMANY is sent as de_DE.
     */
    public ApiRequest<ApiResultEnvelope<RegisterResult>> createRegisterRequest(String username, String region, Locale locale, RequestListener<RegisterResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<RegisterResult>>(){},
                "/auth/register",
                createUnwrapListener(listener),
                createParams().add("username", username).add("region", region).add("locale", locale.toString()));
    }

    public ApiRequest<ApiResultEnvelope<LoginResult>> createLoginRequest(String secret, RequestListener<LoginResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<LoginResult>>(){},
                "/auth/login",
                createUnwrapListener(listener),
                createParams().add("secret", secret));
    }

    /**
     * Takes the same region and locale fields as createRegisterRequest, with a Facebook access
     * token in place of a username.
     */
    public ApiRequest<ApiResultEnvelope<FacebookRegisterResult>> createFacebookRegisterRequest(String accessToken, String region, Locale locale, RequestListener<FacebookRegisterResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<FacebookRegisterResult>>(){},
                "/auth/register/facebook",
                createUnwrapListener(listener),
                createParams().add("token", accessToken).add("region", region).add("locale", locale.toString()));
    }

    public ApiRequest<ApiResultEnvelope<Void>> createPushTokenRequest(String pushToken, RequestListener<Void> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<Void>>(){},
                "/user/pushtoken",
                createUnwrapListener(listener),
                createParams().add("token", pushToken));
    }

    public ApiRequest<ApiResultEnvelope<ChangeUsernameResult>> createChangeUsernameRequest(String newUsername, RequestListener<ChangeUsernameResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<ChangeUsernameResult>>(){},
                "/user/username",
                createUnwrapListener(listener),
                createParams().add("username", newUsername));
    }

    public ApiRequest<ApiResultEnvelope<FacebookConnectResult>> createFacebookConnectRequest(String accessToken, RequestListener<FacebookConnectResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<FacebookConnectResult>>(){},
                "/user/connect/facebook",
                createUnwrapListener(listener),
                createParams().add("token", accessToken));
    }

    /**
     * Unlike the other Facebook calls, this one is a GET.
     */
    public ApiRequest<ApiResultEnvelope<FacebookFriendListResult>> createFacebookFriendListRequest(String accessToken, RequestListener<FacebookFriendListResult> listener) {
        return createGetRequest(new TypeToken<ApiResultEnvelope<FacebookFriendListResult>>(){},
                "/user/friend/facebook",
                createUnwrapListener(listener),
                createParams().add("token", accessToken));
    }

    /**
     * The picture, chat and chat-cancel report calls each post only the opponent's id, and differ
     * only in endpoint and result type.
     */
    public ApiRequest<ApiResultEnvelope<ReportPictureResult>> createReportPictureRequest(Opponent opponent, RequestListener<ReportPictureResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<ReportPictureResult>>() {},
                "/user/report/picture",
                createUnwrapListener(listener),
                createParams().add("opponent", opponent.getId()));
    }

    public ApiRequest<ApiResultEnvelope<ReportChatResult>> createReportChatRequest(Opponent opponent, RequestListener<ReportChatResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<ReportChatResult>>() {},
                "/user/report/chat",
                createUnwrapListener(listener),
                createParams().add("opponent", opponent.getId()));
    }

    public ApiRequest<ApiResultEnvelope<UnreportChatResult>> createUnreportChatRequest(Opponent opponent, RequestListener<UnreportChatResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<UnreportChatResult>>() {},
                "/user/report/chat/cancel",
                createUnwrapListener(listener),
                createParams().add("opponent", opponent.getId()));
    }

    /**
     * Sends the purchase's original JSON and its signature, as held by the billing Purchase, under
     * data and signature.
     */
    public ApiRequest<ApiResultEnvelope<PurchaseResult>> createPurchaseRequest(Purchase purchase, RequestListener<PurchaseResult> listener) {
        return createPostRequest(new TypeToken<ApiResultEnvelope<PurchaseResult>>(){},
                "/user/purchase",
                createUnwrapListener(listener),
                createParams()
                        .add("data", purchase.getOriginalJson())
                        .add("signature", purchase.getSignature()));
    }

    /**
     * Runs outside the request queue, so there is no ApiRequest to return or cancel, and
     * onRequestCreated is not applied. The upload runs on a Bolts background thread, and the
     * listener is called on the UI thread.
     */
    public void uploadPicture(final File file, final RequestListener<UploadResult> listener, final ProgressListener progressListener) {
        Task.callInBackground(new Callable<ApiResultEnvelope<UploadResult>>() {
            @Override
            public ApiResultEnvelope<UploadResult> call() throws IOException, VolleyError {
                URL url;
                try {
                    // A malformed URL is rethrown unchecked; this faults the task, and the
                    // listener receives it as a wrapped VolleyError.
                    url = new URL(buildUrl("/user/picture"));
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }

                // The connection is opened before the try, so if open itself throws, the finally
                // block has nothing to disconnect.
                MultipartHelper multipart = new MultipartHelper(client).open(url);
                try {
                    // The common fields (secret when stored, os, version) are added as plain form
                    // fields ahead of the image part.
                    Parameters params = createParams();
                    for (Map.Entry<String, String> param : params.asMap().entrySet()) {
                        multipart.add(param.getKey(), param.getValue());
                    }
                    multipart.addJpegFile("image", file, progressListener);
                    // The request body is flushed before the response is read, and readResponse
                    // yields the typed envelope that the continuation below unwraps.
                    multipart.flush();
                    return multipart.readResponse();
                } catch (MultipartHelper.UploadResultException e) {
                    Log.e("ImageUpload", "upload error", e);
                    // An HTTP-level failure becomes a NetworkError whose NetworkResponse carries
                    // the helper's status and raw body with empty headers, so handleError can
                    // still find an api error in a 503 body; with no headers, Volley's charset
                    // parsing falls back to its default.
                    throw new NetworkError(new NetworkResponse(e.getHttpStatus(), e.getRawResponse(), new HashMap<String, String>(), false));
                } finally {
                    // The connection is closed whether writing the request or reading the response
                    // succeeds or fails.
                    multipart.disconnect();
                }
            }
        }).continueWith(new Continuation<ApiResultEnvelope<UploadResult>, Void>() {
            @Override
            public Void then(Task<ApiResultEnvelope<UploadResult>> task) {
                // The upload uses the same unwrapping listener as queued requests, so success
                // listeners and ApiError handling behave the same way.
                RequestListener<ApiResultEnvelope<UploadResult>> unwrappingListener = createUnwrapListener(listener);
                if (task.isFaulted()) {
                    // The VolleyError above is passed on as it is, so the 503 check sees its
                    // networkResponse; any other failure, such as an IOException, is wrapped.
                    unwrappingListener.onErrorResponse(task.getError() instanceof VolleyError ? (VolleyError) task.getError() : new VolleyError(task.getError()));
                } else {
                    unwrappingListener.onResponse(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The caller's listener may be null: success listeners are still notified, and errors are then
     * dropped.
     */
    private <T> RequestListener<ApiResultEnvelope<T>> createUnwrapListener(final RequestListener<T> listener) {
        return new RequestListener<ApiResultEnvelope<T>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error passes through handleError first, so the caller receives an ApiError
                // whenever the 503 body holds one.
                VolleyError e = handleError(error);
                if (listener != null) {
                    listener.onErrorResponse(e);
                }
            }

            /**
             * Look for an api error in a 503 response and wrap it in an ApiError.
             * @param error the VolleyError received through the onError method
             * @return an ApiError if the response holds an api error message, otherwise the given error
             */
            private VolleyError handleError(VolleyError error) {
                // Only a 503 with a non-empty body is examined. Any other status, or a missing
                // response or body, is returned unchanged, and a decoding or JSON failure is
                // logged and also returns the original error.
                if (error.networkResponse != null) {
                    NetworkResponse response = error.networkResponse;
                    if (response.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        if (response.data != null) {
                            try {
                                // The charset comes from the response's Content-Type header, with
                                // Volley's default used when none is given.
                                String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                if (!"".equals(responseString)) {
                                    // The raw ApiResultEnvelope class is enough here, because only
                                    // the error part is read, not the typed data.
                                    ApiResultEnvelope envelope = new Gson().fromJson(responseString, ApiResultEnvelope.class);
                                    // An envelope with no error, or with an error that has no
                                    // message, keeps the original VolleyError.
                                    if (envelope.getError() != null && envelope.getError().getMessage() != null) {
                                        error = new ApiError(envelope);
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                Log.e(TAG, "unsupported encoding", e);
                            } catch (JsonSyntaxException e) {
                                Log.e(TAG, "failed to parse error", e);
                            }
                        }
                    }
                }
                return error;
            }

            @Override
            public void onResponse(ApiResultEnvelope<T> envelope) {
                // Success listeners run before the caller's listener, even when the caller's
                // listener is null.
                if (envelope.isSuccess()) {
                    T data = envelope.getData();
                    onResponseSuccess(data);
                    if (listener != null) {
                        listener.onResponse(data);
                    }
                } else {
                    // A delivered but unsuccessful envelope becomes an ApiError for the caller,
                    // and success listeners are not told.
                    if (listener != null) {
                        listener.onErrorResponse(new ApiError(envelope));
                    }
                }
            }
        };
    }

    /**
     * After the base handling, each request created here has debug turned off and caching
     * disabled.
     */
    @Override
    protected <T> void onRequestCreated(ApiRequest<T> request) {
        super.onRequestCreated(request);
        request.setDebug(false);
        request.setShouldCache(false);
    }

    /**
     * Hands the unwrapped data to each registered listener in insertion order, on the thread
     * delivering the response; for Void endpoints the data is null.
     */
    private <T> void onResponseSuccess(T data) {
        for (RequestSuccessListener successListener : successListeners) {
            successListener.onResponseSuccess(data);
        }
    }

    /**
     * Builds a fresh Parameters for each request: the secret only when storage holds one, then
     * os=android and the client version. Each endpoint's own fields are appended after these; the
     * game list request, for example, sends only these.
     */
    private Parameters createParams() {
        Parameters parameters = new Parameters();
        if (secretStorage.hasSecret()) {
            parameters.add("secret", secretStorage.getSecret());
        }
        parameters.add("os", "android");
        parameters.add("version", version);
        return parameters;
    }


}
