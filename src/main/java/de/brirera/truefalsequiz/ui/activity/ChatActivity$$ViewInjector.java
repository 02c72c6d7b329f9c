/*
 * Wires ChatActivity to its layout: each required view is looked up in the source, cast and stored
 * in the activity's fields, tvSend's clicks call onSendClick and abTitle's clicks call
 * onTitleClick. reset nulls the stored fields.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class ChatActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.activity.ChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvMessages, "field 'lvMessages'");
    target.lvMessages = (android.widget.ListView) view;
    // tvSend is both a stored field and a click target, so one lookup fills the field and sets the
    // listener; the description names both for a failed lookup.
    view = finder.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'onSendClick'");
    target.tvSend = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
    target.edtMessage = (android.widget.EditText) finder.findRequiredView(source, R.id.edtMessage, "field 'edtMessage'");
    // abTitle is only a click target and is never stored, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.abTitle, "method 'onTitleClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onTitleClick();
        }
      });
  }
  public static void reset(de.brirera.truefalsequiz.ui.activity.ChatActivity target) {
    target.lvMessages = null;
    target.tvSend = null;
    target.edtMessage = null;
  }
}
