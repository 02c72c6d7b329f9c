/*
 * Shortens counts above a thousand to one decimal with a k or M suffix.
 */
package de.brirera.truefalsequiz.ui.text;

public class NumberFormatter {

    public static String formatLargeNumber(int number){
        String result;

        if(number > 1000000){
            // Integer division truncates first: 1,250,999 / 100000 = 12, and 12 / 10.0 gives 1.2M.
            result = String.format("%.1fM", number/100000/10.0f);
        } else if(number > 1000){
            result = String.format("%.1fk", number/100/10.0f);
        } else {
            result = String.valueOf(number);
        }

        return result;
    }

}
