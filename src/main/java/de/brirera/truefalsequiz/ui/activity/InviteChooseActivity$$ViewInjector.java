/*
 * Binds the list field and sends cancel-button clicks to onCancelClick; reset clears only the list
 * field, because the cancel button has no field.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteChooseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteChooseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvContent, "field 'lvContent'");
    target.lvContent = (ListView) view;
    // The cancel button is looked up only to attach its listener.
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  public static void reset(InviteChooseActivity target) {
    target.lvContent = null;
  }
}
