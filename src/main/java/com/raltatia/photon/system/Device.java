package com.raltatia.photon.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Questions about the device and its installed apps.
 */
public class Device {

  private Device() {
  }

  public static boolean isAppInstalled(final Context context, final String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Opens the app's page in the store app; without a store app the web page is opened instead.
   */
  public static void showAppInStore(final Context context, final String packageName) {
    try {
      context.startActivity(createViewIntent(context, "market://details?id=" + packageName));
    } catch (ActivityNotFoundException e) {
      context.startActivity(createViewIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
    }
  }

  private static Intent createViewIntent(final Context context, final String uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // Started from a plain context the intent needs a task of its own.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }
}
