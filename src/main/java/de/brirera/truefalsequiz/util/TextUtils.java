package de.brirera.truefalsequiz.util;

/**
 * Static string helpers; never instantiated.
 */
public class TextUtils {

	private TextUtils() {

	}

	/**
	 * Splits the text into parts of the given length; the last part may be shorter.
	 * "ABCDEFGHIJ" with 4 gives "ABCD", "EFGH", "IJ".
	 */
	public static String[] splitEqually(String text, int size) {
		String[] parts = new String[(text.length() + size - 1) / size];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = text.substring(i * size, Math.min(text.length(), (i + 1) * size));
		}
		return parts;
	}

	/**
	 * Splits before every upper case letter that follows a lower case letter. "HappyFox" gives
	 * "Happy", "Fox".
	 */
	public static String[] splitAtCamelCase(String text) {
		return text.split("(?<=\\p{Ll})(?=\\p{Lu})");
	}

}
