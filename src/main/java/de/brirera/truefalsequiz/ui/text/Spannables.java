/*
 * Loads a string resource, optionally formatted with arguments, and turns text between asterisks
 * into bold text with the asterisks removed.
 */
package de.brirera.truefalsequiz.ui.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Spannables {

    private Spannables() {
    }

    public static Spannable parseSimpleMarkup(Context context, int stringResource) {
        String unformatted = context.getString(stringResource);
        return makeSpanned(unformatted);
    }

    public static Spannable parseSimpleMarkup(Context context, int stringResource, String... formatArguments) {
        // The cast passes the varargs as the format argument array rather than as a single
        // argument.
        String unformatted = context.getString(stringResource, (Object[]) formatArguments);
        return makeSpanned(unformatted);
    }

    private static Spannable makeSpanned(CharSequence unformatted) {
        // The reluctant .*? pairs each asterisk with the next one, and DOTALL lets a bold part
        // span line breaks: "a *b* c *d*" gives two spans.
        Pattern pattern = Pattern.compile("\\*.*?\\*", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(unformatted);

        SpannableStringBuilder spannable = new SpannableStringBuilder(unformatted);
        while (matcher.find()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), 0);
        }

        for (int i = 0; i < spannable.length(); i++) {
            if (spannable.charAt(i) == '*') {
                // Spans set above shrink as the builder deletes characters, so each bold range
                // ends up covering only the text between its asterisks.
                spannable.delete(i, i + 1);
            }
        }

        return spannable;
    }
}
