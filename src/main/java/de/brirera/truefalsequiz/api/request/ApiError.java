/*
 * Turns the error of an API result envelope into a VolleyError carrying its message and numeric
 * code. Each predicate compares that code against one known constant, so callers can branch on
 * specific failures.
 */
package de.brirera.truefalsequiz.api.request;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError {
   private static final int CODE_USER_UNAUTHORIZED         = 1002;
   private static final int CODE_ACCESS_FORBIDDEN          = 1003;
   private static final int CODE_GAME_STATE_INVALID        = 1051;
   private static final int CODE_GAME_LIMIT_REACHED        = 1054;
   private static final int CODE_FB_TOKEN_INVALID          = 1022;
   private static final int CODE_FB_MISSING_PERMISSION     = 1023;
   /**
    * Any code matching none of the constants makes every predicate return false.
    */
   private int              code;

   public ApiError(final ApiResultEnvelope envelope) {
      super(envelope.getError().getMessage());
      this.code = envelope.getError().getCode();
   }

   public int getCode() {
      return this.code;
   }

   public boolean isAccessForbidden() {
      return this.code == CODE_ACCESS_FORBIDDEN;
   }

   public boolean isGameLimitReached() {
      return this.code == CODE_GAME_LIMIT_REACHED;
   }

   public boolean isGameStateInvalid() {
      return this.code == CODE_GAME_STATE_INVALID;
   }

   public boolean isFacebookTokenInvalid() {
      return this.code == CODE_FB_TOKEN_INVALID;
   }

   public boolean isFacebookPermissionMissing() {
      return this.code == CODE_FB_MISSING_PERMISSION;
   }

}
