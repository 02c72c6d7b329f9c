/*
 * Static factories for two dialogs built with ThemedDialog.Builder. The name suggestion dialog
 * shows markup text containing the suggested name, cannot be cancelled, and dismisses itself
 * before forwarding the button press to the caller's listener. The report image dialog inflates a
 * layout, fills it with the opponent's name and image, and hands clicks straight to the caller's
 * listener.
 */
package de.brirera.truefalsequiz.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.ui.text.Spannables;

public class Dialogs {

    /**
     * Prevents instances; only the static factories are meant to be used.
     */
    private Dialogs() {

    }

    public static ThemedDialog buildNameSuggestionDialog(Context context, String suggestedName,
            final DialogInterface.OnClickListener listener) {
        Spannable message = Spannables.parseSimpleMarkup(context, R.string.s02a_message, suggestedName);
        return new ThemedDialog.Builder(context).setTitle(context.getString(R.string.s02a_title)).setMessage(message).setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first means the caller's listener does not have to dismiss
                        // the dialog itself.
                        dialog.dismiss();
                        listener.onClick(dialog, which);
                    }
                }).setPositiveButton(context.getString(R.string.s02a_btn_ok)).setNegativeButton(context.getString(R.string.s02a_btn_change))
                .create();
    }

    public static ThemedDialog buildReportImageDialog(Context ctx, Opponent opponent, DialogInterface.OnClickListener listener) {
        // The cast requires the application object to be TrueOrFalse; otherwise it throws
        // ClassCastException.
        TrueOrFalse app = (TrueOrFalse) ctx.getApplicationContext();

        // Inflating with a null parent ignores the layout params of the XML root view.
        View vRoot = LayoutInflater.from(ctx).inflate(R.layout.fragment_report_picture, null);

        TextView tv = ButterKnife.findById(vRoot, R.id.tvText);
        tv.setText(opponent.getUsername());

        ImageView iv = ButterKnife.findById(vRoot, R.id.ivImage);
        app.getUserImageLoader().loadUserImage(opponent, iv, UserImageLoader.ImageSize.NORMAL);

        ThemedDialog.Builder builder = new ThemedDialog.Builder(ctx);
        builder.setContentView(vRoot);
        // Reporting is wired to the negative button and the cancel label to the positive one, so
        // the listener must tell them apart by which.
        builder.setNegativeButton(ctx.getString(R.string.s05_report_btn_report));
        builder.setPositiveButton(ctx.getString(R.string.s05_game_cancelled_button));
        // The listener is passed through unwrapped, so the caller is responsible for dismissing.
        builder.setOnClickListener(listener);

        return builder.create();
    }
}
