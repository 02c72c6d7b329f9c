/*
 * Static TextView helpers.
 */
package com.raltatia.photon.ui.widget;

import android.text.InputFilter;
import android.widget.TextView;

public class TextViews {

    private TextViews() {
    }

    public static void makeUppercase(TextView textView) {
        textView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // Setting the text again runs it through the new filter so existing text is uppercased
        // too.
        textView.setText(textView.getText());
    }
}
