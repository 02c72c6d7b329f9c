/*
 * Shows a chat with the one opponent passed in the launch intent, and lets the user send messages,
 * block or unblock the chat and report the opponent's picture. Each server call runs through the
 * support loader manager under its own fixed loader id. The message loader is built once in
 * onCreate and kept, so the polling fragment and matching push broadcasts can make it fetch again.
 * Fetched and sent messages go into MessageAdapter, which also supplies the last held id for the
 * next fetch. Block, unblock and picture reports swap in the opponent returned by the server and
 * refresh the menu icon or title from it.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.LockerCollection;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.loader.LoaderResult;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.MessageListResult;
import de.brirera.truefalsequiz.api.request.dto.MessageSendResult;
import de.brirera.truefalsequiz.api.request.dto.ReportChatResult;
import de.brirera.truefalsequiz.api.request.dto.ReportPictureResult;
import de.brirera.truefalsequiz.api.request.dto.UnreportChatResult;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.model.Message;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.notification.GCMNotification;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.fragment.PollingFragment;
import de.brirera.truefalsequiz.ui.locker.InputFilterLocker;
import de.brirera.truefalsequiz.ui.text.TimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat between two people
 */
public class ChatActivity extends AbstractActivity {
    /**
     * Each request kind has its own loader id; restartLoader on an id replaces any earlier loader
     * under it, so a second send, block or report started quickly replaces the first one's loader.
     */
    private static final int LOADER_MESSAGES = 1;
    private static final int LOADER_SEND = 2;
    private static final int LOADER_BLOCK = 3;
    private static final int LOADER_UNBLOCK = 4;
    private static final int LOADER_REPORT = 5;

    /**
     * Intent extra key under which obtainIntent stores the opponent as a parcelable and onCreate
     * reads it back.
     */
    private static final String EXTRA_OPPONENT = "opponent";

    /**
     * Builds the intent onCreate expects: without the opponent extra, onCreate throws
     * IllegalStateException.
     */
    public static Intent obtainIntent(Activity context, Opponent opponent) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_OPPONENT, opponent);
        return intent;
    }

    @InjectView(R.id.lvMessages)
    protected ListView lvMessages;

    @InjectView(R.id.tvSend)
    protected TextView tvSend;

    @InjectView(R.id.edtMessage)
    protected EditText edtMessage;

    private MessageAdapter adapter;

    /**
     * Replaced, not edited, after block, unblock or picture reports, so later requests and menu
     * checks read the copy the server last returned.
     */
    private Opponent opponent;

    /**
     * Kept so onGcmBroadcastReceived can signal a content change to the same loader the polling
     * fragment is given.
     */
    private Loader<LoaderResult<MessageListResult>> messagesLoader;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_chat);
        // Forcing non-fullscreen and clearing the fullscreen flag keeps this window out of
        // fullscreen mode, so the status bar shows while chatting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Checked before configureTitle and the loader callbacks, which all dereference opponent.
        if(!getIntent().hasExtra(EXTRA_OPPONENT)) {
            throw new IllegalStateException("please use obtainIntent");
        }
        opponent = getIntent().getParcelableExtra(EXTRA_OPPONENT);

        configureTitle();

        // Lets the keyboard's send action take the same path as tapping tvSend; only that action
        // is consumed, other actions return false and fall through to default handling.
        edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSendClick();
                    return true;
                }
                return false;
            }
        });

        // The adapter must exist before restartLoader, because the message request's createRequest
        // reads adapter.getLastId().
        adapter = new MessageAdapter(this);
        lvMessages.setAdapter(adapter);

        // restartLoader rather than initLoader discards any loader already under LOADER_MESSAGES,
        // so this activity instance starts a fresh fetch with its own callbacks.
        messagesLoader = getSupportLoaderManager().restartLoader(LOADER_MESSAGES, null, new ApiLoaderCallbacks<MessageListResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<MessageListResult>> createRequest(RequestListener<MessageListResult> listener) {
                // Called for each load, so every poll or push-triggered reload passes the id of
                // the newest message held at that moment; with no messages held it passes 0.
                return getApiRequestFactory().createMessageListRequest(listener, opponent, adapter.getLastId());
            }

            @Override
            protected void onRequestSucceeded(MessageListResult data) {
                adapter.addMessages(data.getMessages());

                // if messages have been added scroll down the list by one
                if(!data.getMessages().isEmpty()) {
                    lvMessages.smoothScrollToPosition(adapter.getCount());
                }

                // Runs after every successful fetch, even one with no new messages, so the
                // opponent's unread count stays cleared while this screen keeps fetching.
                getKnownOpponents().clearUnreadMessageCount(opponent);
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(ChatActivity.this, error, true).show();
            }
        });

        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
        // state has been saved; the fragment receives the kept loader and 20000, and is added
        // without a tag.
        getSupportFragmentManager().beginTransaction().add(new PollingFragment(messagesLoader, 20000), null).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The report item's icon mirrors opponent.isChatIgnored(): the reported icon when ignored,
        // the normal one otherwise; invalidateOptionsMenu after a block or unblock reruns this.
        MenuItem item = menu.findItem(R.id.action_report);
        if (item != null) {
            if (opponent.isChatIgnored()) {
                item.setIcon(R.drawable.ic_reported);
            } else {
                item.setIcon(R.drawable.ic_report);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same menu item toggles: an ignored chat offers unblocking, otherwise blocking; the
        // event is still passed to super and its return value is used.
        if (item.getItemId() == R.id.action_report) {
            if (opponent.isChatIgnored()) {
                showUnblockDialog();
            } else {
                showBlockDialog();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirms before blocking: any button dismisses the dialog, and only the positive one starts
     * doBlockUser.
     */
    private void showBlockDialog() {
        ThemedDialog dialog = new ThemedDialog.Builder(this)
                .setTitle(getString(R.string.s12_report_title))
                .setMessage(getString(R.string.s12_report_message, opponent.getUsername()))
                .setPositiveButton(getString(R.string.s12_report_btn_report))
                .setNegativeButton(getString(R.string.s12_report_btn_cancel))
                .setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.VERTICAL)
                .setCancelable(true)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doBlockUser();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Mirror of showBlockDialog with the unignore text and unblock button; only the positive
     * button calls doUnBlockUser.
     */
    private void showUnblockDialog() {
        ThemedDialog dialog = new ThemedDialog.Builder(this)
                .setTitle(getString(R.string.s12_report_title))
                .setMessage(getString(R.string.s12_unignore_message, opponent.getUsername()))
                .setPositiveButton(getString(R.string.s12_report_btn_unblock))
                .setNegativeButton(getString(R.string.s12_report_btn_cancel))
                .setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.VERTICAL)
                .setCancelable(true)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doUnBlockUser();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Sends a report-chat request for the current opponent with a progress dialog locker; on
     * success the returned opponent replaces the field and invalidateOptionsMenu lets
     * onPrepareOptionsMenu pick the icon from its state.
     */
    private void doBlockUser() {
        ApiLoaderCallbacks<ReportChatResult> callbacks = new ApiLoaderCallbacks<ReportChatResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<ReportChatResult>> createRequest(RequestListener<ReportChatResult> listener) {
                return getApiRequestFactory().createReportChatRequest(opponent, listener);
            }

            @Override
            protected void onRequestSucceeded(ReportChatResult result) {
                opponent = result.getOpponent();
                invalidateOptionsMenu();
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(ChatActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_BLOCK, null, callbacks);
    }

    /**
     * Same flow as doBlockUser with the unreport request under LOADER_UNBLOCK; a failure in either
     * shows a request error dialog and leaves the opponent unchanged.
     */
    private void doUnBlockUser() {
        ApiLoaderCallbacks<UnreportChatResult> callbacks = new ApiLoaderCallbacks<UnreportChatResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<UnreportChatResult>> createRequest(RequestListener<UnreportChatResult> listener) {
                return getApiRequestFactory().createUnreportChatRequest(opponent, listener);
            }

            @Override
            protected void onRequestSucceeded(UnreportChatResult result) {
                opponent = result.getOpponent();
                invalidateOptionsMenu();
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(ChatActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_UNBLOCK, null, callbacks);
    }

    @Override
    protected boolean onGcmBroadcastReceived(Intent intent) {
        // Pushes about this opponent are consumed here by telling the message loader its content
        // changed, which makes a started loader fetch again; pushes for anyone else go to the
        // superclass.
        GCMNotification notification = new GCMNotification(intent.getExtras());
        if(notification.getOpponentId() == opponent.getId()) {
            messagesLoader.onContentChanged();
            return true;
        } else {
            return super.onGcmBroadcastReceived(intent);
        }
    }

    /**
     * Called from onCreate and after a picture report, so the title shows the username and the
     * image loaded for the current opponent.
     */
    private void configureTitle() {
        setTitle(opponent.getUsername());
        getUserImageLoader().loadUserDrawable(this, opponent, new UserImageLoader.DrawableListener() {
            @Override
            public void onResponse(Drawable drawable) {
                TextView tvTitle = ButterKnife.findById(ChatActivity.this, R.id.abTitle);
                int drawableSize = getResources().getDimensionPixelSize(R.dimen.defaultListUserImageSize);
                // setCompoundDrawables draws with the drawable's own bounds, so without this
                // square size from defaultListUserImageSize a drawable with unset bounds would not
                // show.
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                tvTitle.setCompoundDrawables(drawable, null, null, null);
            }
        });
    }

    @OnClick(R.id.tvSend)
    protected void onSendClick() {
        // Captured as final so createRequest, which runs later, sends the text as it was at click
        // time rather than whatever is typed meanwhile.
        final String message = edtMessage.getText().toString();
        // Blank or whitespace-only input does nothing, no sound and no request; non-blank text is
        // sent untrimmed.
        if (!message.trim().isEmpty()) {
            // The sound plays as soon as the send starts, before the server answers, so it also
            // plays for sends that fail.
            Sound.SEND_MESSAGE.play();
            ApiLoaderCallbacks<MessageSendResult> callbacks = new ApiLoaderCallbacks<MessageSendResult>(this) {

                @Override
                protected ApiRequest<ApiResultEnvelope<MessageSendResult>> createRequest(RequestListener<MessageSendResult> listener) {
                    return getApiRequestFactory().createSendMessageRequest(listener, message, opponent);
                }

                @Override
                protected void onRequestSucceeded(MessageSendResult data) {
                    Tracking.getInstance().messageSent();
                    adapter.addMessage(data.getMessage());
                    // The field is cleared only on success, so a failed send leaves the text in
                    // place for another try.
                    edtMessage.setText("");
                    edtMessage.requestFocus();
                    // scroll down the list by one
                    lvMessages.smoothScrollToPosition(adapter.getCount());
                }

                @Override
                protected void onRequestFailed(VolleyError error) {
                    ErrorDialogs.buildRequestErrorDialog(ChatActivity.this, error, true).show();
                }
            };
            // During the request the lockers cover the message field and the send button, the
            // latter given the white colour resource.
            callbacks.setLocker(new LockerCollection(new InputFilterLocker(edtMessage), new TextViewLocker(tvSend,  getResources().getColor(R.color.white))));
            getSupportLoaderManager().restartLoader(LOADER_SEND, null, callbacks);
        }
    }

    @OnClick(R.id.abTitle)
    protected void onTitleClick() {
        // Does nothing when the opponent has no picture URL, since there is no image to report.
        if (opponent.hasPictureUrl()) {
            Dialogs.buildReportImageDialog(this, opponent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // In this dialog the negative button is the one that reports; every button
                    // cancels the dialog.
                    if (DialogInterface.BUTTON_NEGATIVE == which) {
                        doReportPicture(opponent);
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                    }
                }
            }).show();
        }
    }

    /**
     * The parameter shadows the field, so the request reports the opponent as it was when the
     * dialog was built; on success the field is set through ChatActivity.this and configureTitle
     * reloads the title image.
     */
    private void doReportPicture(final Opponent opponent) {
        ApiLoaderCallbacks<ReportPictureResult> callbacks = new ApiLoaderCallbacks<ReportPictureResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<ReportPictureResult>> createRequest(RequestListener<ReportPictureResult> listener) {
                return getApiRequestFactory().createReportPictureRequest(opponent, listener);
            }

            @Override
            protected void onRequestSucceeded(ReportPictureResult result) {
                ChatActivity.this.opponent = result.getOpponent();
                configureTitle();
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(ChatActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_REPORT, null, callbacks);
    }

    /**
     * Holds messages in arrival order with the newest at the end, capped at MAX_SIZE, and offers
     * two row layouts: one for the user's messages, one for the opponent's.
     */
    private static class MessageAdapter extends BaseAdapter {

        public static final int MAX_SIZE = 100;

        private final Context context;
        private final LayoutInflater inflater;
        private final List<Message> messages = new ArrayList<Message>(50);

        private MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Example: 95 held plus 10 arriving gives 105; the loop runs for i from 105 down to 101,
         * removing index 0 five times and leaving the newest 100. Duplicates are not filtered out.
         */
        public void addMessages(List<Message> messages) {
            // append the new messages and drop the oldest ones beyond MAX_SIZE
            this.messages.addAll(messages);
            for (int i = this.messages.size(); i > MAX_SIZE; i--) {
                this.messages.remove(0);
            }
            notifyDataSetChanged();
        }

        /**
         * Wraps one message in a list so the cap and notifyDataSetChanged apply to single sends
         * too.
         */
        public void addMessage(final Message message) {
            addMessages(Arrays.asList(message));
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the message ids, not from positions.
            return getItem(position).getId();
        }

        /**
         * Two view types make ListView recycle a row only into a row of the same type, which
         * getView relies on since it inflates a layout only for a null view.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the user's own message and gets the _right layout; every other sender is
            // type 0 and gets the _left layout.
            return getItem(position).getFrom() == Message.From.USER ? 1 : 0;
        }

        /**
         * The first row always shows its time; later rows show it only when more than 60 units of
         * getTime separate them from the previous row, in either order. Times 1000 and 1050 hide
         * it, 1000 and 1100 show it.
         */
        private boolean isTimeVisible(int position) {
            if (position == 0) {
                return true;
            }
            long delta = Math.abs(getItem(position - 1).getTime() - getItem(position).getTime());
            return 60 < delta;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated without a parent; the holder caches the two text views so recycled rows
                // skip the lookups.
                view = inflater.inflate(getItemViewType(position) == 1 ? R.layout.view_message_list_entry_right
                                : R.layout.view_message_list_entry_left, null);
                ViewHolder holder = new ViewHolder();
                holder.tvMessage = ButterKnife.findById(view, R.id.tvMessage);
                holder.tvTime = ButterKnife.findById(view, R.id.tvTime);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();


            holder.tvMessage.setText(getItem(position).getText());
            holder.tvTime.setText(TimeFormatter.formatTimeLarge(context, getItem(position).getTime()));
            // Visibility is set on every bind because a recycled row may carry the previous item's
            // setting.
            holder.tvTime.setVisibility(isTimeVisible(position) ? View.VISIBLE : View.GONE);

            return view;
        }

        /**
         * Id of the newest held message, used by the next message-list request, or 0 when nothing
         * is held, as on the first fetch.
         */
        public long getLastId() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId();
        }

        private static class ViewHolder {
            TextView tvMessage;
            TextView tvTime;
        }
    }

}
