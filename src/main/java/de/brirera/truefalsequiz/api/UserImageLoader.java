package de.brirera.truefalsequiz.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import de.brirera.truefalsequiz.api.request.OkHttpStack;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.drawable.DefaultUserImageDrawable;
import de.brirera.truefalsequiz.ui.drawable.RoundBitmapDrawable;

import java.io.File;

/**
 * A wrapper around Volley {@link ImageLoader} allowing to set the user image or just a drawable.
 * The loader requests images with size 75x75 px by default.
 */
public class UserImageLoader {
   /**
    * Subdirectory of the app cache dir that holds Volley's disk cache for user images, so it stays
    * apart from other cached files.
    */
   private static final String CACHE_DIR = "userimages";
   private ImageLoader         loader;

   /**
    * Enum that defines the valid size options for a user image.
    */
   public enum ImageSize {
      /**
       * The query string asks the Graph picture endpoint for a 75x75 image; server-hosted pictures
       * instead pick a prebuilt file by suffix.
       */
      TINY("?width=75&height=75", "_tiny.jpg"),
      NORMAL("?width=200&height=200", "_normal.jpg");

      private final String facebookPostfix;
      private final String serverPostfix;

      private ImageSize(final String facebookPostfix, final String serverPostfix) {
         this.facebookPostfix = facebookPostfix;
         this.serverPostfix = serverPostfix;
      }

      public String getFacebookPostfix() {
         return this.facebookPostfix;
      }

      public String getServerPostfix() {
         return this.serverPostfix;
      }
   }

   /**
    * Constructor
    * @param context the context used to locate the cache directory
    */
   public UserImageLoader(final Context context) {
      // Disk cache location; it lives under getCacheDir(), so the system may clear it at any time.
      final File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
      final Network network = new BasicNetwork(new OkHttpStack());
      // Image requests get their own queue with two network threads, so they never share threads
      // with API calls.
      final RequestQueue imageQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, 2);
      // The queue must be started before the ImageLoader can dispatch anything through it.
      imageQueue.start();
      this.loader = new ImageLoader(imageQueue, this.createBitmapCache());
   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private ImageCache createBitmapCache() {
      final ImageCache cache;
      // Below API 11 no bitmaps are kept in memory and every hit falls back to the disk cache.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         cache = new BitmapLruCache(this.calculateMemoryCacheSize());
      } else {
         cache = new NoImageCache();
      }

      return cache;
   }

   /**
    * Listener which is called when a drawable is loaded.
    */
   public interface DrawableListener {

      /**
       * Called when a drawable is loaded or a placeholder has been created.
       */
      public void onResponse(final Drawable drawable);
   }

   /**
    * Loads an image from the given user, with default size (75x75 px).
    * @param context the context to load the image in
    * @param user the user to load the image from
    * @param listener the listener which is called when the image is available
    */
   public void loadUserDrawable(final Context context, final User user, final DrawableListener listener) {
      this.loadUserDrawable(context, user, listener, ImageSize.TINY);
   }

   /**
    * Loads an image from the given user in the given size.
    * @param context the context to load the image in
    * @param user the user to load the image from
    * @param listener the listener which is called when the image is available
    */
   public void loadUserDrawable(final Context context, final User user, final DrawableListener listener,
         final ImageSize size) {
      // Users without a picture URL get the default drawable synchronously and no request is made.
      if (user.hasPictureUrl()) {
         // Volley may call the listener once immediately (possibly with a null bitmap, yielding a
         // placeholder) and again when the download finishes, so the listener may fire twice.
         this.loader.get(this.getRequestUrl(user, size), new ImageCallback(context, user) {
            @Override
            protected void callback(final @NonNull Drawable drawable) {
               listener.onResponse(drawable);
            }
         });
      } else {
         // Here the listener fires exactly once, on the calling thread.
         listener.onResponse(new DefaultUserImageDrawable(context, user));
      }
   }

   /**
    * Loads an image from the given user into the given image view. This is done with a default size (75x75 px)
    * @param user the user to load the image from
    * @param imageView the image view to display the image in
    */
   public void loadUserImage(final User user, final ImageView imageView) {
      this.loadUserImage(user, imageView, ImageSize.TINY);
   }

   /**
    * Loads an image from the given user in the given size into the given image view.
    * @param user the user to load the image from
    * @param imageView the image view to display the image in
    * @param size the size of the user image
    */
   public void loadUserImage(final User user, final ImageView imageView, final ImageSize size) {
      if (user.hasPictureUrl()) {
         // The view's context is captured for building drawables; the view itself is held until
         // the request completes.
         this.loader.get(this.getRequestUrl(user, size), new ImageCallback(imageView.getContext(), user) {
            @Override
            protected void callback(final @NonNull Drawable drawable) {
               imageView.setImageDrawable(drawable);
            }
         });
      } else {
         imageView.setImageDrawable(new DefaultUserImageDrawable(imageView.getContext(), user));
      }
   }

   private String getRequestUrl(final User user, final ImageSize size) {
      final String url = user.getPictureUrl();
      if (url.contains("facebook.com")) {
         return url + size.getFacebookPostfix();
      } else {
         return url + size.getServerPostfix();
      }
   }

   /**
    * One eighth of the heap limit, in bytes. For example, with a 64 MiB maxMemory this is 8 MiB of
    * bitmaps.
    */
   private int calculateMemoryCacheSize() {
      final long maxMemory = Runtime.getRuntime().maxMemory();
      return (int) (maxMemory / 8);
   }

   /**
    * Callback which is called when a user image has been loaded.
    */
   private static abstract class ImageCallback implements ImageListener {
      private final User    user;
      private final Context context;

      protected ImageCallback(final Context context, final User user) {
         this.context = context;
         this.user = user;
      }

      @Override
      public void onResponse(final ImageContainer response, boolean isImmediate) {
         // A null bitmap means the image is not yet cached; a placeholder is shown until a second
         // call brings the bitmap.
         if (response.getBitmap() != null) {
            this.callback(new RoundBitmapDrawable(this.context.getResources(), response.getBitmap()));
         } else {
            this.callback(new PlaceholderDrawable());
         }
      }

      @Override
      public void onErrorResponse(final VolleyError error) {
         // On any load failure the user's default image is shown instead of leaving the
         // placeholder.
         this.callback(new DefaultUserImageDrawable(this.context, this.user));
      }

      /**
       * Callback which is called when the users image is available.
       * @param drawable the image
       */
      protected abstract void callback(final @NonNull Drawable drawable);
   }

   /**
    * Placeholder drawable which is temporary drawn until the image is loaded
    */
   private static class PlaceholderDrawable extends Drawable {

      private final Paint paint;

      private PlaceholderDrawable() {
         this.paint = new Paint();
         this.paint.setColor(Color.BLACK);
      }

      @Override
      public void draw(final Canvas canvas) {
         Rect bounds = this.getBounds();
         // Draws a black filled circle whose diameter equals the bounds width, matching the round
         // shape of loaded images.
         canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
      }

      @Override
      public void setAlpha(final int alpha) {
      }

      @Override
      public void setColorFilter(final ColorFilter cf) {
      }

      @Override
      public int getOpacity() {
         // Reports itself as translucent, since the area outside the circle is not painted.
         return PixelFormat.TRANSLUCENT;
      }
   }

   /**
    * Memory cache which uses a {@link LruCache} to store images.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {
      /**
       * Constructor
       * @param maxSize the maximum cache size in bytes
       */
      public BitmapLruCache(int maxSize) {
         super(maxSize);

      }

      @Override
      protected int sizeOf(final String key, final Bitmap value) {
         // Size counted in bytes so it matches the byte budget passed to the constructor, not the
         // entry count.
         return value.getRowBytes() * value.getHeight();
      }

      public Bitmap getBitmap(String url) {
         return this.get(url);
      }

      public void putBitmap(String url, Bitmap bitmap) {
         this.put(url, bitmap);
      }

   }

   /**
    * Cache that doesn't cache anything.
    * Used for lower API versions than 11.
    */
   private static class NoImageCache implements ImageCache {
      @Override
      public Bitmap getBitmap(String url) {
         return null;
      }

      @Override
      public void putBitmap(String url, Bitmap bitmap) {
      }
   }
}
