/*
 * Binds the CPS invite screen's views and click handlers onto a CpsInviteActivity. inject looks up
 * each required view in source through the finder, stores the image and the invite button in the
 * target's fields, and attaches listeners that call onInviteClick and onCloseClick; reset clears
 * the two stored fields.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class CpsInviteActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CpsInviteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, 2131230828, "field 'btnInvite' and method 'onInviteClick'");
    target.btnInvite = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onInviteClick();
        }
      });
    // This view only gets a click listener and is never stored in a field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, 2131230827, "method 'onCloseClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCloseClick();
        }
      });
  }
  public static void reset(CpsInviteActivity target) {
    target.imageView = null;
    target.btnInvite = null;
  }
}
