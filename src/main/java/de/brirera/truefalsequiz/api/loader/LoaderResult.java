/*
 * Holds the outcome of one API request, either data or a VolleyError. hasError checks only the
 * error, so a null success still counts as success.
 */
package de.brirera.truefalsequiz.api.loader;

import com.android.volley.VolleyError;

public class LoaderResult<T> {
   private final T           data;
   private final VolleyError error;

   public LoaderResult(final VolleyError volleyError) {
      this.data = null;
      this.error = volleyError;
   }

   public LoaderResult(final T data) {
      this.data = data;
      this.error = null;
   }

   public T getData() {
      return this.data;
   }

   public VolleyError getError() {
      return this.error;
   }

   public boolean hasError() {
      return this.error != null;
   }

}
