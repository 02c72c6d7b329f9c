package com.raltatia.photon.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Fluent builder around an ACTION_SEND intent; each setter mutates the same intent, so one
 * instance accumulates every extra set on it.
 */
public class Sharer {

  public enum KnownApp {
    TWITTER("com.twitter.android"),
    WHATSAPP("com.whatsapp"),
    FACEBOOK_MESSENGER("com.facebook.orca");

    private final String packageName;

    KnownApp(final String packageName) {
      this.packageName = packageName;
    }

    public String getPackageName() {
      return packageName;
    }
  }

  /**
   * Lets callers check for the app first, since starting an intent bound to an uninstalled package
   * finds no receiver.
   */
  public static boolean isAvailable(final Context context, final KnownApp app) {
    return Device.isAppInstalled(context, app.getPackageName());
  }

  private Activity activity;
  private Intent intent;

  public Sharer(final Activity activity) {
    this.activity = activity;
    this.intent = new Intent(Intent.ACTION_SEND);
    // text/plain is the default until setType is called.
    this.intent.setType("text/plain");
  }

  /**
   * Data type of a sharing payload.
   *
   * @param type MIME type, ex: "text/ ..", "image/ ..", "audio/ ..", "video/ .."
   * @return this
   */
  public Sharer setType(final String type) {
    intent.setDataAndType(intent.getData(), type);

    return this;
  }

  /**
   * Data to share, given as a URI.
   *
   * @param uri URI format: {scheme}:[//[{user}:{password}@]{host}[:{port}]][/]{path}[?{query}][#{fragment}]
   *            Typical usage: file:// http://
   * @return this
   */
  public Sharer setData(final Uri uri) {
    intent.setDataAndType(uri, intent.getType());

    return this;
  }

  /**
   * Subject line for @type="text/plain" mime
   *
   * @param subject subject of the shared content
   * @return this
   */
  public Sharer setSubject(final String subject) {
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);

    return this;
  }

  /**
   * Text content
   *
   * @param text text to share
   * @return this
   */
  public Sharer setText(final String text) {
    intent.putExtra(Intent.EXTRA_TEXT, text);

    return this;
  }

  /**
   * Data to share is a binary resource.
   *
   * @param rawRes Resource id, the android.resource scheme URI will be constructed internally
   * @return this
   */
  public Sharer setRawStream(int rawRes) {
    final String packageName = activity.getApplication().getPackageName();
    final Uri resourceURI = Uri.parse("android.resource://" + packageName + "/raw/" + Integer.toString(rawRes));

    intent.putExtra(Intent.EXTRA_STREAM, resourceURI);

    return this;
  }

  /**
   * Add certain probably required fields.
   *
   * @param key   ex.: Intent.EXTRA_SUBJECT
   * @param value ...
   * @return this
   */
  public Sharer addExtra(final String key, final String value) {
    intent.putExtra(key, value);

    return this;
  }

  /**
   * Set the recipient app.
   *
   * @param app to identify a package name of a particular app
   * @return this
   */
  public Sharer setApp(final KnownApp app) {
    setApp(app.getPackageName());

    return this;
  }

  /**
   * Set preferred application.
   *
   * @param appPackageName Application package name
   * @return this
   */
  public Sharer setApp(final String appPackageName) {
    // Restricts the intent to one package; no chooser list of other apps is offered then.
    intent.setPackage(appPackageName);

    return this;
  }

  /**
   * Start an activity to share content using a targeted application.
   */
  public void startActivity() {
    activity.startActivity(intent);
  }

  /**
   * Use the chooser.
   *
   * @param text title of the chooser
   */
  public void startActivityWithChooser(final String text) {
    // The chooser wraps the intent as built so far; later setter calls do not affect an already
    // started chooser.
    activity.startActivity(Intent.createChooser(intent, text));
  }
}
