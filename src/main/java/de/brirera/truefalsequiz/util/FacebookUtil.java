package de.brirera.truefalsequiz.util;

import com.facebook.Session;

/**
 * Static helpers only; never instantiated.
 */
public class FacebookUtil {

	/**
	 * Constructor
	 */
	private FacebookUtil() {

	}

	/**
	 * @param session1
	 *            session 1
	 * @param session2
	 *            session 2
	 * @return true if sessions are equal
	 */
	public static boolean equalSession(final Session session1, final Session session2) {
		boolean result = true;

		// check session
		if (session1 == null) {
			// Two null sessions are equal; only one null is not.
			if (session2 != null) {
				result = false;
			}
		} else if (!session1.equals(session2)) {
			result = false;
		} else if (!nullToEmpty(session1.getAccessToken()).equals(nullToEmpty(session2.getAccessToken()))) {
			result = false;
		} else if (session1.getState() != session2.getState()) {
			result = false;
		}

		// return result
		return result;
	}

	/**
	 * @param text
	 *            original
	 * @return empty string or original
	 */
	private static String nullToEmpty(final String text) {
		return text == null ? "" : text;
	}
}
